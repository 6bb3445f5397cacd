/*
 * Shows a seller's list of new orders, fetched page by page from the server: pull-to-refresh
 * reloads from the current time, and load-more continues from the createTime of the last order
 * parsed. A background thread posts a message every second, and the handler then decrements each
 * order's cancel countdown and refreshes the adapter. Accept, cancel and contact actions are
 * called with a list position. The accept and cancel requests are signed, and on success they
 * remove that position from the shared data list. Every request signs a sorted parameter map with
 * createSign, then sends the same fields plus the device id and the sign.
 */
package com.ixvafen.tohome.seller.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import android.support.v4.content.LocalBroadcastManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.TIMConversationType;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.adapters.NewOrderListAdapter;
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

public class NewOrderActivity extends BaseFragmentActivity {

	/**
	 * The one list behind the adapter. Loading appends to it, accept and cancel remove from it by
	 * position, and each tick changes its entries in place, so a position passed to receiptOrder
	 * or cancelOrder indexes this list as it is when the reply arrives.
	 */
	ArrayList<Order> data = new ArrayList<Order>();
	private NewOrderListAdapter adapter;

	/**
	 * Points at the latest created activity from onCreate on; nothing in this class clears it,
	 * including onDestroy.
	 */
	public static NewOrderActivity instance;

	private ListView neworderlist;
	MediaPlayer mp;
	Vibrator mVibrator;

	/**
	 * Sent as pageSize on every list request; a page that comes back empty turns load-more off.
	 */
	private int pageSize = 20;
	/**
	 * Cursor for load-more, holding the createTime of the last order parsed; it stays empty until
	 * a reply with at least one row arrives.
	 */
	private String lastTime = "";

