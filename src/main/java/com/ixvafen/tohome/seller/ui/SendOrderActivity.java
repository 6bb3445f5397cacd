/*
 * Keeps an in-memory list of orders in delivery, filled from the server by getNewOrderList and
 * shown through SendOrderListAdapter, with public methods that change it for row actions. A
 * pull-to-refresh calls the loader with "load", which clears the list and starts from the current
 * time. Load-more calls it with "loadmore" and lastTime, the createTime of the last row received.
 * orderConfirm and orderError post a signed request and, on code 200, remove the order at the
 * given position from the same list. AlertErrorDialog collects the reason for orderError, and
 * AlertConnectUser offers a phone call or a chat with the buyer.
 */
package com.ixvafen.tohome.seller.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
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
import com.ixvafen.tohome.seller.adapters.SendOrderListAdapter;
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

/**
 * Orders in delivery (sellStatus 1): the same list as NewOrderActivity, loaded by a pull and paged
 * by the createTime cursor; its rows confirm delivery, report a problem or contact the buyer.
 */
public class SendOrderActivity extends BaseFragmentActivity {

	/**
	 * Assigned in onCreate to the activity being created; the shown code never resets it.
	 */
	public static SendOrderActivity instance;

	/**
	 * Backing list shared with the adapter; the positions passed to orderConfirm and orderError
	 * index into it, and each change here is followed by notifyDataSetChanged.
	 */
	ArrayList<Order> data = new ArrayList<Order>();
	private SendOrderListAdapter adapter;
	private ListView neworderlist;
	/**
	 * Sent as the string "20"; only an empty page turns load-more off, so a short page such as 5
	 * rows still allows one more request.
	 */
	private int pageSize = 20;
	/**
	 * Paging cursor: the createTime of the last order parsed, sent as time by load-more; it starts
	 * empty, so a load-more before any load sends an empty time.
	 */
	private String lastTime = "";
	CommentReplayDialog commentReplayDialog;
	private AlertDialog confirmDeleteDialog = null;

