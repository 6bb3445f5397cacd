/*
 * Lists a seller's orders with a pending refund request in a pull-to-refresh ListView and lets the
 * seller agree to or refuse each refund. getNewOrderList fills the shared data list that the
 * adapter renders, and pages by sending the createTime of the last loaded order as the cursor.
 * agreeRefund and refuseRefund remove a row by its list position once the server returns code 200.
 * Each request puts its business fields into a sorted map to build the sign, then sends the same
 * fields plus the device id and that sign. The public dialog methods let the seller dial or chat
 * with the buyer, or enter a refusal reason before refuseRefund runs.
 */
package com.ixvafen.tohome.seller.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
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
import com.tencent.imsdk.TIMConversationType;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.adapters.ReturnOrderListAdapter;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.model.Order;
import com.ixvafen.tohome.seller.model.Ware;
import com.ixvafen.tohome.seller.utils.PhoneInfoUtils;
import com.ixvafen.tohome.seller.utils.TimeUtil;
import com.ixvafen.tohome.seller.widgets.CommentReplayDialog;
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnOrderActivity extends BaseFragmentActivity {

	/**
	 * Set in onCreate so other screens can reach the live instance; it holds the most recently
	 * created one until that one is destroyed.
	 */
	public static ReturnOrderActivity instance;

	/**
	 * Shared by reference with the adapter and changed in place, so each notifyDataSetChanged
	 * shows its current contents; positions passed to agreeRefund and refuseRefund index into it.
	 */
	ArrayList<Order> data = new ArrayList<Order>();
	private ReturnOrderListAdapter adapter;
	private ListView neworderlist;
	/**
	 * Sent as a string in both the signed map and the request params.
	 */
	private int pageSize = 20;
	/**
	 * Paging cursor: the createTime of the last order appended. It stays empty until a page
	 * arrives, so a load-more before any load sends an empty time.
	 */
	private String lastTime = "";
	CommentReplayDialog commentReplayDialog;
	/**
	 * Holds the contact dialog from AlertConnectUser and is replaced on each call so its click
	 * handlers can dismiss it.
	 */
	private AlertDialog confirmDeleteDialog = null;

	private RelativeLayout rl_noOrder;
	private ImageView noOrder;
	RefreshLayout refreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_order);
		// Set before init so the instance is reachable as soon as the views are wired.
		instance = this;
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
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared only when it still points here, so a newer instance created before this one is
		// destroyed stays reachable.
		if (instance == this) instance = null;
	}

	private void init() {
		noOrder = (ImageView) findViewById(R.id.noorder);
		rl_noOrder = (RelativeLayout) findViewById(R.id.rl_noorder);

		neworderlist = (ListView) findViewById(R.id.neworderlist);
		adapter = new ReturnOrderListAdapter(this, R.layout.activity_neworder_item, data);
		neworderlist.setAdapter(adapter);

		refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// The time passed here is replaced inside getNewOrderList anyway, because the
				// "load" branch takes the current time again.
				getNewOrderList(TimeUtil.getTime_hhmmss(System.currentTimeMillis()), "load");
			}
		});

		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {

				// Continues from the createTime of the last order already shown.
				getNewOrderList(lastTime, "loadmore");

			}
		});

		neworderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ReturnOrderActivity.this, OrderDetailActivity.class);
				// The clicked position is used directly as the index into data, which holds
				// because no header views are added to the list here.
				intent.putExtra("orderId", data.get(position).getOrderId());
				intent.putExtra("orderCode", data.get(position).getOrderCode());
				startActivity(intent);

			}
		});

	}

	/**
	 * 获取退款订单
	 */
	public void getNewOrderList(String time, String mloadtype) {
		noOrder.setVisibility(View.GONE);
		rl_noOrder.setVisibility(View.GONE);

		// A full reload empties the list, turns load-more back on in case an earlier empty page
		// turned it off, and starts again from the current time.
		if (mloadtype.equals("load")) {
			data.clear();
			adapter.notifyDataSetChanged();
			refreshLayout.setEnableLoadMore(true);
			time = TimeUtil.getTime_hhmmss(System.currentTimeMillis());
		}

		String url = getString(R.string.address_base) + "seller/kick/order/refundOrderList.htm";
		RequestParams params = new RequestParams();
		// The TreeMap keeps keys sorted for createSign; its four values must match those put into
		// params below, while macId and sign are left out of the signed set.
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getInstance().getId());// 用户id
		parameters.put("pageSize", "" + pageSize);// 数目
		parameters.put("time", time);
		parameters.put("refundStatus", "1");// 退款状态
		String sign_create = MyApplication.getInstance().createSign(parameters);

		params.put("userId", MyApplication.getInstance().getId());// 用户id
		params.put("pageSize", "" + pageSize);// 数目
		params.put("time", time);
		params.put("refundStatus", "1");// 退款状态
		params.put("macId", new PhoneInfoUtils(this).getDeviceid());// 设备id
		params.put("sign", sign_create);// 签名

		RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("退款订单:" + response.toString());
				// Only code "200" is parsed; any other code leaves the list unchanged and just
				// ends the refresh or load-more animation.
				if (response.optString("code").equals("200")) {
					try {
						JSONArray ja = response.getJSONArray("data");

						// On an empty page the placeholder is shown only for a full load, and
						// load-more is turned off in both cases. A non-empty page shorter than
						// pageSize leaves load-more on.
						if (ja.length() == 0) {
							if (mloadtype.equals("load")) {
								noOrder.setVisibility(View.VISIBLE);
								rl_noOrder.setVisibility(View.VISIBLE);
							}
							refreshLayout.setEnableLoadMore(false);
						}

						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = (JSONObject) ja.get(i);
							Order order = new Order();
							// getString throws JSONException when a key is missing, which ends the
							// loop at the catch; orders already added stay in the list.
							order.setCreateTime(jo.getString("createTime"));
							order.setStatus(jo.getString("sellStatus"));
							order.setRefundStatus(jo.getString("refundStatus"));
							// The delivery time is filled from createTime, so both fields hold the
							// same value.
							order.setDeliveryTime(jo.getString("createTime"));
							// optInt yields 0 when distance is missing, giving the string "0".
							order.setDistance(jo.optInt("distance") + "");
							order.setUserName(jo.optString("name"));
							order.setUserPhone(jo.optString("cellphone"));
							order.setAddress(jo.optString("address"));
							order.setServiceCost(jo.optString("serviceCost"));
							order.setOrderId(jo.optString("id"));
							order.setRefundAmount(jo.optString("refundAmount"));
							order.setRefundReason(jo.optString("refundReason"));
							order.setTotalCost(jo.optString("sellIncome"));
							order.setOrderCode(jo.optString("orderCode"));
							order.setBuyIMId(jo.optString("buyIMId"));

							// productList is required: getJSONArray throws when it is absent,
							// ending parsing like a missing createTime. With an empty array
							// setGoodslist is never called for that order.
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
							// Updated for each order, so after the loop it holds the last order's
							// createTime. For example, if a page of 20 ends with createTime T, the
							// next load-more sends time=T.
							lastTime = jo.getString("createTime");

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs even after a JSONException, so a partly parsed page is still shown.
					adapter.notifyDataSetChanged();
				}
				// Both finish calls are made because this one callback serves both pull-to-refresh
				// and load-more.
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG)
						.show();
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG)
						.show();
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
			}
		});

	}

	public void AlertConnectUser(int position, String buyIMId, String mcellphone) {
		confirmDeleteDialog = new AlertDialog.Builder(this).create();
		// show() is called first so the dialog's window exists before its content is replaced with
		// the custom layout; the findViewById calls below search that window.
		confirmDeleteDialog.show();
		confirmDeleteDialog.setContentView(R.layout.activity_order_connect_dialog);
		confirmDeleteDialog.getWindow().setContentView(R.layout.activity_order_connect_dialog);
		confirmDeleteDialog.setCanceledOnTouchOutside(true);
		confirmDeleteDialog.setCancelable(true);
		EditText text = (EditText) confirmDeleteDialog.getWindow().findViewById(R.id.edittext);

		TextView tv_phone = (TextView) confirmDeleteDialog.getWindow().findViewById(R.id.tv_phone);
		TextView tv_im = (TextView) confirmDeleteDialog.getWindow().findViewById(R.id.tv_im);

		tv_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:" + mcellphone);
				intent.setData(data);
				startActivity(intent);

				confirmDeleteDialog.dismiss();
			}
		});

		tv_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens a one-to-one chat with the buyer's IM id; NEW_TASK is set on the intent
				// before starting it.
				Intent intent = new Intent(ReturnOrderActivity.this, ChatActivity.class);
				intent.putExtra("identify", buyIMId);
				intent.putExtra("type", TIMConversationType.C2C);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

				confirmDeleteDialog.dismiss();
			}
		});

	}

	public void AlertRefuseRefund(final int position, final String orderId, final String orderCode) {
		// The same listener handles both buttons, told apart by view id; the dialog is dismissed
		// on cancel or after a valid reason is sent.
		commentReplayDialog = new CommentReplayDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_sure:
					String reason = commentReplayDialog.uuid.getText().toString().trim();
					// The text is trimmed, so a whitespace-only reason is rejected and the dialog
					// stays open with a toast.
					if (reason.equals("") || reason == null) {
						Toast.makeText(ReturnOrderActivity.this, "请输入拒绝原因", Toast.LENGTH_LONG).show();
					} else {
						refuseRefund(position, orderId, orderCode, reason);
						commentReplayDialog.dismiss();
					}
					break;
				case R.id.btn_cancel:
					commentReplayDialog.dismiss();
					break;
				default:
					break;
				}
			}
		});

		// Shown centred over the list, anchored to the ListView; the hint is set on the input
		// field after showing.
		commentReplayDialog.showAtLocation(neworderlist, Gravity.CENTER, 0, 0);
		commentReplayDialog.uuid.setHint("请输入拒绝原因");

	}

	/**
	 * 拒绝退款
	 */
	public void refuseRefund(final int position, String orderId, String orderCode, String refundReason) {
		String url = getString(R.string.address_base) + "seller/kick/order/refuseRefund.htm";
		RequestParams params = new RequestParams();
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getInstance().getId());// 用户id
		parameters.put("orderId", orderId);
		parameters.put("orderCode", orderCode);
		parameters.put("rejectReason", refundReason);
		String sign_create = MyApplication.getInstance().createSign(parameters);

		params.put("userId", MyApplication.getInstance().getId());// 用户id
		params.put("orderId", orderId);
		params.put("orderCode", orderCode);
		params.put("rejectReason", refundReason);
		params.put("macId", new PhoneInfoUtils(this).getDeviceid());// 设备id
		params.put("sign", sign_create);// 签名

		// Every callback path below hides this progress dialog again.
		showCustomProgrssDialog();

		RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("拒绝退款:" + response.toString());
				// Code "202" sends the user to a forced login; "200" removes the row; any other
				// code only hides the progress dialog.
				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(ReturnOrderActivity.this);
				} else if (response.optString("code").equals("200")) {
					// The row is removed by index, not by orderId, so this relies on data not
					// having been reloaded between the request and the response.
					data.remove(position);
					adapter.notifyDataSetChanged();
					// The live OrderDealActivity is reached through its static instance without a
					// null check, so that activity must exist when a refusal succeeds.
					OrderDealActivity.instance.pageSetItem(1);
				}
				hideCustomProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				hideCustomProgressDialog();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG)
						.show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hideCustomProgressDialog();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG)
						.show();
			}
		});

	}

	/**
	 * 同意退款
	 */
	public void agreeRefund(final int position, String orderId, String orderCode) {
		String url = getString(R.string.address_base) + "seller/kick/order/agreeRefund.htm";
		RequestParams params = new RequestParams();
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getInstance().getId());// 用户id
		parameters.put("orderId", orderId);
		parameters.put("orderCode", orderCode);
		String sign_create = MyApplication.getInstance().createSign(parameters);

		params.put("userId", MyApplication.getInstance().getId());// 用户id
		params.put("orderId", orderId);
		params.put("orderCode", orderCode);
		params.put("macId", new PhoneInfoUtils(this).getDeviceid());// 设备id
		params.put("sign", sign_create);// 签名

		showCustomProgrssDialog();

		RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("同意退款:" + response.toString());
				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(ReturnOrderActivity.this);
				} else if (response.optString("code").equals("200")) {
					data.remove(position);
					adapter.notifyDataSetChanged();
				}
				hideCustomProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				hideCustomProgressDialog();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG)
						.show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hideCustomProgressDialog();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG)
						.show();
			}
		});

	}

}
