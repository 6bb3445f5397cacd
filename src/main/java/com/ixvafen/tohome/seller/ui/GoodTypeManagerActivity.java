/*
 * Shows a seller's goods types fetched from the server and lets the user reorder them by dragging
 * in a sort mode, then save the new order. It also offers public methods to open the edit screen,
 * open the add-goods screen, or delete a type. `data_typelist` is the one list shared with the
 * adapter: `getGoodsType` refills it on every resume, the drag callbacks reorder it in place, and
 * `saveNewSort` sends its ids in list order. Sort mode is the `isEdit` flag kept in step with the
 * adapter and the back/cancel/save/sort/add visibilities. Every request signs its parameters, adds
 * the device id, and treats code "202" as forced re-login and "200" as success.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.SlideAndDragListView;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.adapters.GoodTypeManagerAdapter;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.model.GoodType;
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
 * Registers itself for every list, drag, slide, menu, delete, scroll and click callback, so all
 * list events are routed into this activity.
 */
public class GoodTypeManagerActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener, SlideAndDragListView.OnDragDropListener, SlideAndDragListView.OnSlideListener,
        SlideAndDragListView.OnMenuItemClickListener, SlideAndDragListView.OnItemDeleteListener,
        View.OnClickListener {

    /**
     * Back and cancel share the top-left slot: exactly one of them is visible, cancel while in
     * sort mode and back otherwise.
     */
    private ImageView iv_back,iv_cancel;
    /**
     * `save` appears only in sort mode, while `sortType` and `addType` are hidden during it.
     */
    private TextView save,sortType,addType;
    private SlideAndDragListView slideAndDragListView;
    /**
     * Built over the same `data_typelist` reference, so changes to the list show up after
     * `notifyDataSetChanged`.
     */
    private GoodTypeManagerAdapter adapter;
    /**
     * Holds the row picked up in `onDragViewStart` so that the later move and drop callbacks can
     * place the same object.
     */
    private GoodType mDraggedEntity;
    /**
     * Row order in this list is the display order and also the order that `saveNewSort` submits to
     * the server.
     */
    ArrayList<GoodType> data_typelist = new ArrayList<>();
    Menu mMenu;
    /**
     * True while in sort mode; each switch of this flag is paired with `adapter.setIsEdit` so the
     * rows and the buttons agree.
     */
    private Boolean isEdit=false;
    /**
     * On API 21 and above, lays content out behind a fully transparent status bar. On 19–20 only
     * the translucent flag is available, and below 19 nothing changes.
     */
    private void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN makes the window draw under the status bar.
            // DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for `setStatusBarColor` to take effect.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19表示4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here means that returning from the add or edit screens shows the server's
        // current list.
        getGoodsType();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any `findViewById` call below, or the lookups return null.
        setContentView(R.layout.activity_good_type_manager);
        setStatusBarFullTransparent();
        iv_back = (ImageView) findViewById(R.id.back);
        iv_back.setOnClickListener(this);
        iv_cancel = (ImageView) findViewById(R.id.cancel);
        iv_cancel.setOnClickListener(this);
        iv_cancel.setVisibility(View.GONE);
        save = (TextView) findViewById(R.id.save);
        save.setOnClickListener(this);
        sortType = (TextView) findViewById(R.id.sortType);
        sortType.setOnClickListener(this);
        addType = (TextView) findViewById(R.id.addType);
        addType.setOnClickListener(this);
        slideAndDragListView = (SlideAndDragListView) findViewById(R.id.typelist);
        // Zero header and footer counts leave every row draggable.
        slideAndDragListView.setNotDragHeaderCount(0);
        slideAndDragListView.setNotDragFooterCount(0);
        // The adapter is created here, before `initSlideAndDragListView` attaches it and before
        // `onResume` calls `getGoodsType`, which notifies it.
        adapter = new GoodTypeManagerAdapter(GoodTypeManagerActivity.this, R.layout.activity_good_type_manager_item, data_typelist, slideAndDragListView);
        initSlideAndDragListView();
    }

    /**
     * Attaches the menu, the adapter and all listeners to the list; it must run after the adapter
     * exists.
     */
    private void initSlideAndDragListView() {
        SlideAndDragListView listView = slideAndDragListView;
        //=======menu
        mMenu = new Menu(true);
        listView.setMenu(mMenu);
        //======listView
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnDragDropListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnSlideListener(this);
        listView.setOnMenuItemClickListener(this);
        listView.setOnItemDeleteListener(this);
        listView.setOnScrollListener(this);
    }

    /**
     * Replaces the local list with the server's types for the current seller.
     */
    private void getGoodsType() {
        // Clearing and notifying first empties the screen while the request is in flight, so no
        // stale rows remain.
        data_typelist.clear();
        adapter.notifyDataSetChanged();
        final String url = getString(R.string.address_base) + "seller/kick/goodsType/getGoodsType.htm";
        RequestParams params = new RequestParams();
        // The sign is computed over a sorted map of the signed fields, here only `userId`; `macId`
        // is sent but is not part of that map.
        SortedMap<Object, Object> parameters = new TreeMap();
        parameters.put("userId", MyApplication.getInstance().getId());
        String sign_create = MyApplication.getInstance().createSign(parameters);
        params.put("userId", MyApplication.getInstance().getId());
        params.put("macId", new PhoneInfoUtils(GoodTypeManagerActivity.this).getDeviceid());
        params.put("sign", sign_create);
        //开始请求
        RestClient.asyPost(GoodTypeManagerActivity.this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("获取商品分类列表:" + response.toString());
                if (response.optString("code").equals("202")) {
                    MyApplication.getInstance().outforce_login(GoodTypeManagerActivity.this);
                } else if (response.optString("code").equals("200")) {
                    JSONArray ja = null;
                    try {
                        // A missing or non-array "data" field throws `JSONException`, which is
                        // caught below and only printed.
                        ja = response.getJSONArray("data");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);
                            GoodType goodType = new GoodType();
                            // `optString` yields an empty string for absent fields, so a type
                            // without "num" still gets added.
                            goodType.setId(jo.optString("id"));
                            goodType.setTypeName(jo.optString("name"));
                            goodType.setTypeNum(jo.optString("num"));
                            data_typelist.add(goodType);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(GoodTypeManagerActivity.this, response.optString("msg"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(GoodTypeManagerActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(GoodTypeManagerActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
            }

        });
    }

    /**
     * Empty because the views are looked up directly in `onCreate`.
     */
    @Override
    protected void findViewById() {
    }

    /**
     * The three drag callbacks work as a sequence: start records the row, moved shifts it inside
     * the list, and down writes it at its final index and refreshes.
     */
    @Override
    public void onDragViewStart(int beginPosition) {
        mDraggedEntity = data_typelist.get(beginPosition);
    }

    @Override
    public void onDragDropViewMoved(int fromPosition, int toPosition) {
        // Remove-then-insert moves the dragged object. Example: [A,B,C] with moved(0,2) removes A
        // to give [B,C], then inserts at 2 to give [B,C,A].
        data_typelist.remove(fromPosition);
        data_typelist.add(toPosition, mDraggedEntity);
    }

    @Override
    public void onDragViewDown(int finalPosition) {
        // Puts the recorded row at the drop index and redraws. Nothing reaches the server until
        // save is pressed.
        data_typelist.set(finalPosition, mDraggedEntity);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSlideOpen(View view, View parentView, int position, int direction) {

    }

    @Override
    public void onSlideClose(View view, View parentView, int position, int direction) {
    }

    /**
     * Maps the clicked button to a result code for the menu. Direction -1 gives 1 for button 0 and
     * 2 for button 1. Direction 1 gives 1 only for button 1. Every other combination gives 0.
     */
    @Override
    public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
        // 返回值交给菜单决定点击后的动作
        int i = 0;
        switch (direction) {
            case -1:
                switch (buttonPosition) {
                    case 0:
                        i = 1;
                        break;
                    case 1:
                        i = 2;
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (buttonPosition) {
                    case 1:
                        i = 1;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return i;
    }

    @Override
    public void onItemDeleteAnimationFinished(View view, int position) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Every scroll state is accepted and ignored.
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                break;
            case SCROLL_STATE_FLING:
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the long click unconsumed.
        return false;
    }

    /**
     * Public entry points with no caller in this class. Each one reads the type at `position` from
     * `data_typelist`, so the index must be valid for the current list.
     */
    public void jumpEditType(int position) {
        Intent intent = new Intent(GoodTypeManagerActivity.this, GoodTypeManagerEditActivity.class);
        // The edit screen receives the type's id and its current name as extras "id" and
        // "typeName".
        intent.putExtra("id", data_typelist.get(position).getId());
        intent.putExtra("typeName", data_typelist.get(position).getTypeName());
        startActivity(intent);
    }

    public void jumpAddType(int position) {
        Intent intent = new Intent(GoodTypeManagerActivity.this, GoodsInHouseAddTypeActivity.class);
        // The add-goods screen receives the type's id under the key "typeId".
        intent.putExtra("typeId", data_typelist.get(position).getId());
        System.out.println("typeId:" + data_typelist.get(position).getId());
        startActivity(intent);
    }

    /**
     * Deletes the type at `position` on the server and, only on code "200", removes that same
     * index locally without reloading.
     */
    public void delGoodsType(final int position) {
        /**
         * 删除
         *  userId：卖家id
         *  id：类型id
         * */
        System.out.println("1707:" + position + "/" + data_typelist.get(position).getId() + "/" + data_typelist.get(position).getTypeName());
        final String url = getString(R.string.address_base) + "seller/kick/goodsType/delGoodsType.htm";
        RequestParams params = new RequestParams();
        // Both "id" and "userId" are signed; the TreeMap keeps their order fixed for `createSign`.
        SortedMap<Object, Object> parameters = new TreeMap();
        parameters.put("id", data_typelist.get(position).getId());
        parameters.put("userId", MyApplication.getInstance().getId());
        String sign_create = MyApplication.getInstance().createSign(parameters);
        //组装请求参数
        params.put("id", data_typelist.get(position).getId());
        params.put("userId", MyApplication.getInstance().getId());
        params.put("macId", new PhoneInfoUtils(GoodTypeManagerActivity.this).getDeviceid());
        params.put("sign", sign_create);
        // Shown before the request; every callback path below hides it again.
        showCustomProgrssDialog();
        //开始请求
        RestClient.asyPost(GoodTypeManagerActivity.this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("获取商品分类删除:" + response.toString());
                if (response.optString("code").equals("202")) {
                    MyApplication.getInstance().outforce_login(GoodTypeManagerActivity.this);
                } else if (response.optString("code").equals("200")) {
                    // Uses the `position` captured when the request was made, so it relies on the
                    // list not changing while the request is pending.
                    data_typelist.remove(position);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(GoodTypeManagerActivity.this, response.optString("msg"), Toast.LENGTH_LONG).show();
                }
                hideCustomProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(GoodTypeManagerActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
                hideCustomProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(GoodTypeManagerActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
                hideCustomProgressDialog();
            }

        });
    }

    //排序
    private void saveNewSort() {
        /**
         * 排序
         *  userId：卖家id
         *  ids：商品栏目id (用“,”逗号分割)
         * */
        for (int i=0;i<data_typelist.size();i++)
        {
            System.out.println("新顺序:"+data_typelist.get(i).getTypeName());
        }
        // Joins the ids in current list order with commas. Example: ids 5, 9, 3 build "5,9,3," and
        // the trailing comma is cut, giving "5,9,3".
        String newids="";
        for (int i=0;i<data_typelist.size();i++)
        {
            newids+=data_typelist.get(i).getId()+",";
        }
        // The guard keeps `substring` from running on an empty string, where `length()-1` would be
        // -1.
        if (!newids.equals("")) {
            newids=newids.substring(0,newids.length()-1);
        }
        System.out.println("新顺序str:"+newids);
        // With no types there is nothing to reorder. The page leaves sort mode locally without
        // calling the server.
        if (newids.equals(""))
        {
            iv_cancel.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);
            save.setVisibility(View.GONE);
            adapter.setIsEdit(false);
            adapter.notifyDataSetChanged();
            sortType.setVisibility(View.VISIBLE);
            addType.setVisibility(View.VISIBLE);
            isEdit=false;
        }else{
            // Sends the joined id string as "ids", and signs it together with "userId".
            final String url = getString(R.string.address_base) + "seller/kick/goodsType/updateGoodsTypeOrderBy.htm";
            RequestParams params = new RequestParams();
            SortedMap<Object, Object> parameters = new TreeMap();
            parameters.put("userId", MyApplication.getInstance().getId());
            parameters.put("ids",  newids);
            String sign_create = MyApplication.getInstance().createSign(parameters);
            //组装请求参数
            params.put("userId", MyApplication.getInstance().getId());
            params.put("ids",  newids);
            params.put("macId", new PhoneInfoUtils(GoodTypeManagerActivity.this).getDeviceid());
            params.put("sign", sign_create);
            //开始请求
            showCustomProgrssDialog();
            RestClient.asyPost(GoodTypeManagerActivity.this, url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    System.out.println("提交新顺序:" + response.toString());
                    // Sort mode is left only when the server has saved the order.
                    if (response.optString("code").equals("202")) {
                        MyApplication.getInstance().outforce_login(GoodTypeManagerActivity.this);
                    } else if (response.optString("code").equals("200")) {
                        iv_cancel.setVisibility(View.GONE);
                        iv_back.setVisibility(View.VISIBLE);
                        save.setVisibility(View.GONE);
                        adapter.setIsEdit(false);
                        adapter.notifyDataSetChanged();
                        sortType.setVisibility(View.VISIBLE);
                        addType.setVisibility(View.VISIBLE);
                        isEdit=false;
                    } else {
                        // On any other code, sort mode stays active so the user can retry or
                        // cancel.
                        Toast.makeText(GoodTypeManagerActivity.this, response.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                    hideCustomProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Toast.makeText(GoodTypeManagerActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
                    hideCustomProgressDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Toast.makeText(GoodTypeManagerActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
                    hideCustomProgressDialog();
                }

            });
        }
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by resource id. Back leaves the screen, and save submits the order.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                saveNewSort();  //保存排序
                break;
            // Cancel leaves sort mode and reloads from the server, which discards any local
            // reordering.
            case R.id.cancel:
                iv_cancel.setVisibility(View.GONE);
                iv_back.setVisibility(View.VISIBLE);
                save.setVisibility(View.GONE);
                adapter.setIsEdit(false);
                adapter.notifyDataSetChanged();
                hideCustomProgressDialog();
                sortType.setVisibility(View.VISIBLE);
                addType.setVisibility(View.VISIBLE);
                isEdit=false;
                getGoodsType();
                break;
            // Pressing sort type toggles sort mode. Entering shows save and hides the sort and add
            // buttons; the adapter is notified so the rows redraw in the new mode.
            case R.id.sortType:
                iv_back.setVisibility(View.GONE);
                iv_cancel.setVisibility(View.VISIBLE);
                if (!isEdit)
                {
                    save.setVisibility(View.VISIBLE);
                    adapter.setIsEdit(true);
                    isEdit=true;
                    sortType.setVisibility(View.GONE);
                    addType.setVisibility(View.GONE);
                }else{
                    save.setVisibility(View.GONE);
                    adapter.setIsEdit(false);
                    isEdit=false;
                    sortType.setVisibility(View.VISIBLE);
                    addType.setVisibility(View.VISIBLE);
                }
                System.out.println("1720:"+data_typelist.size());
                adapter.notifyDataSetChanged();
                break;
            case R.id.addType:
                // Opens the add-type screen. The reload in `onResume` later picks up the new type.
                Intent intent_addType=new Intent(GoodTypeManagerActivity.this,GoodTypeManagerAddActivity.class);
                startActivity(intent_addType);
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isEdit)
            {
                iv_cancel.setVisibility(View.GONE);
                iv_back.setVisibility(View.VISIBLE);
                save.setVisibility(View.GONE);
                adapter.setIsEdit(false);
                adapter.notifyDataSetChanged();
                hideCustomProgressDialog();
                sortType.setVisibility(View.VISIBLE);
                addType.setVisibility(View.VISIBLE);
                isEdit=false;
                getGoodsType();
            }else{
                finish();
            }
        }
        // Only back is consumed; other keys keep their default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