	RefreshLayout refreshLayout;
	private ImageView noOrder;
	private RelativeLayout rl_noorder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up in init, not in the empty findViewById override.
		setContentView(R.layout.activity_new_order);
		instance = this;
		init();
	}

	@Override
	protected void findViewById() {
	}

	private void init() {
		noOrder = (ImageView) findViewById(R.id.noorder);
		rl_noorder = (RelativeLayout) findViewById(R.id.rl_noorder);
		neworderlist = (ListView) findViewById(R.id.neworderlist);
		adapter = new SendOrderListAdapter(this, R.layout.activity_neworder_item, data);
		neworderlist.setAdapter(adapter);

		refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// For "load" the time passed here is replaced inside getNewOrderList by a fresh
				// current time anyway.
				getNewOrderList(TimeUtil.getTime_hhmmss(System.currentTimeMillis()), "load");
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				// Continues from the createTime of the last row already shown.
				getNewOrderList(lastTime, "loadmore");
			}
		});

		neworderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the detail of the tapped row, passing that row's orderId and orderCode.
				Intent intent = new Intent(SendOrderActivity.this, OrderDetailActivity.class);
				intent.putExtra("orderId", data.get(position).getOrderId());
				intent.putExtra("orderCode", data.get(position).getOrderCode());
				startActivity(intent);
			}
		});
	}

	/** 配送中订单列表 **/
	public void getNewOrderList(String time, final String mloadtype) {
		// The empty-list placeholder is hidden before every request and shown again only when a
		// "load" returns no rows.
		noOrder.setVisibility(View.GONE);
		rl_noorder.setVisibility(View.GONE);
		// A reload empties the list first and re-enables load-more, which an earlier empty page
		// may have turned off.
		if (mloadtype.equals("load")) {
			data.clear();
			adapter.notifyDataSetChanged();
			refreshLayout.setEnableLoadMore(true);
			time = TimeUtil.getTime_hhmmss(System.currentTimeMillis());
		}

		String url = getString(R.string.address_base) + "seller/kick/order/newOrderList.htm";
		RequestParams params = new RequestParams();
		// The TreeMap sorts its keys, so createSign receives pageSize, sellStatus, time and userId
		// in that order; macId and sign are sent but are not part of the signed map.
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getId());
		parameters.put("pageSize", "" + pageSize);
		parameters.put("time", time);
		// sellStatus "1" selects orders in delivery.
		parameters.put("sellStatus", "1");
		String sign_create = MyApplication.getInstance().createSign(parameters);
		params.put("userId", MyApplication.getId());
		params.put("pageSize", "" + pageSize);
		params.put("time", time);
		params.put("sellStatus", "1");
		params.put("macId", new PhoneInfoUtils(SendOrderActivity.this).getDeviceid());
		params.put("sign", sign_create);

		RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Code 202 forces a new login; any code other than 200 or 202 leaves the list
				// unchanged but still ends the refresh and load-more animations below.
				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(SendOrderActivity.this);
				} else if (response.optString("code").equals("200")) {
					try {
						JSONArray ja = response.getJSONArray("data");
						// An empty page shows the placeholder only on a "load", and in both cases
						// turns load-more off until the next "load".
						if (ja.length() == 0) {
							if (mloadtype.equals("load")) {
								noOrder.setVisibility(View.VISIBLE);
								rl_noorder.setVisibility(View.VISIBLE);
							}
							refreshLayout.setEnableLoadMore(false);
						}
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = (JSONObject) ja.get(i);
							Order order = new Order();
							order.setCreateTime(jo.getString("createTime"));
							order.setStatus(jo.getString("sellStatus"));
							// The delivery time shown is the order's createTime as well.
							order.setDeliveryTime(jo.getString("createTime"));
							// optInt gives 0 when distance is missing, so the row shows "0".
							order.setDistance(jo.optInt("distance") + "");
							order.setUserName(jo.optString("name"));
							order.setUserPhone(jo.optString("cellphone"));
							order.setAddress(jo.optString("address"));
							order.setServiceCost(jo.optString("serviceCost"));
							order.setOrderId(jo.optString("id"));
							order.setOrderCode(jo.optString("orderCode"));
							order.setTotalCost(jo.optString("sellIncome"));
							order.setBuyIMId(jo.optString("buyIMId"));
							// getJSONArray throws when productList is missing; the catch then
							// stops parsing, keeping the orders already added and lastTime from
							// the last of them.
							JSONArray ja_ware = jo.getJSONArray("productList");
							ArrayList<Ware> warelist = new ArrayList<Ware>();
							for (int j = 0; j < ja_ware.length(); j++) {
								JSONObject jo_ware = ja_ware.getJSONObject(j);
								Ware ware = new Ware();
								ware.setWareId(jo_ware.optString("id"));
								ware.setWareName(jo_ware.optString("title"));
								ware.setWareCount(jo_ware.optString("quantity"));
								warelist.add(ware);
							}
							order.setGoodslist(warelist);
							data.add(order);
							// Updated per order, so after the loop it holds the last row's
							// createTime, the cursor for the next load-more.
							lastTime = jo.getString("createTime");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs even after a JSONException, so the rows parsed before the error are
					// displayed.
					adapter.notifyDataSetChanged();
				}
				// Both are finished because the same callback serves a refresh and a load-more.
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// On a network failure the list stays as it was and only a toast is shown.
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail),
						Toast.LENGTH_LONG).show();
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail),
						Toast.LENGTH_LONG).show();
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
			}
		});
	}

	/** 确认送达 **/
	public void orderConfirm(final int position, String orderId, String orderCode) {
		// The signed map holds orderCode, orderId and userId; macId and sign go to the request
		// only.
		String url = getString(R.string.address_base) + "seller/kick/order/orderConfirm.htm";
		RequestParams params = new RequestParams();
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getId());
		parameters.put("orderId", orderId);
		parameters.put("orderCode", orderCode);
		String sign_create = MyApplication.getInstance().createSign(parameters);
		params.put("userId", MyApplication.getId());
		params.put("orderId", orderId);
		params.put("orderCode", orderCode);
		params.put("macId", new PhoneInfoUtils(this).getDeviceid());
		params.put("sign", sign_create);
		// The progress dialog is hidden in every callback below.
		showCustomProgrssDialog();
		RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// On 200 the row at the position captured when the request started is removed, so
				// that position must still match the same order when the reply arrives; other
				// codes show the server's msg.
				if (response.optString("code").equals("200")) {
					data.remove(position);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
				}
				hideCustomProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				hideCustomProgressDialog();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail),
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hideCustomProgressDialog();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail),
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/** 异常配送 **/
	public void orderError(final int position, String orderId, String orderCode, String refundReason) {
		// refundReason is both signed and sent, next to orderCode, orderId and userId.
		String url = getString(R.string.address_base) + "seller/kick/order/orderError.htm";
		RequestParams params = new RequestParams();
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getId());
		parameters.put("orderId", orderId);
		parameters.put("orderCode", orderCode);
		parameters.put("refundReason", refundReason);
		String sign_create = MyApplication.getInstance().createSign(parameters);
		params.put("userId", MyApplication.getId());
		params.put("orderId", orderId);
		params.put("orderCode", orderCode);
		params.put("refundReason", refundReason);
		params.put("macId", new PhoneInfoUtils(this).getDeviceid());
		params.put("sign", sign_create);
		showCustomProgrssDialog();
		RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Same reply handling as orderConfirm, plus a forced new login on code 202.
				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(SendOrderActivity.this);
				} else if (response.optString("code").equals("200")) {
					data.remove(position);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
				}
				hideCustomProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail),
						Toast.LENGTH_LONG).show();
				hideCustomProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail),
						Toast.LENGTH_LONG).show();
				hideCustomProgressDialog();
			}
		});
	}

	/** Asks for the delivery problem and reports it only when the trimmed text is non-empty. */
	public void AlertErrorDialog(final int position, final String orderId, final String orderCode) {
		commentReplayDialog = new CommentReplayDialog(SendOrderActivity.this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_sure:
					// uuid is the dialog's text field; the reason is trimmed, so spaces alone
					// count as empty and the dialog stays open.
					String reason = commentReplayDialog.uuid.getText().toString().trim();
					if (reason.equals("")) {
						Toast.makeText(SendOrderActivity.this, "请输入异常原因", Toast.LENGTH_LONG).show();
					} else {
						// The dialog closes as soon as the request is sent, before any reply
						// arrives.
						orderError(position, orderId, orderCode, reason);
						commentReplayDialog.dismiss();
					}
					break;
				case R.id.btn_cancel:
					commentReplayDialog.dismiss();
					break;
				}
			}
		});
		// The hint is set after the popup is shown; it is centred over the order list.
		commentReplayDialog.showAtLocation(neworderlist, Gravity.CENTER, 0, 0);
		commentReplayDialog.uuid.setHint("请输入异常原因");
	}

	/**
	 * Tapping tv_phone opens the dialer with the buyer's number filled in (ACTION_DIAL does not
	 * place the call); tapping tv_im opens ChatActivity for a one-to-one conversation with
	 * buyIMId; either choice closes the dialog.
	 */
	public void AlertConnectUser(int position, final String buyIMId, final String mcellphone) {
		confirmDeleteDialog = new AlertDialog.Builder(this).create();
		confirmDeleteDialog.show();
		confirmDeleteDialog.setContentView(R.layout.activity_order_connect_dialog);
		confirmDeleteDialog.getWindow().setContentView(R.layout.activity_order_connect_dialog);
		confirmDeleteDialog.setCanceledOnTouchOutside(true);
		confirmDeleteDialog.setCancelable(true);
		// The two text views are looked up in the dialog window after its layout has been set.
		TextView tv_phone = (TextView) confirmDeleteDialog.getWindow().findViewById(R.id.tv_phone);
		TextView tv_im = (TextView) confirmDeleteDialog.getWindow().findViewById(R.id.tv_im);
		tv_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + mcellphone));
				startActivity(intent);
				confirmDeleteDialog.dismiss();
			}
		});
		tv_im.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SendOrderActivity.this, ChatActivity.class);
				intent.putExtra("identify", buyIMId);
				intent.putExtra("type", TIMConversationType.C2C);
				// The chat screen is started with FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				confirmDeleteDialog.dismiss();
			}
		});
	}
}
