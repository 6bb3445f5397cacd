/*
 * Shows the seller's special-price goods as a paged list and lets the seller delete them in bulk
 * or one at a time, or open screens to add or edit a special. Each onResume calls
 * getStoreList("load"), which clears the rows and fetches page 1. The load-more gesture calls
 * getStoreList("loadmore"), which appends the next page. Both paths share data, page and size with
 * the adapter, which is built over the same data list, so calling notifyDataSetChanged after a
 * change redraws it. Each request signs its fields with createSign over a sorted map; code 202
 * forces a logout and 200 is the only success case handled. Edit mode is driven by the edit
 * button's label, and every successful load resets it.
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
import com.ixvafen.tohome.seller.adapters.GoodSpecialListAdapter;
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

public class GoodsSpecialListActivity extends BaseFragmentActivity implements View.OnClickListener{
    private TextView edit;
    private TextView outallactivity;
    private ImageView back;
    private TextView addWare;
    /**
     * The one list behind the adapter; change it in place and then call
     * adapter.notifyDataSetChanged, and never replace the reference.
     */
    ArrayList<Ware> data=new ArrayList<Ware>();
    GoodSpecialListAdapter adapter;
    RefreshLayout refreshLayout;
    private ListView list;
    private ImageView nodata;
    private String status="";
    /**
     * Next 1-based page to request; it is reset to 1 by a "load" and advanced only after a page
     * that leaves items still unloaded.
     */
    private int page=1;
    /**
     * Page size, sent to the server and also used in the end-of-list check.
     */
    private int size=20;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_special_list);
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
        // Reloads from page 1 on every resume, so coming back from the add or edit screens shows
        // the server's current list and drops pages loaded before.
        getStoreList("load");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void init() {
        back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        nodata=(ImageView)findViewById(R.id.nodata);
        list=(ListView)findViewById(R.id.list);
        // The adapter gets the same data reference, which is why the request handlers add to data
        // and then only notify.
        adapter=new GoodSpecialListAdapter(this,R.layout.activity_good_inhouse_item,data);
        list.setAdapter(adapter);
        refreshLayout=(RefreshLayout)findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off; a full reload happens only through onResume or after a bulk
        // delete.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getStoreList("loadmore");
            }
        });
        addWare=(TextView)findViewById(R.id.addWare);
        addWare.setOnClickListener(this);
        outallactivity=(TextView)findViewById(R.id.outallactivity);
        outallactivity.setOnClickListener(this);
        edit=(TextView)findViewById(R.id.edit);
        edit.setOnClickListener(this);
    }
    private void getStoreList(String mloadmore){
        // The empty image is hidden before each request and shown again only when a first-page
        // load returns no rows.
        nodata.setVisibility(View.GONE);
        // "load" clears the rows, re-enables load-more (the end of an earlier list may have turned
        // it off) and restarts at page 1; any other value, such as "loadmore", keeps both rows and
        // page.
        if(mloadmore.equals("load")){
            data.clear();
            adapter.notifyDataSetChanged();
            refreshLayout.setEnableLoadMore(true);
            page=1;
        }
        String url = getString(R.string.address_base)+"seller/kick/special/getSpecialList.htm";
        RequestParams params = new RequestParams();
        // The TreeMap keeps its keys sorted. Only userId, page and size are signed; the device id
        // and the sign itself are sent but not signed.
        SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();

        parameters.put("userId", MyApplication.getInstance().getId());
        parameters.put("page", page+"");
        parameters.put("size", size+"");

        String sign_create = MyApplication.getInstance().createSign(parameters);

        params.put("userId", MyApplication.getInstance().getId());
        params.put("page", page+"");
        params.put("size", size+"");
        params.put("marId", new PhoneInfoUtils(GoodsSpecialListActivity.this).getDeviceid());
        params.put("sign", sign_create);
        // Every callback path hides this dialog again, on success whatever the code is, and on
        // both failure overloads.
        showCustomProgrssDialog();
        System.out.println("特价商品列表参数:"+params);
        RestClient.asyPost(getApplicationContext(),url, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("特价商品列表:"+response.toString());
                // optString turns a numeric code into text, so a code of 202 matches whether the
                // server sends it as a number or as a string.
                if(response.optString("code").equals("202")){
                    MyApplication.getInstance().outforce_login(GoodsSpecialListActivity.this);
                }else if(response.optString("code").equals("200")){
                    try {
                        JSONArray ja=response.getJSONArray("data");
                        // An empty page ends paging; only on a first load does it also show the
                        // empty image.
                        if (ja.length()==0){
                            if(mloadmore.equals("load"))nodata.setVisibility(View.VISIBLE);
                            refreshLayout.setEnableLoadMore(false);
                        }
                        for (int i=0;i<ja.length();i++){
                            JSONObject jo=(JSONObject)ja.get(i);
                            Ware ware=new Ware();
                            ware.setWareId(jo.optString("id"));
                            ware.setWarePath(jo.optString("path"));
                            ware.setWarePrice(jo.optString("price"));
                            ware.setWareSpecialPrice(jo.optString("specialPrice"));
                            ware.setWareClassify(jo.optString("typeName"));
                            ware.setWareName(jo.optString("title"));
                            ware.setWareStock(jo.optString("quantity"));
                            ware.setWareSize(jo.optString("specifications"));
                            ware.setWareStatus(jo.optString("status"));
                            // New rows start unchecked at "0"; selectGood flips rows between "0"
                            // and "1", and deleteAllSpectial collects the "1" rows.
                            ware.setIsCheck("0");
                            data.add(ware);
                        }
                        adapter.notifyDataSetChanged();
                        // all items loaded: stop paging, otherwise advance to the next page
                        if((page-1)*size+ja.length()==Integer.valueOf(response.optString("total"))){
                            // With size 20 and total 45, page 1 gives 0+20, so page becomes 2;
                            // page 2 gives 20+20, so page becomes 3; page 3 gives 40+5=45, so
                            // load-more is turned off and page stays 3.
                            refreshLayout.setEnableLoadMore(false);
                        }else{
                            page++;
                        }
                        // Any successful load leaves edit mode, on the buttons and the rows.
                        adapter.setIsEdit(false);
                        adapter.notifyDataSetChanged();
                        addWare.setVisibility(View.VISIBLE);
                        outallactivity.setVisibility(View.GONE);
                        edit.setText("编辑");
                    } catch (JSONException e) {
                        // A parse error ends the loop. Rows already added stay in data, but the
                        // notify, the paging update and the edit-mode reset are all skipped.
                        e.printStackTrace();
                    }
                }

                // Runs after every success response, so the loading indicator stops even for codes
                // other than 200.
                hideCustomProgressDialog();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failures leave page unchanged, so the next load-more asks for the same page
                // again.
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
    public void deleteAllSpectial(){
        String gIds="";
        // Joins the ids of checked rows with a trailing comma. For example, checked ids 7 and 9
        // give "7,9,", and an empty string means nothing is checked.
        for (int i=0;i<data.size();i++){
            if (data.get(i).getIsCheck().equals("1")){
                gIds +=data.get(i).getWareId()+",";
            }
        }
        if (gIds.equals("")){
            Toast.makeText(GoodsSpecialListActivity.this,"请选择商品",Toast.LENGTH_LONG).show();
        }else {
            String url = getString(R.string.address_base)+"seller/kick/special/delSpecial.htm";
            RequestParams params = new RequestParams();
            SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();

            parameters.put("userId", MyApplication.getInstance().getId());
            // The ids string is signed exactly as it is sent, trailing comma included.
            parameters.put("ids", gIds);

            String sign_create = MyApplication.getInstance().createSign(parameters);
            params.put("userId", MyApplication.getInstance().getId());
            params.put("ids", gIds);
            params.put("macId", new PhoneInfoUtils(GoodsSpecialListActivity.this).getDeviceid());
            params.put("sign", sign_create);
            System.out.println("删除特价商品:"+params);
            // Delete requests show no progress dialog; a failure only shows a toast and leaves the
            // rows and their checks as they are.
            RestClient.asyPost(this,url, params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    System.out.println("删除特价商品:"+response.toString());
                    if(response.optString("code").equals("202")){
                        MyApplication.getInstance().outforce_login(GoodsSpecialListActivity.this);
                    }else if(response.optString("code").equals("200")){
                        // A full reload after the delete also leaves edit mode, through the
                        // success path of getStoreList.
                        getStoreList("load");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Toast.makeText(GoodsSpecialListActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Toast.makeText(GoodsSpecialListActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
                }
            });
        }
    }
    /**
     * Deletes one special by id and, on success, drops the row of that id, wherever a reload in
     * between has put it.
     */
    public void delSpecial(final int position,String goodid){
        String url = getString(R.string.address_base)+"seller/kick/special/delSpecial.htm";
        RequestParams params = new RequestParams();
        SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();

        parameters.put("userId", MyApplication.getInstance().getId());
        // Sends a single id with no trailing comma, to the same endpoint as the bulk delete.
        parameters.put("ids", goodid);

        String sign_create = MyApplication.getInstance().createSign(parameters);
        params.put("userId", MyApplication.getInstance().getId());
        params.put("ids", goodid);
        params.put("macId", new PhoneInfoUtils(GoodsSpecialListActivity.this).getDeviceid());
        params.put("sign", sign_create);
        System.out.println("删除特价商品:"+params);
        RestClient.asyPost(this,url, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("删除特价商品:"+response.toString());
                if(response.optString("code").equals("202")){
                    MyApplication.getInstance().outforce_login(GoodsSpecialListActivity.this);
                }else if(response.optString("code").equals("200")){
                    for (int i=0;i<data.size();i++){
                        if (data.get(i).getWareId().equals(goodid)) data.remove(i);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(GoodsSpecialListActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(GoodsSpecialListActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
            }
        });
    }
    public void selectGood( int position){
        // Any value other than "1" becomes "1". The position must be a valid index into data.
        if (data.get(position).getIsCheck().equals("1"))data.get(position).setIsCheck("0");
        else data.get(position).setIsCheck("1");
        adapter.notifyDataSetChanged();
    }
    public void jumpEditSpecial( int position){
        // Passes the row's id, name, image path, price and special price as string extras. No
        // result is awaited; the list reloads in onResume when this screen comes back.
        Intent intent = new Intent(this, AddSpecialGoodActivity.class);
        intent.putExtra("id",data.get(position).getWareId());
        intent.putExtra("name",data.get(position).getWareName());
        intent.putExtra("path",data.get(position).getWarePath());
        intent.putExtra("price",data.get(position).getWarePrice());
        intent.putExtra("specialprice",data.get(position).getWareSpecialPrice());
        startActivity(intent);
    }
    @Override
    public void onClick(View view) {
        // The edit case branches on the button's label. "编辑" enters edit mode (adapter edit flag
        // on, add hidden, bulk delete shown) and "取消" reverses it. Any other label does nothing,
        // so changing these strings changes the behaviour.
        switch (view.getId()) {
            case R.id.edit:
                if (edit.getText().toString().equals("编辑")) {
                    edit.setText("取消");
                    adapter.setIsEdit(true);
                    adapter.notifyDataSetChanged();
                    addWare.setVisibility(View.GONE);
                    outallactivity.setVisibility(View.VISIBLE);
                } else if (edit.getText().toString().equals("取消")) {
                    edit.setText("编辑");
                    adapter.setIsEdit(false);
                    adapter.notifyDataSetChanged();
                    addWare.setVisibility(View.VISIBLE);
                    outallactivity.setVisibility(View.GONE);
                }
                break;
            case R.id.addWare:
                // On return from the goods-selection screen, onResume reloads the list.
                Intent intent = new Intent(GoodsSpecialListActivity.this, GoodSpecialSelectGoodsActivity.class);
                startActivity(intent);
                break;
            case R.id.outallactivity:
                deleteAllSpectial();
                break;
            default:
                break;
        }
    }

}
