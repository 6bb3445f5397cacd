/*
 * Shows the seller's products in one category as a paged list and lets the seller check rows and
 * remove them from that category. The category names and ids come from the launching intent, and
 * the first non-empty id becomes the current category. Every resume reloads page one of that
 * category through getStoreList, which fills the data list shared with the adapter; load-more
 * appends the next page until the server's total is reached. In edit mode, the ids of the checked
 * rows are joined and sent to delGoodsType, whose response triggers a full reload, and a
 * successful reload response ends edit mode. Each request is signed by MyApplication.createSign
 * over a sorted map of its parameters.
 */
package com.ixvafen.tohome.seller.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.ixvafen.tohome.seller.adapters.GoodsInHouseBatchListAdapter;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.model.Ware;
import com.ixvafen.tohome.seller.utils.PhoneInfoUtils;
import com.ixvafen.tohome.seller.widgets.XCDropDownListView;
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.util.ArrayList;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInHouseBatchActivity extends BaseFragmentActivity implements View.OnClickListener {

    RefreshLayout refreshLayout;
    XCDropDownListView dropDownListView;
    private ImageView back, nodata, checkall;
    private TextView addWare, edit, selectall, remove;
    private ListView list;
    GoodsInHouseBatchListAdapter adapter;
    /**
     * This is the same list instance that was handed to the adapter, so it is only changed in
     * place (clear, add, remove), and each change is followed by notifyDataSetChanged for the rows
     * to refresh.
     */
    ArrayList<Ware> data = new ArrayList<>(); //商品集合
    private String status = "3";
    /**
     * The next page number to request. It is reset to 1 by a "load" and advanced only when a
     * successful response shows more rows remain.
     */
    private int page = 1;         //页码
    /**
     * Sent as the page size and also used in the end-of-list check in getStoreList.
     */
    private int size = 20;        //大小
    /**
     * The category used by reloads, load-more, removal and the add screen. While it is empty,
     * typeId is left out of the signed parameters.
     */
    private String currenttypeid = "";
    private int curruntpage = 1;
    private int currentsize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_inhouse_batch);
        init();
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
        // This runs on first start and again whenever the screen returns to the front, for example
        // from the add screen, so the list is always rebuilt from page one of the current
        // category.
        getStoreList(currenttypeid, "load");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void init() {
        // The extra "typelist" must be present. A null extra makes typeList.toString() throw and
        // stops the screen from starting.
        ArrayList<Map<String, String>> typeList = (ArrayList<Map<String, String>>) getIntent().getSerializableExtra("typelist");
        System.out.println("map:===" + typeList.toString());
        dropDownListView = (XCDropDownListView) findViewById(R.id.drop_down_list_view);

        // The two lists are filtered by different rules. Names skip the entry with the all-goods
        // label, while ids skip entries whose id is empty; both lists go to the drop-down.
        ArrayList<String> typeNames = new ArrayList<>();
        for (int i = 0; i < typeList.size(); i++) {
            if (!typeList.get(i).get("name").equals("全部商品")) {
                typeNames.add(typeList.get(i).get("name"));
            }
        }

        ArrayList<String> typeIds = new ArrayList<>();
        for (int i = 0; i < typeList.size(); i++) {
            if (!typeList.get(i).get("id").equals("")) {
                typeIds.add(typeList.get(i).get("id"));
            }
        }

        // When no entry has a non-empty id, currenttypeid stays empty and the first reload
        // requests goods without a category filter in the signed map.
        if (typeIds.size() > 0) {
            currenttypeid = typeIds.get(0);
        }
        dropDownListView.setItemsData(typeNames, typeIds, this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nodata = (ImageView) findViewById(R.id.nodata);
        list = (ListView) findViewById(R.id.list);
        adapter = new GoodsInHouseBatchListAdapter(GoodsInHouseBatchActivity.this, R.layout.activity_good_inhouse_batch_item, data);
        list.setAdapter(adapter);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // With pull-down off, the list is reloaded only by onResume and after a removal.
        refreshLayout.setEnableRefresh(false);//关闭下拉刷新
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Because the mode is not "load", the rows are appended.
                getStoreList(currenttypeid, "loadmore");
            }
        });
        addWare = (TextView) findViewById(R.id.addWare);
        addWare.setOnClickListener(this);
        edit = (TextView) findViewById(R.id.edit);
        edit.setOnClickListener(this);
        checkall = (ImageView) findViewById(R.id.checkall);
        checkall.setOnClickListener(this);
        selectall = (TextView) findViewById(R.id.selectall);
        selectall.setOnClickListener(this);
        remove = (TextView) findViewById(R.id.remove);
        remove.setOnClickListener(this);
    }

    /**
     * This only changes the category used by later requests; it does not reload the list by
     * itself.
     */
    public void setCurrenttypeid(String mcurrenttypeid) {
        currenttypeid = mcurrenttypeid;
    }


    /**
     * Reloads or appends the product list of one category. "load" clears data, resets page to 1
     * and re-enables load-more before the request; any other mode appends to the current data.
     */
    public void getStoreList(String mtypeid, String mloadmore) {
        // Clearing and notifying before the request empties the screen at once, and re-enabling
        // load-more undoes a disable left from a previous category that was fully loaded.
        if (mloadmore.equals("load")) {
            data.clear();
            adapter.notifyDataSetChanged();
            refreshLayout.setEnableLoadMore(true);//激活上啦加载更多
            page = 1;
            nodata.setVisibility(View.GONE);
        }
        final String url = getString(R.string.address_base) + "seller/kick/product/getGoodsList.htm";
        RequestParams params = new RequestParams();
        // A sorted map gives createSign the keys in a fixed order. The request parameters below
        // are filled separately from the same values.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("userId", MyApplication.getInstance().getId());
        parameters.put("page", page + "");
        parameters.put("size", size + "");
        if (!mtypeid.equals("")) {
            parameters.put("typeId", mtypeid);
        }

        String sign_create = MyApplication.getInstance().createSign(parameters);
        params.put("userId", MyApplication.getInstance().getId());
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("typeId", mtypeid);
        params.put("marId", new PhoneInfoUtils(this).getDeviceid());
        params.put("sign", sign_create);

        // Each of the three callbacks below hides this dialog again.
        showCustomProgrssDialog();
        System.out.println("库中商品参数:" + params);
        RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("库中商品:" + response.toString());
                // Code 202 forces a logout and code 200 is parsed. Any other code skips parsing
                // but still falls through to the edit-mode reset below.
                if (response.optString("code").equals("202")) {  //强制下线
                    MyApplication.getInstance().outforce_login(GoodsInHouseBatchActivity.this);
                } else if (response.optString("code").equals("200")) {   //请求成功
                    try {
                        JSONArray ja = response.getJSONArray("data");
                        // An empty page shows the no-data image. This also happens on a load-more
                        // that returns no rows.
                        if (ja.length() == 0) {
                            nodata.setVisibility(View.VISIBLE);
                        }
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
                            // Every row starts unchecked. The selection logic only recognises "0"
                            // and "1".
                            ware.setIsCheck("0");
                            data.add(ware);
                        }
                        adapter.notifyDataSetChanged();
                        // Rows seen so far are compared with the server total. Example: page 2,
                        // size 20, 15 rows returned and a total of 35 gives 20 + 15 = 35, so
                        // load-more is turned off. With a total of 40, page becomes 3 for the next
                        // request.
                        if ((page - 1) * size + ja.length() == Integer.valueOf(response.optString("total"))) {
                            refreshLayout.setEnableLoadMore(false);//禁止上啦加载更多
                        } else {
                            page++;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // This runs after any successful HTTP response, whatever its code. It leaves edit
                // mode and resets the select-all icon, so a reload after a removal also restores
                // the normal toolbar.
                edit.setText("编辑");
                adapter.setIsEdit(false);
                adapter.notifyDataSetChanged();
                addWare.setVisibility(View.VISIBLE);
                checkall.setVisibility(View.GONE);
                remove.setVisibility(View.GONE);
                selectall.setVisibility(View.GONE);
                checkall.setImageResource(R.drawable.unchecked);
                hideCustomProgressDialog();
                // Both indicators are finished because this same callback serves a reload and a
                // load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failed request only reports the error and stops the indicators. The data, page
                // and edit state stay as they were.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
                hideCustomProgressDialog();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
                hideCustomProgressDialog();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }


    //异步网络请求，删除对应id的商品
    public void DeleteGood(final int position, String goodid) {
        // Deleting a product uses its own endpoint and signs only userId and id. Unlike the list
        // request, no progress dialog is shown.
        final String url = getString(R.string.address_base) + "seller/kick/product/delGoods.htm";
        RequestParams params = new RequestParams();
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("userId", MyApplication.getInstance().getId());
        parameters.put("id", goodid);

        String sign_create = MyApplication.getInstance().createSign(parameters);
        params.put("userId", MyApplication.getInstance().getId());
        params.put("id", goodid);
        params.put("macId", new PhoneInfoUtils(this).getDeviceid());
        params.put("sign", sign_create);


        System.out.println("删除商品:" + params);
        RestClient.asyPost(this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("删除商品:" + response.toString());
                if (response.optString("code").equals("202")) {  //强制下线
                    MyApplication.getInstance().outforce_login(GoodsInHouseBatchActivity.this);
                } else if (response.optString("code").equals("200")) {   //请求成功
                    // The row is found by its id, as data may have been reloaded or changed
                    // since the delete started.
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getWareId().equals(goodid)) data.remove(i);
                    }
                    // The list refreshes only for code 200. For other codes the rows are left
                    // untouched.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(GoodsInHouseBatchActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(GoodsInHouseBatchActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void jumpAddType(int position) {
        // The add screen is opened for the current category; the position argument does not affect
        // it. The addWare button does the same.
        Intent intent = new Intent(this, GoodsInHouseAddTypeActivity.class);
        intent.putExtra("typeId", currenttypeid);
        startActivity(intent);
    }

    public void setIsCheck(int position) {
        // Toggles the row between "0" and "1". A row with any other value is left as it is but
        // still triggers a refresh.
        if (data.get(position).getIsCheck().equals("0")) {
            data.get(position).setIsCheck("1");
        } else if (data.get(position).getIsCheck().equals("1")) {
            data.get(position).setIsCheck("0");
        }
        adapter.notifyDataSetChanged();
        // This keeps the header check icon in step after each single-row change.
        isSelectAll();
    }

    /**
     * 判断是否全选
     */
    private void isSelectAll() {
        // It starts as true, so an empty list counts as fully selected and shows the checked icon.
        Boolean isallcheck = true;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getIsCheck().equals("0")) {
                isallcheck = false;
            }
        }
        if (isallcheck) {
            checkall.setImageResource(R.drawable.checked);
        } else {
            checkall.setImageResource(R.drawable.unchecked);
        }
    }

    /**
     * 全选或全部反选
     */
    private void resetCheckStatus() {
        // The current state decides the direction. If every row is checked, all rows are cleared;
        // otherwise all rows are checked. On an empty list the first branch runs and only the icon
        // changes.
        Boolean isallcheck = true;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getIsCheck().equals("0")) {
                isallcheck = false;
            }
        }

        if (isallcheck) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setIsCheck("0");
            }
            checkall.setImageResource(R.drawable.unchecked);
        } else {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setIsCheck("1");
            }
            checkall.setImageResource(R.drawable.checked);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * 从分类中移除商品，ids 为逗号分隔的商品id
     */
    private void delGoodsType(String mtypeId, final String ids) {
        // The ids argument is the comma-joined list built in onClick.
        final String url = getString(R.string.address_base) + "seller/kick/product/delGoodsType.htm";
        RequestParams params = new RequestParams();
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("userId", MyApplication.getInstance().getId());
        // The category sent is the one passed in, which onClick always takes from currenttypeid.
        parameters.put("typeId", mtypeId);
        parameters.put("id", ids);


        String sign_create = MyApplication.getInstance().createSign(parameters);
        params.put("userId", MyApplication.getInstance().getId());
        params.put("typeId", mtypeId);
        params.put("id", ids);
        params.put("macId", new PhoneInfoUtils(this).getDeviceid());
        params.put("sign", sign_create);
        System.out.println("从分类中移除商品:" + params);
        RestClient.asyPost(this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("从分类中移除商品:" + response.toString());
                // The list reloads after any successful HTTP response without checking its code,
                // so the shown rows follow the server's state either way.
                getStoreList(currenttypeid, "load");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(GoodsInHouseBatchActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(GoodsInHouseBatchActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.edit: //切换编辑 与 取消
                // The button's own label serves as the edit-mode flag. The two labels here and in
                // getStoreList must stay identical for the toggle to work.
                if (edit.getText().toString().equals("编辑")) {
                    edit.setText("取消");
                    adapter.setIsEdit(true);
                    adapter.notifyDataSetChanged();
                    addWare.setVisibility(View.GONE);
                    checkall.setVisibility(View.VISIBLE);
                    remove.setVisibility(View.VISIBLE);
                    selectall.setVisibility(View.VISIBLE);
                } else if (edit.getText().toString().equals("取消")) {
                    edit.setText("编辑");
                    adapter.setIsEdit(false);
                    adapter.notifyDataSetChanged();
                    addWare.setVisibility(View.VISIBLE);
                    checkall.setVisibility(View.GONE);
                    remove.setVisibility(View.GONE);
                    selectall.setVisibility(View.GONE);
                }
                break;

            case R.id.addWare: //添加商品
                // This matches jumpAddType: the add screen receives the current category id.
                Intent intent = new Intent(this, GoodsInHouseAddTypeActivity.class);
                intent.putExtra("typeId", currenttypeid);
                startActivity(intent);
                break;

            // The text label and the check icon share one handler, so both flip the whole
            // selection.
            case R.id.selectall:  //选中取消全选
            case R.id.checkall:
                resetCheckStatus();
                break;

            case R.id.remove:  //移除商品
                // The selection controls are hidden before the checked rows are looked at, even
                // when none are checked. The edit label and the adapter's edit flag stay as they
                // are until a later reload resets them.
                addWare.setVisibility(View.VISIBLE);
                checkall.setVisibility(View.GONE);
                remove.setVisibility(View.GONE);
                selectall.setVisibility(View.GONE);
                Boolean nocheck = true;
                String cids = "";
                // Checked ids are joined with a trailing comma. Example: rows with ids 5 and 9
                // checked give "5,9,".
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getIsCheck().equals("1")) {
                        nocheck = false;
                        cids = cids + data.get(i).getWareId() + ",";
                    }
                }
                if (nocheck) {
                    Toast.makeText(this, "请勾选商品", Toast.LENGTH_LONG).show();
                } else {
                    // The final comma is cut off, turning "5,9," into "5,9". This branch runs only
                    // when at least one id was added, so the string is never empty here.
                    delGoodsType(currenttypeid, cids.substring(0, cids.length() - 1));
                }
                break;


        }
    }
}
