/*
 * Shows a paged list of the seller's orders for a stored search date, fetched with sellStatus "3",
 * with pull-to-refresh, load-more and taps that open order details. getCompletedOrderList with
 * "load" clears the list and starts from the current time, while load-more passes lastTime, the
 * createTime of the last order parsed, to continue the list. Every request builds a sorted map of
 * its fields, signs it with createSign, then sends the same fields plus the device id and that
 * signature. receiptOrder and cancelOrder post an action on one order and remove its row by index
 * on code 200; AlertCancelDialog collects a refund reason and then calls cancelOrder. A response
 * code of "202" from any of the three endpoints forces a new login.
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
import com.ixvafen.tohome.seller.adapters.OrderSearchCanceledListAdapter;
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

public class OrderSearchCanceledActivity extends BaseFragmentActivity {

	public static OrderSearchCanceledActivity instance = null;

	private ListView neworderlist;
	private OrderSearchCanceledListAdapter adapter;
	RefreshLayout refreshLayout;
	/**
	 * Backing list shared with the adapter, the item click handler and the remove(position) calls,
	 * so list positions and indexes into this list must stay in step.
	 */
	ArrayList<Order> data = new ArrayList<Order>();
	private ImageView noOrder;
	private RelativeLayout rl_noorder;
	/**
	 * Sent as the string "20" with each request; load more is switched off only when a page comes
	 * back empty, so a last page of 5 rows leaves it on and the next pull returns 0 rows and turns
	 * it off.
	 */
	private int pageSize = 20;
	/**
	 * Paging cursor: stays empty until the first page is parsed, then holds the createTime of the
	 * last order read, and is sent as time on load more.
	 */
	private String lastTime = "";

	/**
	 * Replaced by a new dialog each time AlertCancelDialog runs.
	 */
	private AlertDialog confirmDeleteDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_order);
		// This static field keeps the latest created instance until onDestroy clears it.
		instance = this;
		init();
		// The first load, pull-to-refresh and load-more all use the date stored by
		// MyApplication.getOrderSearchDate().
		getCompletedOrderList(MyApplication.getInstance().getOrderSearchDate(), TimeUtil.getTime_hhmmss(System.currentTimeMillis()), "load");
	}

	@Override
	protected void findViewById() {
	}

	private void init() {
		noOrder = (ImageView) findViewById(R.id.noorder);
		rl_noorder = (RelativeLayout) findViewById(R.id.rl_noorder);
		neworderlist = (ListView) findViewById(R.id.neworderlist);
		// The adapter is built on the same data list, so adding to, clearing or removing from data
		// followed by notifyDataSetChanged updates the rows.
		adapter = new OrderSearchCanceledListAdapter(this, R.layout.activity_neworder_item, data);
		neworderlist.setAdapter(adapter);

		refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				getCompletedOrderList(MyApplication.getInstance().getOrderSearchDate(), TimeUtil.getTime_hhmmss(System.currentTimeMillis()), "load");
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				// Passes lastTime rather than the current time, so the request continues from the
				// last order already shown.
				getCompletedOrderList(MyApplication.getInstance().getOrderSearchDate(), lastTime, "loadmore");
			}
		});
		neworderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(OrderSearchCanceledActivity.this, OrderDetailActivity.class);
				// Reads the id and code of the tapped row straight from data by position.
				intent.putExtra("orderId", data.get(position).getOrderId());
				intent.putExtra("orderCode", data.get(position).getOrderCode());
				startActivity(intent);
			}
		});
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
		// Cleared only if the static still points here, so a newer instance created before this
		// one is destroyed keeps its reference.
		if (instance == this) instance = null;
	}

	// 已完成订单数据
	public void getCompletedOrderList(String mdate, String time, final String mloadtype) {
		noOrder.setVisibility(View.GONE);
		rl_noorder.setVisibility(View.GONE);
		// A fresh load clears the old rows at once and turns load more back on, since an earlier
		// empty page may have turned it off.
		if (mloadtype.equals("load")) {
			data.clear();
			adapter.notifyDataSetChanged();
			refreshLayout.setEnableLoadMore(true);
			time = TimeUtil.getTime_hhmmss(System.currentTimeMillis());
		}
		String url = getString(R.string.address_base) + "seller/kick/order/completedOrderList.htm";
		RequestParams params = new RequestParams();
		// The signature covers only these five sorted entries; macId and sign are added to params
		// afterwards and are not part of it.
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getInstance().getId());
		parameters.put("pageSize", pageSize + "");
		parameters.put("time", time);
		parameters.put("dateTime", mdate);
		parameters.put("sellStatus", "3");
		String sign_create = MyApplication.getInstance().createSign(parameters);
		params.put("userId", MyApplication.getInstance().getId());
		params.put("pageSize", pageSize + "");
		params.put("time", time);
		params.put("dateTime", mdate);
		params.put("sellStatus", "3");
		params.put("macId", new PhoneInfoUtils(this).getDeviceid());
		params.put("sign", sign_create);
		RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("已完成订单:" + response.toString());
				// "202" forces a login, "200" parses the page, and any other code leaves data
				// unchanged while still stopping the refresh indicators.
				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(OrderSearchCanceledActivity.this);
				} else if (response.optString("code").equals("200")) {
					try {
						JSONArray ja = response.getJSONArray("data");
						// An empty page shows the empty-state views only on a fresh load, but
						// disables load more on either load type.
						if (ja.length() == 0) {
							if (mloadtype.equals("load")) {
								noOrder.setVisibility(View.VISIBLE);
								rl_noorder.setVisibility(View.VISIBLE);
							}
							refreshLayout.setEnableLoadMore(false);
						}
						// A JSONException stops parsing the remaining rows, but the orders added
						// before it stay in data and the adapter is still notified.
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = (JSONObject) ja.get(i);
							Order order = new Order();
							order.setCreateTime(jo.getString("createTime"));
							order.setStatus(jo.getString("sellStatus"));
							order.setDeliveryTime(jo.getString("createTime"));
							// optInt yields 0 for a missing distance, so the stored text becomes
							// "0".
							order.setDistance(jo.optInt("distance") + "");
							order.setUserName(jo.optString("name"));
							order.setUserPhone(jo.optString("cellphone"));
							order.setAddress(jo.optString("address"));
							order.setServiceCost(jo.optString("serviceCost"));
							order.setOrderId(jo.optString("id"));
							order.setOrderCode(jo.optString("orderCode"));
							order.setTotalCost(jo.optString("sellIncome"));
							order.setOrderCancelTime(jo.optString("orderCancelTime"));

							// getJSONArray throws when productList is absent, which ends parsing
							// at this order; the goods list is set inside the inner loop, so an
							// empty productList leaves it unset.
							JSONArray ja_ware = jo.getJSONArray("productList");
							ArrayList<Ware> warelist = new ArrayList<Ware>();
							for (int j = 0; j < ja_ware.length(); j++) {
								JSONObject jo_ware = ja_ware.getJSONObject(j);
								Ware ware = new Ware();
								ware.setWareId(jo_ware.optString("id"));
								ware.setWareName(jo_ware.optString("title"));
								ware.setWareCount(jo_ware.optString("quantity"));
								warelist.add(ware);
								order.setGoodslist(warelist);
							}
							data.add(order);
							// Updated for each order, so after a page of 20 orders it holds the
							// 20th order's createTime.
							lastTime = jo.getString("createTime");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
				}
				// The same handler serves refresh and load more, so both indicators are stopped
				// here.
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// On either failure overload the list is left as it was; only a toast is shown and
				// both indicators are stopped.
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
			}

		});
	}

	/**
	 * 接单
	 */
	public void receiptOrder(final int position, String orderId, String orderCode) {
		String url = getString(R.string.address_base) + "seller/kick/order/receipt.htm";
		RequestParams params = new RequestParams();
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getInstance().getId());
		parameters.put("orderId", orderId);
		parameters.put("orderCode", orderCode);
		String sign_create = MyApplication.getInstance().createSign(parameters);
		params.put("userId", MyApplication.getInstance().getId());
		params.put("orderId", orderId);
		params.put("orderCode", orderCode);
		params.put("macId", new PhoneInfoUtils(this).getDeviceid());
		params.put("sign", sign_create);
		// The progress dialog is shown before the request and hidden in each success and failure
		// callback.
		showCustomProgrssDialog();
		RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("接单:" + response.toString());
				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(OrderSearchCanceledActivity.this);
				} else if (response.optString("code").equals("200")) {
					data.remove(position);
					adapter.notifyDataSetChanged();
				}
				hideCustomProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
				hideCustomProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
				hideCustomProgressDialog();
			}
		});
	}

	/**
	 * 拒单
	 */
	public void cancelOrder(final int position, String orderId, String orderCode, String refundReason) {
		String url = getString(R.string.address_base) + "seller/kick/order/cancelOrder.htm";
		RequestParams params = new RequestParams();
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getInstance().getId());
		parameters.put("orderId", orderId);
		parameters.put("orderCode", orderCode);
		parameters.put("refundReason", refundReason);
		String sign_create = MyApplication.getInstance().createSign(parameters);
		params.put("userId", MyApplication.getInstance().getId());
		params.put("orderId", orderId);
		params.put("orderCode", orderCode);
		params.put("refundReason", refundReason);
		params.put("macId", new PhoneInfoUtils(this).getDeviceid());
		params.put("sign", sign_create);
		showCustomProgrssDialog();
		RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("取消订单:" + response.toString());
				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(OrderSearchCanceledActivity.this);
				} else if (response.optString("code").equals("200")) {
					data.remove(position);
					adapter.notifyDataSetChanged();
				}
				hideCustomProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
				hideCustomProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
				hideCustomProgressDialog();
			}
		});
	}

	/**
	 * 提示取消订单
	 */
	public void AlertCancelDialog(final int position, final String orderId, final String orderCode) {
		confirmDeleteDialog = new AlertDialog.Builder(this).create();
		// The custom layout is set after show() so that it replaces the dialog's default content.
		confirmDeleteDialog.show();
		confirmDeleteDialog.setContentView(R.layout.activity_ordre_cancel_dialog);
		confirmDeleteDialog.getWindow().setContentView(R.layout.activity_ordre_cancel_dialog);
		// With both set to false, neither outside taps nor the back key close the dialog; only its
		// two buttons do.
		confirmDeleteDialog.setCanceledOnTouchOutside(false);
		confirmDeleteDialog.setCancelable(false);
		EditText text = (EditText) confirmDeleteDialog.getWindow().findViewById(R.id.edittext);
		TextView tv_confirm_sure = (TextView) confirmDeleteDialog.getWindow().findViewById(R.id.tv_confirm_sure);
		TextView tv_confirm_cancel = (TextView) confirmDeleteDialog.getWindow().findViewById(R.id.tv_confirm_cancel);
		tv_confirm_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The reason is read when the button is clicked and sent as typed, including an
				// empty string.
				cancelOrder(position, orderId, orderCode, text.getText().toString());
				confirmDeleteDialog.dismiss();
			}
		});
		tv_confirm_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirmDeleteDialog.dismiss();
			}
		});

	}
}