	RefreshLayout refreshLayout;
	private ImageView noOrder;
	private RelativeLayout rl_noorder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_order);

		// Assigned before init so the static reference is set by the time the ticker thread
		// starts.
		instance = NewOrderActivity.this;
		init();
		// The push alias is set only when the stored user id is non-empty, with sequence number 1
		// and the user id itself as the alias.
		if (!MyApplication.getId().equals("")) {
			JPushInterface.resumePush(this);

			JPushInterface.setAlias(this, 1, MyApplication.getId());
		}
		System.out.println("rid==========:" + MyApplication.getId());

		registerMessageReceiver(); // used for receive msg

	}

	public void orderVoice() {
	}

	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	/**
	 * Registration goes through LocalBroadcastManager, so only intents sent through the app's
	 * local manager reach the receiver; it is unregistered in onDestroy.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		filter.addAction(JPushInterface.ACTION_MESSAGE_RECEIVED);
		filter.addAction(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		filter.addAction(JPushInterface.ACTION_REGISTRATION_ID);
		filter.addAction(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		filter.addAction(JPushInterface.ACTION_CONNECTION_CHANGE);
		filter.addAction(JPushInterface.ACTION_NOTIFICATION_OPENED);
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * Created in registerMessageReceiver and unregistered in onDestroy, so registerMessageReceiver
	 * must run before the activity is destroyed.
	 */
	private MessageReceiver mMessageReceiver;

	private void setCostomMsg(String msg) {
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
		// Interrupting the ticker makes its Thread.sleep throw, so run returns and no further tick
		// messages are posted to this activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		th.interrupt();
	}

	/**
	 * Built without a Looper argument during construction on the main thread, so handleMessage
	 * runs on the UI thread, where touching data and the adapter is allowed.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 arrives once a second from MyThread, so every order's orderCancelTime
			// counts down by one per tick. The field is kept as a String of whole seconds (0 when
			// the reply has none), so each tick parses it with Integer.valueOf and writes it back.
			switch (msg.what) {
			case 1:
				for (int i = 0; i < data.size(); i++) {
					// Example: an order loaded with orderCancelTime 30 shows 29 after the first
					// tick and 25 after five.
					data.get(i).setOrderCancelTime((Integer.valueOf(data.get(i).getOrderCancelTime()) - 1) + "");

					if (Integer.valueOf(data.get(i).getOrderCancelTime()) - 1 == 0) {
					}
				}
				adapter.notifyDataSetChanged();
				// The empty state is re-checked on every tick, so it also appears when accepting
				// removes the last order without a reload.
				if (data.size() == 0) {

					noOrder.setVisibility(View.VISIBLE);
					rl_noorder.setVisibility(View.VISIBLE);
				}
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Must run after setContentView because it looks up views. It binds the adapter to data, wires
	 * refresh, load-more and item clicks, then starts the ticker.
	 */
	private void init() {
		noOrder = (ImageView) findViewById(R.id.noorder);
		rl_noorder = (RelativeLayout) findViewById(R.id.rl_noorder);
		neworderlist = (ListView) findViewById(R.id.neworderlist);
		adapter = new NewOrderListAdapter(this, R.layout.activity_neworder_item, data);
		neworderlist.setAdapter(adapter);

		refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {

				// The time argument is overwritten inside getNewOrderList for "load" mode anyway.
				getNewOrderList(TimeUtil.getTime_hhmmss(System.currentTimeMillis()), "load");
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				// Passes lastTime as the time cursor, so the next page is requested relative to
				// the oldest order already shown.
				getNewOrderList(lastTime, "loadmore");
			}
		});

		neworderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NewOrderActivity.this, OrderDetailActivity.class);
				// The position indexes data directly because no header views are added to this
				// list.
				intent.putExtra("orderId", data.get(position).getOrderId());
				intent.putExtra("orderCode", data.get(position).getOrderCode());
				startActivity(intent);
			}
		});

		// One ticker per onCreate; onDestroy interrupts the thread held in th.
		th = new Thread(new MyThread());
		th.start();// 启动新线程
	}

	Thread th;

	/**
	 * Only sleeps and posts message 1 to handler; any exception, including the interrupt from
	 * onDestroy, ends the loop.
	 */
	public class MyThread implements Runnable {
		@Override
		public void run() {
			// Runs until onDestroy interrupts it and only posts messages; all list changes happen
			// on the handler's thread.
			while (true) {
				try {

					Thread.sleep(1000);
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);

				} catch (Exception e) {
					return;
				}
			}
		}
	}

	/** 获取新订单列表 **/
	public void getNewOrderList(String time, final String mloadtype) {
		// The empty state is hidden before each request and comes back only when a "load" returns
		// no rows or a tick finds data empty.
		noOrder.setVisibility(View.GONE);
		rl_noorder.setVisibility(View.GONE);
		// "load" resets pagination: it clears data, re-enables load-more and replaces time with
		// TimeUtil's formatting of the current millis.
		if (mloadtype.equals("load")) {

			data.clear();
			adapter.notifyDataSetChanged();

			refreshLayout.setEnableLoadMore(true);
			time = TimeUtil.getTime_hhmmss(System.currentTimeMillis());
		}

		String url = getString(R.string.address_base) + "seller/kick/order/newOrderList.htm";// 新订单列表
		RequestParams params = new RequestParams();
		// The TreeMap keeps the keys sorted, so createSign sees them in a fixed order. macId and
		// sign go only into the request, not into the signed map, so a field added to the request
		// must also be added here to be covered by the sign.
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getId());
		parameters.put("pageSize", "" + pageSize);
		parameters.put("time", time);
		parameters.put("sellStatus", "0");
		String sign_create = MyApplication.getInstance().createSign(parameters);
		params.put("userId", MyApplication.getId());
		params.put("pageSize", "" + pageSize);
		params.put("time", time);
		params.put("sellStatus", "0");
		params.put("macId", new PhoneInfoUtils(NewOrderActivity.this).getDeviceid());
		params.put("sign", sign_create);

		RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("新订单:" + response.toString());

				// Code "202" forces re-login and code "200" parses the page; any other code only
				// stops the refresh indicators and leaves the list unchanged.
				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(NewOrderActivity.this);
				} else if (response.optString("code").equals("200")) {
					try {
						JSONArray ja = response.getJSONArray("data");
						// An empty page shows the empty state only in load mode, but turns
						// load-more off in both modes until the next "load" turns it back on.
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
							order.setDeliveryTime(jo.getString("createTime"));
							// optInt yields 0 when the key is missing, so distance becomes "0".
							// orderCancelTime becomes "0" the same way, which the handler's
							// Integer.valueOf can still parse.
							order.setDistance(jo.optInt("distance") + "");
							order.setUserName(jo.optString("name"));
							order.setUserPhone(jo.optString("cellphone"));
							order.setAddress(jo.optString("address"));
							order.setServiceCost(jo.optString("serviceCost"));
							order.setOrderId(jo.optString("id"));
							order.setOrderCode(jo.optString("orderCode"));
							order.setTotalCost(jo.optString("sellIncome"));
							order.setBuyIMId(jo.optString("buyIMId"));
							order.setOrderCancelTime(jo.optInt("orderCancelTime") + "");
							// getJSONArray throws when productList is missing. The catch below
							// then skips the rest of the page, while rows already added stay in
							// data.
							JSONArray ja_ware = jo.getJSONArray("productList");
							ArrayList<Ware> warelist = new ArrayList<Ware>();
							for (int j = 0; j < ja_ware.length(); j++) {
								JSONObject jo_ware = ja_ware.getJSONObject(j);
								Ware ware = new Ware();
								ware.setWareId(jo_ware.optString("id"));
								ware.setWareName(jo_ware.optString("title"));
								ware.setWareCount(jo_ware.optString("quantity"));
								warelist.add(ware);
								// Every ware passes the same list reference, so the order ends up
								// with the full list; an order with an empty productList never
								// gets setGoodslist called.
								order.setGoodslist(warelist);
							}
							data.add(order);
							// Advances with every row, so rows created at times A, B and C leave
							// lastTime at C for the next load-more.
							lastTime = jo.getString("createTime");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs after the try, so rows parsed before a JSONException are still shown.
					adapter.notifyDataSetChanged();
				}

				// Both indicators are finished on every reply, whichever gesture started the
				// request.
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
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

	/** 接单 **/
	public void receiptOrder(final int position, String orderId, String orderCode) {
		// Accepts an order with a signed userId, orderId and orderCode. The position is captured
		// at call time and used unchanged when the reply arrives.
		String url = getString(R.string.address_base) + "seller/kick/order/receipt.htm";
		RequestParams params = new RequestParams();
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getId());
		parameters.put("orderId", orderId);
		parameters.put("orderCode", orderCode);
		String sign_create = MyApplication.getInstance().createSign(parameters);
		params.put("userId", MyApplication.getId());
		params.put("orderId", orderId);
		params.put("orderCode", orderCode);
		params.put("macId", new PhoneInfoUtils(NewOrderActivity.this).getDeviceid());
		params.put("sign", sign_create);
		showCustomProgrssDialog();
		RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("接单:" + response.toString());

				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(NewOrderActivity.this);
				} else if (response.optString("code").equals("200")) {
					data.remove(position);
					adapter.notifyDataSetChanged();
					// After removing the row, switches OrderDealActivity to page 1 through its
					// static instance.
					OrderDealActivity.instance.pageSetItem(1);
				} else {
					// Any other code shows the server's msg text and leaves the row in place.
					Toast.makeText(NewOrderActivity.this, response.optString("msg"), Toast.LENGTH_LONG).show();
				}
				hideCustomProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

				hideCustomProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

				hideCustomProgressDialog();
			}

		});
	}

	/** 取消订单 **/
	public void cancelOrder(final int position, String orderId, String orderCode, String refundReason) {
		// Like receiptOrder, but refundReason is both signed and sent.
		String url = getString(R.string.address_base) + "seller/kick/order/cancelOrder.htm";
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
		params.put("macId", new PhoneInfoUtils(NewOrderActivity.this).getDeviceid());
		params.put("sign", sign_create);
		showCustomProgrssDialog();
		RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("取消订单:" + response.toString());
				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(NewOrderActivity.this);
				} else if (response.optString("code").equals("200")) {
					data.remove(position);
					adapter.notifyDataSetChanged();
					// Cancelling the last remaining row triggers a fresh "load", so the empty
					// state comes from the server's answer rather than from the ticker.
					if (data.size() == 0) {
						getNewOrderList(TimeUtil.getTime_hhmmss(System.currentTimeMillis()), "load");
					}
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

	/**
	 * Holds the open cancel-reason dialog so the click listener can read its uuid field and
	 * dismiss it.
	 */
	private CommentReplayDialog commentReplayDialog = null;

	/**
	 * Shared by both AlertDialog builders; each call replaces the reference, and the listeners
	 * dismiss whichever dialog it holds at click time.
	 */
	private AlertDialog confirmDeleteDialog = null;

	private void AlertStoreNoUseDialog() {
		// The dialog is shown before its window's content is set, because AlertDialog installs its
		// own layout when shown; in this variant tv_phone only dismisses.
		confirmDeleteDialog = new AlertDialog.Builder(this).create();// 创建对话框
		confirmDeleteDialog.show();
		confirmDeleteDialog.setContentView(R.layout.activity_order_connect_dialog);
		confirmDeleteDialog.getWindow().setContentView(R.layout.activity_order_connect_dialog); // 进行窗体的布局设置
		confirmDeleteDialog.setCanceledOnTouchOutside(true);
		confirmDeleteDialog.setCancelable(true); // 点后退键是否能退出Dialog

		TextView tv_ok = (TextView) confirmDeleteDialog.getWindow().findViewById(R.id.tv_phone);

		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDeleteDialog.dismiss();
			}
		});
	}

	/**
	 * The sure button reads the trimmed text from the dialog's uuid field. Empty text shows a
	 * toast and keeps the dialog open; otherwise it calls cancelOrder and dismisses.
	 */
	public void AlertCancelDialog(final int position, final String orderId, final String orderCode) {
		commentReplayDialog = new CommentReplayDialog(NewOrderActivity.this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_sure:
					String reason = commentReplayDialog.uuid.getText().toString().trim();
					if (reason.equals("") || reason == null) {
						Toast.makeText(NewOrderActivity.this, "请输入取消原因", Toast.LENGTH_LONG).show();

					} else {
						cancelOrder(position, orderId, orderCode, reason);
						commentReplayDialog.dismiss();
					}
					break;
				case R.id.btn_cancel:
					commentReplayDialog.dismiss();
					break;
				}
			}
		});
		commentReplayDialog.showAtLocation(neworderlist, Gravity.CENTER, 0, 0);
		// The hint is set after the dialog is shown, on the same uuid field the sure button later
		// reads.
		commentReplayDialog.uuid.setHint("请输入取消原因");
	}

	/**
	 * Reuses the connect-dialog layout: tv_phone opens the dialer with the buyer's number, and
	 * tv_im opens ChatActivity for a one-to-one conversation with buyIMId.
	 */
	public void AlertConnectUser(int position, String buyIMId, final String mcellphone) {
		confirmDeleteDialog = new AlertDialog.Builder(this).create();// 创建对话框
		confirmDeleteDialog.show();
		confirmDeleteDialog.setContentView(R.layout.activity_order_connect_dialog);
		confirmDeleteDialog.getWindow().setContentView(R.layout.activity_order_connect_dialog); // 进行窗体的布局设置
		confirmDeleteDialog.setCanceledOnTouchOutside(true);
		confirmDeleteDialog.setCancelable(true); // 点后退键是否能退出Dialog

		EditText text = (EditText) confirmDeleteDialog.getWindow().findViewById(R.id.edittext);
		TextView tv_phone = (TextView) confirmDeleteDialog.getWindow().findViewById(R.id.tv_phone);
		TextView tv_im = (TextView) confirmDeleteDialog.getWindow().findViewById(R.id.tv_im);
		tv_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills in the dialer, so the user still places the call and no
				// call permission is used.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// This local Uri named data shadows the order list field inside this listener.
				Uri data = Uri.parse("tel:" + mcellphone);
				intent.setData(data);
				startActivity(intent);
				confirmDeleteDialog.dismiss();
			}
		});
		tv_im.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewOrderActivity.this, ChatActivity.class);
				intent.putExtra("identify", buyIMId);
				intent.putExtra("type", TIMConversationType.C2C);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				confirmDeleteDialog.dismiss();
			}
		});
	}

}
