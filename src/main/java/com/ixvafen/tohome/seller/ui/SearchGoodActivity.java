/*
 * Lets a seller search their goods by name, show the matches in a paged list, and, when opened
 * from GoodsInHouseAddTypeActivity, add a tapped good to a category. A search from the keyboard or
 * the search button calls getStoreList in "load" mode, which clears the shared data list and
 * requests page 1. Scrolling to the bottom calls it in "loadmore" mode to append the next page.
 * The page counter, the data list and the load-more switch are shared between these calls, so they
 * must stay in step. Tapping a row posts addGoodsType, which closes this screen and the calling
 * screen on success.
 */
package com.ixvafen.tohome.seller.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.adapters.SearchGoodListAdapter;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.model.Ware;
import com.ixvafen.tohome.seller.utils.PhoneInfoUtils;
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGoodActivity extends BaseFragmentActivity {
    private ImageView nodata;
    private TextView search;
    /**
     * Bound in init to the same view as editText (R.id.search_bg); the listeners read the text
     * through this field.
     */
    private EditText search_bg;
    private ImageView back;
    private EditText editText;
    private TextView title_searchresult;
    private RelativeLayout rl_noclick;
    private RelativeLayout click_layout;

    SearchGoodListAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    ArrayList<Ware> data = new ArrayList<Ware>();
    /**
     * Next page to request; reset to 1 by a new search and advanced only when the server reports
     * more rows than have been loaded.
     */
    private int page = 1;//当前页数
    private int size = 20;//每页显示数
    private ListView list;//下拉刷新加载更多列表

    RefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view in it.
        setContentView(R.layout.activity_search_goods);
        init();
    }

    /**
     * Left empty; the views are found in init instead.
     */
    @Override
    protected void findViewById() {

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void init() {
        editText = (EditText) findViewById(R.id.search_bg);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // search_bg is assigned at the end of init, but this runs only on a key event
                    // after init has returned, so the field is set by then.
                    if (search_bg.getText().toString() == null || search_bg.getText().toString().equals("")) {
                        Toast.makeText(SearchGoodActivity.this, "请输入商品名", Toast.LENGTH_LONG).show();
                    } else {
                        getStoreList(search_bg.getText().toString(), "", "load");
                    }
                    return true;
                }
                return false;
            }

        });
        nodata = (ImageView) findViewById(R.id.nodata);
        title_searchresult = (TextView) findViewById(R.id.title_searchresult);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow first leaves the result title view by hiding it and showing the
                // search box again; only when the title is already hidden does it close the
                // screen.
                if (title_searchresult.getVisibility() == View.GONE) {
                    finish();
                } else {
                    title_searchresult.setVisibility(View.GONE);
                    search_bg.setVisibility(View.VISIBLE);
                }
            }
        });

        list = (ListView) findViewById(R.id.list);//下拉刷新加载更多列表
        adapter = new SearchGoodListAdapter(SearchGoodActivity.this, R.layout.activity_select_from_allhouse_item, data);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps do nothing unless the screen was opened with the "from" extra naming
                // GoodsInHouseAddTypeActivity; the typeId extra from that same intent is used in
                // addGoodsType.
                if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("GoodsInHouseAddTypeActivity")) {
                    addGoodsType(data.get(position).getWareId());//finish在addGoodsType()中调用
                }
            }
        });
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);//下拉刷新加载更多
        // Pull-to-refresh is turned off, and only load-more is used for paging, once a search
        // has been made.
        refreshLayout.setEnableRefresh(false);//关闭刷新功能
        // Load-more stays off until the first "load" search turns it on, so scrolling cannot page
        // before any query exists.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Uses the current box text and the page value left by the previous response, so
                // changing the text without searching again pages a different query from the
                // middle.
                getStoreList(search_bg.getText().toString(), "", "loadmore");
            }
        });

        search = (TextView) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same empty-input check as the keyboard search action.
                if (search_bg.getText().toString() == null || search_bg.getText().toString().equals("")) {
                    Toast.makeText(SearchGoodActivity.this, "请输入商品名", Toast.LENGTH_LONG).show();
                } else {
                    getStoreList(search_bg.getText().toString(), "", "load");
                }
            }
        });
        rl_noclick = (RelativeLayout) findViewById(R.id.rl_noclick);
        search_bg = (EditText) findViewById(R.id.search_bg);
        click_layout = (RelativeLayout) findViewById(R.id.clicklayout);
    }

    //全透明状态栏
    private void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);//状态栏颜色

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * getStoreList
     */
    private void getStoreList(String msearch, String mstatus, final String mloadmore) {
        // Any mode other than "load" keeps the existing rows and page, so the response is
        // appended.
        if (mloadmore.equals("load")) {
            //重置adapter
            data.clear();
            adapter.notifyDataSetChanged();
            //允许加载更多
            refreshLayout.setEnableLoadMore(true);
            //刷新或第一次加载，数据从第一页展示
            page = 1;
            nodata.setVisibility(View.GONE);
        }
        String url = getString(R.string.address_base) + "seller/kick/store/getStoreList.htm";
        RequestParams params = new RequestParams();
        // TreeMap keeps the keys sorted for createSign; the signature covers only userId, name,
        // optional status, page and size, not type, notTypeId or the device id posted below.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("userId", MyApplication.getInstance().getId());
        parameters.put("name", msearch);
        // An empty status is left out of the signature but is still posted as an empty value.
        if (!mstatus.equals("")) {
            parameters.put("status", mstatus);
        }
        parameters.put("page", page + "");
        parameters.put("size", size + "");
        String sign_create = MyApplication.getInstance().createSign(parameters);
        params.put("userId", MyApplication.getInstance().getId());
        params.put("name", msearch);
        params.put("status", mstatus);//商品状态
        params.put("type", "");//商品类型
        params.put("notTypeId", "");//排除的分类id
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("marId", new PhoneInfoUtils(this).getDeviceid());
        params.put("sign", sign_create);
        // The dialog is hidden again in the success handler and in both failure handlers.
        showCustomProgrssDialog();
        RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("搜搜商品:" + response.toString());
                // Code 202 sends the user to forced re-login; only 200 is parsed, and any other
                // code just ends the loading state.
                if (response.optString("code").equals("202")) {
                    MyApplication.getInstance().outforce_login(SearchGoodActivity.this);
                } else if (response.optString("code").equals("200")) {
                    try {
                        JSONArray ja = response.getJSONArray("data");
                        // An empty page shows the no-data image; on a load-more this appears over
                        // rows already listed.
                        if (ja.length() == 0) {//判断是否有数据
                            nodata.setVisibility(View.VISIBLE);
                        }
                        // Each entry maps to a Ware; optString gives an empty string for a missing
                        // key.
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = (JSONObject) ja.get(i);
                            Ware ware = new Ware();
                            ware.setWareId(jo.optString("id"));
                            ware.setWarePath(jo.optString("path"));
                            ware.setWareClassifyId(jo.optString("type"));
                            ware.setWarePrice(jo.optString("price"));
                            ware.setWareClassify(jo.optString("typeName"));
                            ware.setWareName(jo.optString("title"));
                            ware.setWareStock(jo.optString("quantity"));
                            ware.setWareSize(jo.optString("paSpecification"));
                            ware.setWareStatus(jo.optString("status"));
                            data.add(ware);
                        }
                        adapter.notifyDataSetChanged();//刷新数据
                        //当前数量==总数？关闭加载更多:页数加一
                        if ((page - 1) * size + ja.length() == Integer.valueOf(response.optString("total"))) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            page++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every response code, so the dialog and the refresh indicators are
                // cleared even on 202 or an unknown code.
                hideCustomProgressDialog();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                hideCustomProgressDialog();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideCustomProgressDialog();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * jumpEditGoodActivity
     */
    public void jumpEditGoodActivity(int position, String goodid) {
        // Chooses the edit screen by the good's type id: "1" and "2" go to AddGoodActivity, "3" to
        // AddGoodMedicalActivity, "4" to AddGoodOtherActivity; any other value starts nothing.
        if (data.get(position).getWareClassifyId().equals("1") || data.get(position).getWareClassifyId().equals("2")) {
            //食品、非食品
            Intent intent = new Intent(SearchGoodActivity.this, AddGoodActivity.class);
            intent.putExtra("goodid", data.get(position).getWareId());
            intent.putExtra("type", data.get(position).getWareClassifyId());
            startActivity(intent);
        } else if (data.get(position).getWareClassifyId().equals("3")) {//保健品
            Intent intent = new Intent(SearchGoodActivity.this, AddGoodMedicalActivity.class);
            intent.putExtra("goodid", data.get(position).getWareId());
            intent.putExtra("type", data.get(position).getWareClassifyId());
            startActivity(intent);
        } else if (data.get(position).getWareClassifyId().equals("4")) {//综合
            Intent intent = new Intent(SearchGoodActivity.this, AddGoodOtherActivity.class);
            intent.putExtra("goodid", data.get(position).getWareId());
            intent.putExtra("type", data.get(position).getWareClassifyId());
            startActivity(intent);
        }
    }

    /**
     * addGoodsType
     */
    public void addGoodsType(String ids) {
        // Posts the tapped good's id with the category id from the launching intent; the signature
        // covers userId, id and typeId only.
        String url = getString(R.string.address_base) + "seller/kick/product/addGoodsType.htm";
        RequestParams params = new RequestParams();
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("userId", MyApplication.getInstance().getId());
        parameters.put("id", ids);
        parameters.put("typeId", getIntent().getStringExtra("typeId"));
        String sign_create = MyApplication.getInstance().createSign(parameters);
        params.put("userId", MyApplication.getInstance().getId());
        params.put("id", ids);
        params.put("typeId", getIntent().getStringExtra("typeId"));
        params.put("macId", new PhoneInfoUtils(this).getDeviceid());
        params.put("sign", sign_create);
        System.out.println("添加商品到分类参数:" + params);
        // No progress dialog is shown here, so repeated taps each send a request.
        RestClient.asyPost(SearchGoodActivity.this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("添加商品到分类:" + response.toString());
                // As in getStoreList, 202 forces re-login and only 200 closes the screens; other
                // codes give no feedback.
                if (response.optString("code").equals("202")) {
                    MyApplication.getInstance().outforce_login(SearchGoodActivity.this);
                } else if (response.optString("code").equals("200")) {
                    //确定回到商品分类管理
                    if (GoodsInHouseAddTypeActivity.instance != null) {
                        // Finishing the calling screen as well returns the user to the screen
                        // before it, the category management screen.
                        GoodsInHouseAddTypeActivity.instance.finish();
                    }
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Shows the throwable's text to the user for a failure that carries a JSON body.
                Toast.makeText(SearchGoodActivity.this, throwable.toString(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // For a non-JSON failure the raw response text is shown, which may be empty or
                // null.
                Toast.makeText(SearchGoodActivity.this, responseString, Toast.LENGTH_LONG).show();
            }
        });
    }
}
