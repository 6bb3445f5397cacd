/*
 * Shows a paged list of completed orders for the date held by MyApplication, fetched with signed
 * POST requests. getCompletedOrderList is the core: a "load" call clears the list and asks from
 * the current time, and a "loadmore" call sends lastTime, the createTime of the last parsed order,
 * to get the next page. Pull-to-refresh and load-more gestures both go through it, and tapping a
 * row opens the detail screen. receiptOrder and cancelOrder post an action for one row and drop
 * that row from data on a 200 reply. AlertCancelDialog collects a reason before calling
 * cancelOrder.
 */
package com.ixvafen.tohome.seller.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.adapters.OrderSearchFinishedListAdapter;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.model.Order;
import com.ixvafen.tohome.seller.model.Ware;
import com.ixvafen.tohome.seller.utils.PhoneInfoUtils;
import com.ixvafen.tohome.seller.utils.TimeUtil;
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSearchFinishedActivity extends BaseFragmentActivity{

	private ListView neworderlist;
	private OrderSearchFinishedListAdapter adapter;
	/**
	 * The adapter holds this same list object, and row positions index into it for item clicks and
	 * for removal after receipt or cancel, so every change must be followed by
	 * notifyDataSetChanged.
	 */
	ArrayList<Order> data = new ArrayList<Order>();
	/**
	 * Sent to the server as a string, so each page request is for "20" orders.
	 */
	private int pageSize = 20;
	private RelativeLayout rl_noorder;
	/**
	 * Paging cursor: it starts empty and is overwritten for each parsed order, so after a page it
	 * holds the createTime of the last element of the returned array.
	 */
	private String lastTime = "";//最后一单的时间
	private ImageView noOrder;
	public static OrderSearchFinishedActivity instance;
	RefreshLayout refreshLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_order);
		// The static field lets other code reach this activity until onDestroy clears it.
		instance = this;
		init();
		// The time argument here does not matter, because a "load" call replaces it with the
		// current time.
		getCompletedOrderList(MyApplication.getOrderSearchDate(), TimeUtil.getTime_hhmmss(System.currentTimeMillis()),"load");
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
		super.onDestroy();
		// Clears the field only if it still points at this activity, so a newer instance set in
		// its own onCreate is not wiped when an older one is destroyed.
		if (instance == this) instance = null;
	}

	/**初始化**/
	private void init(){
		noOrder = (ImageView) findViewById(R.id.noorder);
		rl_noorder = (RelativeLayout) findViewById(R.id.rl_noorder);
		neworderlist = (ListView) findViewById(R.id.neworderlist);
		// The adapter gets the shared data list rather than a copy, so later additions and
		// removals appear after a notify.
		adapter = new OrderSearchFinishedListAdapter(this, R.layout.activity_neworder_item, data);
		neworderlist.setAdapter(adapter);
		refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				getCompletedOrderList(MyApplication.getOrderSearchDate(), TimeUtil.getTime_hhmmss(System.currentTimeMillis()),"load");
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				// Continues from lastTime; if no page has arrived yet, this sends the empty
				// initial value.
				getCompletedOrderList(MyApplication.getOrderSearchDate(), lastTime,"loadmore");
			}
		});
		neworderlist.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(OrderSearchFinishedActivity.this, OrderDetailActivity.class);
				intent.putExtra("orderId", data.get(position).getOrderId());
				intent.putExtra("orderCode", data.get(position).getOrderCode());
				startActivity(intent);
			}
		});
	}
	private AlertDialog confirmDeleteDialog = null;
	/**查询已完成订单
	 * @param mdate 时间
	 * @param time 查询时间
	 * **/
	public void getCompletedOrderList(String mdate,String time,final String mloadtype) {
		// Empty-state views are hidden before every request and shown again only when a "load"
		// returns an empty array.
		noOrder.setVisibility(View.GONE);
		rl_noorder.setVisibility(View.GONE);
		// Only the exact string "load" resets the list; any other value, such as "loadmore",
		// appends to it. Load more is re-enabled here because a previous empty page may have
		// disabled it.
		if(mloadtype.equals("load")){
			data.clear();
			adapter.notifyDataSetChanged();
			refreshLayout.setEnableLoadMore(true);
			// A fresh load always starts from now, whatever time the caller passed.
			time = TimeUtil.getTime_hhmmss(System.currentTimeMillis());
		}
		
		String url = getString(R.string.address_base)
				+ "seller/kick/order/completedOrderList.htm";
		RequestParams params = new RequestParams();
		// The TreeMap keeps the keys sorted for createSign. macId and sign are added only to
		// params, so they are not part of the signed values, while the other five are copied over
		// unchanged.
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getId());
		parameters.put("pageSize", "" + pageSize);
		parameters.put("time", time);
		parameters.put("dateTime", mdate);
		parameters.put("sellStatus", "2");

		String sign_create = MyApplication.getInstance().createSign(parameters);
		params.put("userId", MyApplication.getId());
		params.put("pageSize", "" + pageSize);
		params.put("time", time);
		params.put("dateTime", mdate);
		params.put("sellStatus", "2");
		params.put("macId", new PhoneInfoUtils(this).getDeviceid());
		params.put("sign", sign_create);
		System.out.println("已完成订单参数:" + params);

		RestClient.asyPost(getApplicationContext(), url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println("已完成订单:" + response.toString());
						// Only code "200" is parsed; any other code leaves data untouched, but the
						// refresh indicators are still finished below.
						if (response.optString("code").equals("200")) {
							try {
								JSONArray ja = response.getJSONArray("data");
								// An empty page turns off load more; on a "load" it also shows the
								// empty-state views, while on "loadmore" the list simply stays as
								// it was.
								if(ja.length() == 0){
									if(mloadtype.equals("load")){
										noOrder.setVisibility(View.VISIBLE);
										rl_noorder.setVisibility(View.VISIBLE);
									}
									refreshLayout.setEnableLoadMore(false);
								}
								for (int i = 0; i < ja.length(); i++) {
									// createTime, sellStatus and productList are read with get
									// calls that throw JSONException when missing, which ends the
									// loop and keeps the orders already added. The opt reads fall
									// back to defaults instead.
									JSONObject jo = (JSONObject) ja.get(i);
									Order order = new Order();
									order.setCreateTime(jo.getString("createTime"));
									order.setStatus(jo.getString("sellStatus"));
									// The delivery time is filled from createTime, not from a
									// separate field.
									order.setDeliveryTime(jo.getString("createTime"));
									// optInt gives 0 when distance is absent or not numeric, so
									// the stored text becomes "0".
									order.setDistance(jo.optInt("distance") + "");
									order.setUserName(jo.optString("name"));
									order.setUserPhone(jo.optString("cellphone"));
									order.setAddress(jo.optString("address"));
									order.setServiceCost(jo.optString("serviceCost"));
									order.setOrderId(jo.optString("id"));
									order.setOrderCode(jo.optString("orderCode"));
									order.setTotalCost(jo.optString("sellIncome"));
									order.setOrderCancelTime(jo.optString("orderCancelTime"));
									JSONArray ja_ware = jo.getJSONArray("productList");
									ArrayList<Ware> warelist = new ArrayList<Ware>();
									for (int j = 0; j < ja_ware.length(); j++) {
										JSONObject jo_ware = ja_ware.getJSONObject(j);
										Ware ware = new Ware();
										ware.setWareId(jo_ware.optString("id"));
										ware.setWareName(jo_ware.optString("title"));
										ware.setWareCount(jo_ware.optString("quantity"));
										warelist.add(ware);
										// The same list is set again on every pass, so an empty
										// productList leaves setGoodslist uncalled for that order.
										order.setGoodslist(warelist);
									}
									data.add(order);
									// For example, orders at 10:05 and then 09:40 leave lastTime
									// at 09:40, and the next load-more asks from there.
									lastTime = jo.getString("createTime");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Runs even after a JSONException, so partly parsed pages are still
							// shown.
							adapter.notifyDataSetChanged();
						}
						// Both indicators are finished because the handler does not track whether
						// a refresh or a load-more started the request.
						refreshLayout.finishRefresh();
						refreshLayout.finishLoadMore();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Both failure overloads only toast and stop the indicators, leaving the
						// current list as it is.
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
						refreshLayout.finishRefresh();
						refreshLayout.finishLoadMore();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
						refreshLayout.finishRefresh();
						refreshLayout.finishLoadMore();
					}
				});
	}
	/**接单**/
	public void receiptOrder(final int position,String order_id,String orderCode) {
		// position is captured when the call is made and is used as the index into data when the
		// reply arrives.
		String url = getString(R.string.address_base)
				+ "seller/kick/order/receipt.htm";
		RequestParams params = new RequestParams();
		
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getId());
		parameters.put("orderId", order_id);
		parameters.put("orderCode", orderCode);

		String sign_create = MyApplication.getInstance().createSign(parameters);
		params.put("userId", MyApplication.getId());
		params.put("orderId", order_id);
		params.put("orderCode", orderCode);
		params.put("macId", new PhoneInfoUtils(this).getDeviceid());
		params.put("sign", sign_create);

		// The progress dialog is hidden in every callback path below, whatever the outcome.
		showCustomProgrssDialog();
		RestClient.asyPost(getApplicationContext(), url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println("接单:" + response.toString());
						// Code "202" sends the user through the forced-logout path, "200" removes
						// the row, and any other code changes nothing apart from hiding the
						// progress dialog.
						if (response.optString("code").equals("202")) {
							MyApplication.getInstance().outforce_login(OrderSearchFinishedActivity.this);
						} else if (response.optString("code").equals("200")) {
							data.remove(position);
							adapter.notifyDataSetChanged();
						}
						hideCustomProgressDialog();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
						hideCustomProgressDialog();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
						hideCustomProgressDialog();
					}
				});
	}
	/**取消订单**/
	public void cancelOrder(final int position,String order_id,String orderCode,String refundReason) {
		// Same signing pattern as the receipt request, with refundReason added to both the signed
		// map and the sent params.
		String url = getString(R.string.address_base)
				+ "seller/kick/order/cancelOrder.htm";
		RequestParams params = new RequestParams();
		
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getId());
		parameters.put("orderId", order_id);
		parameters.put("orderCode", orderCode);
		parameters.put("refundReason", refundReason);
		
		String sign_create = MyApplication.getInstance().createSign(parameters);
		params.put("userId", MyApplication.getId());
		params.put("orderId", order_id);
		params.put("orderCode", orderCode);
		params.put("refundReason", refundReason);
		params.put("macId", new PhoneInfoUtils(this).getDeviceid());
		params.put("sign", sign_create);
		
		showCustomProgrssDialog();
		RestClient.asyPost(getApplicationContext(), url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println("取消订单:" + response.toString());
						// Reply handling matches receiptOrder: "202" forces logout and "200"
						// removes the row at the captured position.
						if (response.optString("code").equals("202")) {
							MyApplication.getInstance().outforce_login(OrderSearchFinishedActivity.this);
						} else if (response.optString("code").equals("200")) {
							data.remove(position);
							adapter.notifyDataSetChanged();
						}
						hideCustomProgressDialog();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
						hideCustomProgressDialog();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
						hideCustomProgressDialog();
					}
				});
	}
	public void AlertCancelDialog(final int position,final String order_id,final String orderCode) {
		// The dialog is shown first, and then its window content is replaced with the custom
		// cancel layout, whose views are looked up from that window.
		confirmDeleteDialog = new AlertDialog.Builder(this).create();
		confirmDeleteDialog.show();
		confirmDeleteDialog.setContentView(R.layout.activity_ordre_cancel_dialog);
		confirmDeleteDialog.getWindow().setContentView(R.layout.activity_ordre_cancel_dialog);
		// With both flags off, neither an outside touch nor the back key closes it, so only the
		// two buttons can dismiss it.
		confirmDeleteDialog.setCanceledOnTouchOutside(false);
		confirmDeleteDialog.setCancelable(false);
		EditText text = (EditText) confirmDeleteDialog.getWindow().findViewById(R.id.edittext);

		TextView tv_confirm_sure = (TextView) confirmDeleteDialog.getWindow().findViewById(R.id.tv_confirm_sure);
		TextView tv_confirm_cancel = (TextView) confirmDeleteDialog.getWindow().findViewById(R.id.tv_confirm_cancel);
		tv_confirm_sure.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {
	        	// The reason is read when confirm is tapped and may be an empty string. The dialog
	        	// is dismissed right away, while the request continues on its own.
	        	cancelOrder(position, order_id,orderCode,text.getText().toString());
				confirmDeleteDialog.dismiss();
	        }
	    });
		tv_confirm_cancel.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {
	        	// Closing here sends no request and leaves the list unchanged.
	        	confirmDeleteDialog.dismiss();
	        }
	    });
	}

}
