/*
 * Lists store goods that are not yet in the category named by the "typeId" intent extra, twenty at
 * a time with pull-up paging, and lets the seller tick rows and send them to that category.
 * getStoreList fetches a page into the data list that the adapter also holds, and advances page
 * until the server's total is reached. Each request is built twice: once into a sorted map that is
 * signed, and once into the form parameters that are sent along with that signature. On save, the
 * ids of the rows marked "1" are joined with commas and posted by addGoodsType, which closes the
 * screen on code "200".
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
import com.ixvafen.tohome.seller.adapters.GoodsInHouseAddTypeAdapter;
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

/**
 * 选择库中商品添加到分类
 */
public class GoodsInHouseAddTypeActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy.
     */
    public static GoodsInHouseAddTypeActivity instance = null;

    /**
     * The adapter holds this same list, so a change here only shows on screen once
     * notifyDataSetChanged is called.
     */
    ArrayList<Ware> data = new ArrayList<>();

    private ImageView back;
    private TextView search_bg, save;
    private ListView list;
    GoodsInHouseAddTypeAdapter adapter;
    RefreshLayout refreshLayout;
    private ImageView nodata;
    /**
     * Nothing shown here changes status, so load-more requests always send an empty status, and it
     * is then left out of the signed map.
     */
    private String status = "";
    /**
     * page is the 1-based number of the next page to request; size stays fixed at 20 per page.
     */
    private int page = 1, size = 20;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_inhouse_addtype);

        instance = this;
        init();

        // Must run after init, because getStoreList touches adapter, refreshLayout and nodata;
        // "load" mode resets the list and sets page back to 1 first.
        getStoreList("", "load");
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
        // Clears the static handle only if it still points here, so a newer instance that has
        // already set it keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


    private void init() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nodata = (ImageView) findViewById(R.id.nodata);
        list = (ListView) findViewById(R.id.list);
        adapter = new GoodsInHouseAddTypeAdapter(this, R.layout.activity_good_inhouse_addtype_item, data);
        list.setAdapter(adapter);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-up loading is active; it reuses the current status and the page counter that
        // the last successful fetch left.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getStoreList(status, "loadmore");
            }
        });
        search_bg = (TextView) findViewById(R.id.search_bg);
        search_bg.setOnClickListener(this);

        save = (TextView) findViewById(R.id.save);
        save.setOnClickListener(this);
    }


    /**
     * A mloadmore value of "load" clears the rows, turns load-more back on and restarts at page 1;
     * any other value appends the next page to the existing rows.
     */
    private void getStoreList(String mstatus, String mloadmore) {
        if (mloadmore.equals("load")) {
            data.clear();
            adapter.notifyDataSetChanged();
            refreshLayout.setEnableLoadMore(true); //开启上拉加载
            page = 1;
            nodata.setVisibility(View.GONE);
        }

        String url = getString(R.string.address_base) + "seller/kick/store/getStoreList.htm";
        RequestParams params = new RequestParams();

        // A TreeMap keeps the keys sorted for createSign. name, type and marId are sent but are
        // not part of this signed set.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("userId", MyApplication.getInstance().getId());
        if (!mstatus.equals("")) {
            parameters.put("status", mstatus);
        }
        parameters.put("notTypeId", getIntent().getStringExtra("typeId"));
        parameters.put("page", page+"");
        parameters.put("size", size+"");
        String sign_create = MyApplication.getInstance().createSign(parameters);

        params.put("userId", MyApplication.getInstance().getId());
        params.put("name", "");
        // status is always sent, even when empty, although it is signed only when non-empty.
        params.put("status", mstatus);
        params.put("type", "");
        params.put("notTypeId", getIntent().getStringExtra("typeId"));
        params.put("page", page+"");
        params.put("size", size+"");
        params.put("marId", new PhoneInfoUtils(this).getDeviceid());
        params.put("sign", sign_create);

        showCustomProgrssDialog();

        System.out.println("库中商品参数:" + params);
        RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("库中商品:" + response.toString());
                // Code "202" hands off to outforce_login; "200" parses the rows; any other code
                // adds nothing but still closes the dialog and stops the indicators below.
                if (response.optString("code").equals("202")) {
                    MyApplication.getInstance().outforce_login(GoodsInHouseAddTypeActivity.this);
                } else if (response.optString("code").equals("200")) {
                    try {
                        JSONArray ja = response.getJSONArray("data");
                        // An empty data array shows the no-data image; the loop below then adds
                        // nothing.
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

                            // Every fetched item starts unselected ("0"). The adapter flips it
                            // through setSelectStatus, and save picks up rows marked "1".
                            ware.setApprovalNumber("0");
                            data.add(ware);
                        }
                        adapter.notifyDataSetChanged();

                        //上拉加载的page
                        if (((page - 1) * size + ja.length()) == Integer.valueOf(response.optString("total"))) {
                            refreshLayout.setEnableLoadMore(false);//上拉加载不可用
                        } else {
                            page++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // These run for every response code, so the spinner and the pull-up footer never
                // stay stuck after a reply.
                hideCustomProgressDialog();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both failure overloads act the same way, and page is not advanced, so the next
                // pull-up asks for the same page again.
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


    /**
     * 添加商品到分类
     */
    public void addGoodsType(String ids) {
        // ids is a comma-separated list of ware ids built in onClick; every id goes to the single
        // category taken from the "typeId" extra.
        String url = getString(R.string.address_base) + "seller/kick/product/addGoodsType.htm";
        RequestParams params = new RequestParams();

        //创建一个Map存储所有参数
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("userId", MyApplication.getInstance().getId());
        // The signed set is userId, id and typeId; macId is sent but not signed.
        parameters.put("id", ids);
        parameters.put("typeId", getIntent().getStringExtra("typeId"));
        //生成签名
        String sign_create = MyApplication.getInstance().createSign(parameters);
        //放入所有参数
        params.put("userId", MyApplication.getInstance().getId());
        params.put("id", ids);
        params.put("typeId", getIntent().getStringExtra("typeId"));
        params.put("macId", new PhoneInfoUtils(this).getDeviceid());
        params.put("sign", sign_create);

        System.out.println("添加商品到分类参数:" + params);
        RestClient.asyPost(this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("添加商品到分类:" + response.toString());
                if (response.optString("code").equals("202")) {
                    MyApplication.getInstance().outforce_login(GoodsInHouseAddTypeActivity.this);
                } else if (response.optString("code").equals("200")) {
                    // Closing on success returns to the previous screen; no progress dialog is
                    // shown for this request.
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // This failure case shows the throwable text, while the other overload shows the
                // raw response body.
                Toast.makeText(GoodsInHouseAddTypeActivity.this, throwable.toString(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(GoodsInHouseAddTypeActivity.this, responseString, Toast.LENGTH_LONG).show();
            }
        });
    }


    //改变状态
    public void setSelectStatus(int position, String status) {
        // position indexes data directly, so it must match the adapter's row order; the
        // approval-number field holds the selection flag "1" or "0".
        data.get(position).setApprovalNumber(status);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.save:
                // Ids are appended with a trailing comma: if the rows with ids 7 and 9 are marked
                // "1", mids becomes "7,9,", and the substring below trims it to "7,9".
                String mids = "";
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getApprovalNumber().equals("1")){
                        mids += data.get(i).getWareId()+",";
                    }
                }
                // If no row is selected, no request is sent and only a prompt toast appears.
                if (mids.equals("")) {
                    Toast.makeText(this, "请选择商品", Toast.LENGTH_LONG).show();
                }else {
                    System.out.println("添加商品到分类mids:" + mids);
                    addGoodsType(mids.substring(0, mids.length()-1));
                }
                break;

            case R.id.search_bg:
                // Opens the search screen with this screen's name as "from" and the same typeId;
                // this screen stays open underneath.
                Intent searchIntent = new Intent(this, SearchGoodfromAllHouseActivity.class);
                searchIntent.putExtra("from", "GoodsInHouseAddTypeActivity");
                searchIntent.putExtra("typeId", getIntent().getStringExtra("typeId"));

                startActivity(searchIntent);
                break;

        }
    }


}
