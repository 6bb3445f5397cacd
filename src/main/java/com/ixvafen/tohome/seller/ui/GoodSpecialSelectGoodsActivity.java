/*
 * Lists the seller's store goods from a signed POST request and, when one is tapped, opens
 * AddSpecialGoodActivity with that good's id, price, name and image path and an empty special
 * price. getStoreList fetches the goods for the first load, the keyboard search key, the search
 * button and load-more. It shares the data list, the page counter and the refresh layout with the
 * adapter and the response callbacks. A "load" call clears the list and returns to page one before
 * the request, so each search starts fresh. DeleteGood posts a delete and, on success, drops the
 * matching rows from the list.
 */
package com.ixvafen.tohome.seller.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.adapters.GoodSpecialSelectGoodAdapter;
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

public class GoodSpecialSelectGoodsActivity extends BaseFragmentActivity implements View.OnClickListener{
    GoodSpecialSelectGoodAdapter adapter;
    /**
     * The adapter is given this same list, so the code changes it in place and then calls
     * notifyDataSetChanged. Assigning a new list here would leave the list view showing the old
     * one.
     */
    ArrayList<Ware> data = new ArrayList<Ware>();
    private ListView list;
    private TextView search,search_bg;
    private ImageView back;
    private PopupWindow popuWindow;
    public static GoodSpecialSelectGoodsActivity instance;
    RefreshLayout refreshLayout;
    /**
     * Load-more sends this status. The first load and both search paths pass the literal "3",
     * which has the same value.
     */
    private String status="3";
    /**
     * The next page to request, starting at 1. A "load" call resets it, and it advances only after
     * a successful page that has not reached the reported total.
     */
    private int page=1;
    private int size=20;
    private EditText editText;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_good_select_good);
        // Stored in a static field so other classes can reach this screen; it is cleared on
        // destroy.
        instance=this;
        init();
        // The first fetch has an empty search, so no name goes into the signature.
        getStoreList("3", "load", "");
    }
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
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void init() {
        back=(ImageView) this.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editText=(EditText) this.findViewById(R.id.search_bg);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the keyboard's search action runs a query and returns true to consume it.
                // Any other action returns false and gets the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getStoreList("3", "load", editText.getText().toString());
                    flag = true;
                }
                return flag;
            }
        });
        search=(TextView) this.findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getStoreList("3", "load",editText.getText().toString());
            }
        });
        list=(ListView) findViewById(R.id.list);
        adapter=new GoodSpecialSelectGoodAdapter(this, R.layout.activity_good_inhouse_item, data);
        list.setAdapter(adapter);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh stays off and only bottom load-more is used. getStoreList turns
        // load-more back on at each reset, because reaching the last page turns it off.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more sends whatever text is in the field now. If that text was edited
                // without searching, the new text goes out with the old page number.
                getStoreList(status,"loadmore",editText.getText().toString());
            }
        });
        // This is the same view as editText, found again as a TextView. Its clicks go to this
        // activity's onClick.
        search_bg = (TextView)findViewById(R.id.search_bg);
        search_bg.setOnClickListener(this);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GoodSpecialSelectGoodsActivity.this,AddSpecialGoodActivity.class);
                // The extras are read from the tapped row of data, which the adapter is also
                // showing, so position indexes the same list.
                intent.putExtra("id",data.get(position).getWareId());
                intent.putExtra("price",data.get(position).getWarePrice());
                intent.putExtra("name",data.get(position).getWareName());
                intent.putExtra("path",data.get(position).getWarePath());
                intent.putExtra("specialprice","");
                startActivity(intent);
            }
        });
    }
    /**
     * Fetches one page of store goods. mloadmore chooses reset ("load") or append; an empty
     * mstatus or msearch is left out of the signature but still sent as an empty value.
     */
    private void getStoreList(String mstatus, final String mloadmore,String msearch){
        System.out.println("goodspeicalselectgoods");
        // Clearing the list and notifying before the request empties the screen at once, so stale
        // rows never mix with the new query's first page.
        if(mloadmore.equals("load")){
            data.clear();
            adapter.notifyDataSetChanged();
            refreshLayout.setEnableLoadMore(true);
            page=1;
        }

        String url = getString(R.string.address_base) + "seller/kick/store/getStoreList.htm";
        RequestParams params = new RequestParams();
        // The TreeMap keeps its keys sorted for createSign. Only userId, name, status, type, page
        // and size are signed; notTypeId and the device id are sent without being signed.
        SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
        parameters.put("userId", MyApplication.getInstance().getId());
        if(!msearch.equals("")){
            parameters.put("name", msearch);
        }
        if(!mstatus.equals("")){
            parameters.put("status", mstatus);
        }
        parameters.put("type", "1");
        parameters.put("page", page+"");
        parameters.put("size", size + "");
        String sign_create = MyApplication.getInstance().createSign(parameters);
        params.put("userId", MyApplication.getInstance().getId());
        params.put("name",msearch);
        params.put("status", mstatus);
        params.put("type","1");
        params.put("notTypeId","");
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("marId", new PhoneInfoUtils(this).getDeviceid());
        params.put("sign", sign_create);
        // The dialog opened here is hidden in onSuccess and in both onFailure overloads.
        showCustomProgrssDialog();
        System.out.println("goodspeicalselectgoods参数:" + params);
        RestClient.asyPost(getApplicationContext(), url,params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("库中商品:" + response.toString());
                // Code 202 forces a logout and adds no rows. Code 200 appends the page. Any other
                // code leaves data as it was.
                if (response.optString("code").equals("202")) {
                    MyApplication.getInstance().outforce_login(GoodSpecialSelectGoodsActivity.this);
                }else if (response.optString("code").equals("200")) {
                    try {
                        JSONArray ja = response.getJSONArray("data");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = (JSONObject) ja.get(i);
                            Ware ware = new Ware();
                            // Missing fields become empty strings through optString instead of
                            // failing the parse.
                            ware.setWareId(jo.optString("id"));
                            ware.setWarePath(jo.optString("path"));
                            ware.setWarePrice(jo.optString("price"));
                            ware.setWareClassify(jo.optString("typeName"));
                            ware.setWareName(jo.optString("title"));
                            ware.setWareStock(jo.optString("quantity"));
                            ware.setWareSize(jo.optString("paSpecification"));
                            ware.setWareStatus(jo.optString("status"));
                            data.add(ware);
                        }
                        adapter.notifyDataSetChanged();
                        // all items loaded: disable further paging
                        if ((page - 1) * size + ja.length() == Integer.valueOf(response.optString("total"))) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            // Example: with size 20 on page 2, a reply of 15 rows and a total of
                            // 35 gives 20 + 15 = 35, so load-more is turned off. A total of 50
                            // would move page to 3 for the next load-more.
                            page++;
                        }
                    } catch (JSONException e) {
                        // If parsing fails, the rows added before the error stay in data, but the
                        // adapter is not notified and page does not advance.
                        e.printStackTrace();
                    }
                }
                // These steps run after every code, so an unknown code still closes the dialog and
                // the load-more footer.
                hideCustomProgressDialog();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse)
            {
                // Both failure overloads only show the network_fail message and stop the
                // indicators. The list and page stay unchanged, so a later load-more asks for the
                // same page again.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail),Toast.LENGTH_LONG).show();
                hideCustomProgressDialog();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail),Toast.LENGTH_LONG).show();
                hideCustomProgressDialog();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

        });

    }
    /**
     * Public, so other screens or the adapter can delete a good by id. The position argument is
     * never read; rows are matched by goodid instead. No progress dialog is shown while the
     * request runs.
     */
    public void DeleteGood(final int position, String goodid){
        String url = getString(R.string.address_base) + "seller/kick/product/delGoods.htm";
        RequestParams params = new RequestParams();
        SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
        parameters.put("userId",MyApplication.getInstance().getId());
        parameters.put("id", goodid);
        // Only userId and id are signed; the device id is added to the request unsigned.
        String sign_create = MyApplication.getInstance().createSign(parameters);
        params.put("userId", MyApplication.getInstance().getId());
        params.put("id", goodid);
        params.put("macId", new PhoneInfoUtils(this).getDeviceid());
        params.put("sign", sign_create);
        System.out.println("删除商品:" + params);
        RestClient.asyPost(GoodSpecialSelectGoodsActivity.this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("删除商品:" + response.toString());
                // Code 202 forces a logout the same way getStoreList does. Other codes besides 200
                // change nothing.
                if (response.optString("code").equals("202")) {
                    MyApplication.getInstance().outforce_login(GoodSpecialSelectGoodsActivity.this);
                }else if (response.optString("code").equals("200")) {
                    // The row is found by its id, as the list may have been reloaded or
                    // shortened since the delete was requested.
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getWareId().equals(goodid)) data.remove(i);
                    }
                 // 移除list中的某条数据
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse)
            {
                // Unlike getStoreList, a failure here shows the throwable text, or the raw
                // response string below, instead of the shared network message.
                Toast.makeText(GoodSpecialSelectGoodsActivity.this, throwable.toString(), Toast.LENGTH_LONG).show();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
                Toast.makeText(GoodSpecialSelectGoodsActivity.this, responseString, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Builds a full-screen popup with eight status entries, all routed to this activity's onClick,
     * and a cancel entry that dismisses it.
     */
    private void AlertFilter() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.layout_pop_goods_filter, null);

        // 将布局与之关联
        popuWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popuWindow.setAnimationStyle(0);//设置动画
        // Touches outside do not close it, so cancel is the popup's own way out; setFocusable lets
        // it take focus and key input.
        popuWindow.setOutsideTouchable(false);
        popuWindow.setFocusable(true);
        TextView status_1 = (TextView)contentView.findViewById(R.id.status_1);
        TextView status_2 = (TextView)contentView.findViewById(R.id.status_2);
        TextView status_3 = (TextView)contentView.findViewById(R.id.status_3);
        TextView status_4 = (TextView)contentView.findViewById(R.id.status_4);
        TextView status_5 = (TextView)contentView.findViewById(R.id.status_5);
        TextView status_6 = (TextView)contentView.findViewById(R.id.status_6);
        TextView status_7 = (TextView)contentView.findViewById(R.id.status_7);
        TextView status_8 = (TextView)contentView.findViewById(R.id.status_8);
        status_1.setOnClickListener(this);
        status_2.setOnClickListener(this);
        status_3.setOnClickListener(this);
        status_4.setOnClickListener(this);
        status_5.setOnClickListener(this);
        status_6.setOnClickListener(this);
        status_7.setOnClickListener(this);
        status_8.setOnClickListener(this);
        TextView cancel = (TextView)contentView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popuWindow.dismiss();
            }
        });

        //设置好参数之后再show
        popuWindow.showAtLocation(search_bg, Gravity.BOTTOM, 0, 0);

        popuWindow.update();
    }
    @Override
    public void onClick(View view) {
        // Clicks on the search field and the status entries arrive here; they issue no query.
    }
}
