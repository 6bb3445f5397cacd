/*
 * Two requests drive this screen: a paged, signed search of the store's goods, and, on save, one
 * signed add of the ticked ids to the category. data is the list the adapter shows. Every search
 * reply appends to it, a fresh search clears it, and each Ware holds its own tick state as "1" or
 * "0". page counts the next page to request, and name keeps the last submitted text, so load-more
 * keeps using it even after the box is edited. Load-more stays off until a search turns it on, and
 * switches off again once the total is reached.
 */
package com.ixvafen.tohome.seller.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.adapters.SearchGoodListFromAllHouseAdapter;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.model.Ware;
import com.ixvafen.tohome.seller.utils.PhoneInfoUtils;
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches the shop's goods by name among those not yet in the category "typeId"; the ticked ones
 * are added to it, which also closes the add screen it came from ("from").
 */
public class SearchGoodfromAllHouseActivity extends BaseFragmentActivity {

    private EditText search_bg;
    private ImageView nodata;
    private RefreshLayout refreshLayout;
    private SearchGoodListFromAllHouseAdapter adapter;
    /**
     * The adapter was given this same list, so changes show after notifyDataSetChanged.
     */
    ArrayList<Ware> data = new ArrayList<Ware>();
    private String name = "";
    /**
     * page starts at 1 and advances only after a reply that leaves goods still to fetch. size
     * stays at 20 per request.
     */
    private int page = 1, size = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_good_from_all_house);
        search_bg = (EditText) findViewById(R.id.search_bg);
        nodata = (ImageView) findViewById(R.id.nodata);
        adapter = new SearchGoodListFromAllHouseAdapter(this, R.layout.activity_searchgood_item, data);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is never turned on. Load-more stays off until the first search enables
        // it.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getStoreList("loadmore");
            }
        });
        search_bg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search. Returning false for other
                // actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.back:
                        finish();
                        break;
                    case R.id.search:
                        search();
                        break;
                    case R.id.save:
                        // Collects ticked ids in list order as a comma list; for example, ticked
                        // ids 7 and 9 give "7,9". With nothing ticked, the list stays "" and only
                        // a prompt shows.
                        String ids = "";
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).getIsCheck().equals("1")) {
                                ids += (ids.equals("") ? "" : ",") + data.get(i).getWareId();
                            }
                        }
                        if (ids.equals("")) {
                            Toast.makeText(SearchGoodfromAllHouseActivity.this, "请选择商品", Toast.LENGTH_LONG).show();
                        } else {
                            addGoodsType(ids);
                        }
                        break;
                }
            }
        };
        findViewById(R.id.back).setOnClickListener(click);
        findViewById(R.id.search).setOnClickListener(click);
        findViewById(R.id.save).setOnClickListener(click);
    }

    @Override
    protected void findViewById() {
    }

    private void search() {
        // An empty box is refused, and the previous name and list stay as they are.
        if (search_bg.getText().toString().equals("")) {
            Toast.makeText(this, "请输入商品名", Toast.LENGTH_LONG).show();
        } else {
            name = search_bg.getText().toString();
            getStoreList("load");
        }
    }

    /** Goods named like the search, not in the category; "load" starts again at page 1. */
    private void getStoreList(String mloadmore) {
        // A new search resets the list, the paging and the no-data icon before asking for page 1.
        // "loadmore" skips this step and appends the next page.
        if (mloadmore.equals("load")) {
            data.clear();
            adapter.notifyDataSetChanged();
            refreshLayout.setEnableLoadMore(true);
            page = 1;
            nodata.setVisibility(View.GONE);
        }
        String url = getString(R.string.address_base) + "seller/kick/store/getStoreList.htm";
        RequestParams params = new RequestParams();
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("userId", MyApplication.getInstance().getId());
        parameters.put("name", name);
        parameters.put("notTypeId", getIntent().getStringExtra("typeId"));
        parameters.put("page", page + "");
        parameters.put("size", size + "");
        String sign_create = MyApplication.getInstance().createSign(parameters);
        params.put("userId", MyApplication.getInstance().getId());
        params.put("name", name);
        params.put("status", "");
        params.put("type", "");
        params.put("notTypeId", getIntent().getStringExtra("typeId"));
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("marId", new PhoneInfoUtils(this).getDeviceid());
        params.put("sign", sign_create);
        showCustomProgrssDialog();
        RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response.optString("code").equals("202")) {
                    MyApplication.getInstance().outforce_login(SearchGoodfromAllHouseActivity.this);
                } else if (response.optString("code").equals("200")) {
                    JSONArray ja = response.optJSONArray("data");
                    // An empty page shows the no-data icon even on load-more, while the earlier
                    // rows stay in the list.
                    if (ja.length() == 0) {
                        nodata.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.optJSONObject(i);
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
                        // Every new row starts unticked, including after load-more.
                        ware.setIsCheck("0");
                        data.add(ware);
                    }
                    adapter.notifyDataSetChanged();
                    // Rows received so far equal (page - 1) * size plus the rows on this page. For
                    // example, with total 45, pages 1 and 2 bring 20 each (0+20 and 20+20 stay
                    // below 45, so page moves to 2, then 3). Page 3 brings 5, 40+5 reaches 45, and
                    // load-more switches off.
                    if ((page - 1) * size + ja.length() >= response.optInt("total")) {
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        page++;
                    }
                }
                // Reached on every code, so a 202 or any other code still clears the dialog and
                // the load-more spinner.
                hideCustomProgressDialog();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both failure forms share one handler by passing an empty body along.
                onFailure(statusCode, headers, "", throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideCustomProgressDialog();
                refreshLayout.finishLoadMore();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Adds the goods ids (comma list) to the category; on 200 this screen and its opener close. */
    private void addGoodsType(String ids) {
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
        RestClient.asyPost(this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response.optString("code").equals("202")) {
                    MyApplication.getInstance().outforce_login(SearchGoodfromAllHouseActivity.this);
                } else if (response.optString("code").equals("200")) {
                    // The opener is closed only when "from" names GoodsInHouseAddTypeActivity and
                    // that screen's static instance is still set.
                    if ("GoodsInHouseAddTypeActivity".equals(getIntent().getStringExtra("from")) && GoodsInHouseAddTypeActivity.instance != null) {
                        GoodsInHouseAddTypeActivity.instance.finish();
                    }
                    finish();
                } else {
                    // Any other code shows the server's msg and keeps the ticks, so the same
                    // selection can be saved again.
                    Toast.makeText(SearchGoodfromAllHouseActivity.this, response.optString("msg"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(SearchGoodfromAllHouseActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(SearchGoodfromAllHouseActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Ticks or unticks the row. */
    public void check(int position) {
        // Flips the tick flag; any value other than "1" becomes "1".
        data.get(position).setIsCheck(data.get(position).getIsCheck().equals("1") ? "0" : "1");
        adapter.notifyDataSetChanged();
    }

    /** Opens the goods' editor by its kind: 1/2 AddGoodActivity, 3 Medical, 4 Other. */
    public void jumpEditGoodActivity(int position, String goodid) {
        // The kind is the good's "type" field, stored as its classify id. A kind outside 1 to 4
        // leaves editor null, and nothing opens.
        String type = data.get(position).getWareClassifyId();
        Class<?> editor = type.equals("1") || type.equals("2") ? AddGoodActivity.class
                : type.equals("3") ? AddGoodMedicalActivity.class : type.equals("4") ? AddGoodOtherActivity.class : null;
        if (editor != null) {
            Intent intent = new Intent(this, editor);
            intent.putExtra("goodid", goodid);
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }
}
