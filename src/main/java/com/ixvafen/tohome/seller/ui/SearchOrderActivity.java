/*
 * Searches the seller's orders by order code and shows the results in a pull-to-refresh list. A
 * search posts a signed request through searchOrder, parses the reply into Order objects appended
 * to data, and the adapter draws that same list. Load-more pages on from lastTime, the createTime
 * of the last row received. A background thread posts a tick each second; the main-thread handler
 * counts every order's orderCancelTime down by one and redraws the list. The public receiptOrder,
 * cancelOrder and dialog methods act on a row position and remove that row from data when the
 * server answers code 200.
 */
package com.ixvafen.tohome.seller.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.ixvafen.tohome.seller.adapters.SearchOrderListAdapter;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.model.Order;
import com.ixvafen.tohome.seller.model.Ware;
import com.ixvafen.tohome.seller.utils.PhoneInfoUtils;
import com.ixvafen.tohome.seller.utils.TimeUtil;
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchOrderActivity extends BaseFragmentActivity {
	/**
	 * Static reference to the last created instance, used by other screens to call back into this
	 * one; onDestroy clears it.
	 */
	public static SearchOrderActivity instance = null;
	private ListView neworderlist;
	private SearchOrderListAdapter adapter;
	private ImageView noOrder,back;
	private TextView search;
	private EditText et_search;

	RefreshLayout refreshLayout;
	/**
	 * Shared with the adapter, which is built over this same list, so every change here must be
	 * followed by notifyDataSetChanged to reach the screen.
	 */
	ArrayList<Order> data = new ArrayList<Order>();
	/**
	 * Sent as the string "20" both in the signature and in the request.
	 */
	private int pageSize = 20;
	/**
	 * Paging cursor: empty until a page arrives, then the createTime of the last order parsed;
	 * load-more sends it as the time field.
	 */
	private String lastTime = "";
	/** The code the current results were searched for; load-more pages on with it. */
	private String searchedCode = "";

	/**
	 * On API 21 and up, content is laid out behind the status bar and the bar is painted
	 * transparent; on 19 and 20 only the translucent flag is available, so the bar is tinted
	 * rather than clear.
	 */
	private void setStatusBarFullTransparent() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0 
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19表示4.4
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_order);
		// Set before init so the static reference exists as soon as the screen's listeners can
		// fire.
		instance = this;
		init();
	}

	/**
	 * Left empty because every view is looked up in init.
	 */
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
		// Interrupting wakes the ticker thread out of Thread.sleep with an exception, which its
		// catch turns into a return, ending the per-second messages.
		th.interrupt();
		// The check keeps a newer instance's reference from being cleared when an older one is
		// destroyed later.
		if (instance == this) instance = null;
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐藏输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				// Finishing is delayed 300 ms to give the keyboard time to hide first. TimerTask
				// runs on a background thread; the task cancels its Timer, ending that thread.
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						finish();
						timer.cancel();
					}
				};
				timer.schedule(task, 300);
			}
		});

		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {    //搜索按钮
					//搜索逻辑
					if (et_search.getText().toString() == null || et_search.getText().toString().equals("")){
						Toast.makeText(SearchOrderActivity.this, "请输入订单号", Toast.LENGTH_LONG).show();
					}else {
						searchOrder(et_search.getText().toString(),TimeUtil.getTime_hhmmss(System.currentTimeMillis()),"load");
					}
					// Returning true consumes the search key so the keyboard does not act on it
					// further.
					return true;
				}
				return false;
			}
		});

		search = (TextView) findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (et_search.getText().toString() == null || et_search.getText().toString().equals("")){
					Toast.makeText(SearchOrderActivity.this, "请输入订单号", Toast.LENGTH_LONG).show();
				}else {
					searchOrder(et_search.getText().toString(),TimeUtil.getTime_hhmmss(System.currentTimeMillis()),"load");
				}
			}
		});

		noOrder = (ImageView) findViewById(R.id.noorder);

		neworderlist = (ListView) findViewById(R.id.neworderlist);
		adapter = new SearchOrderListAdapter(SearchOrderActivity.this, R.layout.activity_neworder_item, data);
		neworderlist.setAdapter(adapter);

		refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// Unlike the button and the search key, pull-to-refresh does not test for an empty
				// box, so whatever text is there, empty included, is searched.
				searchOrder(et_search.getText().toString(),TimeUtil.getTime_hhmmss(System.currentTimeMillis()),"load");
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				// Pages on with the code the results were searched for, not the text now in the box.
				searchOrder(searchedCode,lastTime,"loadmore");
			}
		});

		neworderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchOrderActivity.this, OrderDetailActivity.class);
				// position indexes data directly, the same list the adapter shows.
				intent.putExtra("orderId", data.get(position).getOrderId());
				intent.putExtra("orderCode", data.get(position).getOrderCode());
				startActivity(intent);
			}
		});

		// Started once per activity and stopped in onDestroy.
		th = new Thread(new MyThread());
		th.start();//创建线程
	}

	Thread th;

	/*
	 * 搜索订单
	 * */
	public void searchOrder(String orderCode,String time, final String mloadtype) {
		// A "load" starts a fresh search: the list is emptied, paging is turned back on, the
		// caller's time is replaced by the current time and the code is remembered for later
		// pages. Any other load type keeps existing rows and appends after them, using the time
		// passed in as the cursor.
		noOrder.setVisibility(View.GONE);
		if (mloadtype.equals("load")) {
			data.clear();
			adapter.notifyDataSetChanged();
			refreshLayout.setEnableLoadMore(true);
			time = TimeUtil.getTime_hhmmss(System.currentTimeMillis());
			searchedCode = orderCode;
		}

		final String url = getString(R.string.address_base) + "seller/kick/order/searchOrder.htm";
		RequestParams params = new RequestParams();
		// A TreeMap keeps the keys in sorted order (orderCode, pageSize, time, userId) so
		// createSign sees the same sequence every time; only these four fields are signed.
		SortedMap<Object, Object> parameters = new TreeMap<>();
		parameters.put("userId", MyApplication.getInstance().getId());
		parameters.put("pageSize", "" + pageSize);
		parameters.put("time",time);
		parameters.put("orderCode",orderCode);
		String sign_create = MyApplication.getInstance().createSign(parameters);
		params.put("userId", MyApplication.getInstance().getId());
		params.put("pageSize", "" + pageSize);
		params.put("time", time);
		params.put("orderCode",orderCode);
		// macId and sign are added after the signature is made, so neither is part of it.
		params.put("macId", new PhoneInfoUtils(SearchOrderActivity.this).getDeviceid());
		params.put("sign", sign_create);
		RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("搜索订单:" + response.toString());
				// Code "202" calls outforce_login; code "200" parses the page; any other code
				// leaves the list unchanged and only stops the refresh and load-more spinners.
				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(SearchOrderActivity.this);
				} else if (response.optString("code").equals("200")) {
					try {
						// Every JSON null value (":null) in the response text becomes "" so getString
						// and optString never see JSON null; a word holding "null" inside a text stays.
						JSONObject jsonObject = new JSONObject(response.toString().replace("\":null", "\":\"\""));
						JSONArray ja = jsonObject.getJSONArray("data");
						// An empty page shows the no-order image only on a fresh search; in both
						// cases load-more is switched off. For example, a load-more that returns
						// zero rows keeps the rows already shown and stops further paging.
						if (ja.length() == 0) {
							if (mloadtype.equals("load")) {
								noOrder.setVisibility(View.VISIBLE);
							}
							refreshLayout.setEnableLoadMore(false);
						}
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = (JSONObject) ja.get(i);
							Order order = new Order();
							order.setCreateTime(jo.getString("createTime"));
							order.setStatus(jo.getString("sellStatus"));
							// Delivery time is filled from createTime as well.
							order.setDeliveryTime(jo.getString("createTime"));
							// After the null replacement a missing or empty distance reads as 0,
							// giving "0".
							order.setDistance(jo.optInt("distance") + "");
							order.setUserName(jo.optString("name"));
							order.setUserPhone(jo.optString("cellphone"));
							order.setAddress(jo.optString("address"));
							order.setServiceCost(jo.optString("serviceCost"));
							order.setOrderId(jo.optString("id"));
							order.setOrderCode(jo.optString("orderCode"));
							order.setTotalCost(jo.optString("totalCost"));
							order.setBuyIMId(jo.optString("buyIMId"));
							order.setRefundStatus(jo.optString("refundStatus"));
							order.setOrderCancelTime(jo.optString("orderCancelTime"));

							// getJSONArray throws if productList is absent, jumping to the catch:
							// orders parsed before that row stay in data, while that row and all
							// later ones are dropped.
							JSONArray ja_ware = jo.getJSONArray("productList");
							ArrayList<Ware> warelist = new ArrayList<Ware>();
							for (int j = 0; j < ja_ware.length(); j++) {
								JSONObject jo_ware = ja_ware.getJSONObject(j);
								Ware ware = new Ware();
								ware.setWareId(jo_ware.optString("id"));
								ware.setWareName(jo_ware.optString("title"));
								ware.setWareCount(jo_ware.optString("quantity"));
								warelist.add(ware);
								// The same list object is set on each pass; when productList is
								// empty this line never runs and the order keeps its default goods
								// list.
								order.setGoodslist(warelist);
							}
							data.add(order);
							// Overwritten on every row, so after the loop it holds the createTime
							// of the last row on the page.
							lastTime = jo.getString("createTime");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs after the try even when parsing stopped partway, so any rows already
					// added are shown.
					adapter.notifyDataSetChanged();
				}
				// Both finish calls run whichever gesture started the request, so neither spinner
				// is left running.
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
			}

			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(getApplicationContext(), "网络不通", Toast.LENGTH_LONG).show();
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

	/*
	 * 接单
	 * */
	public void receiptOrder(final int position, String orderId, String orderCode) {
		String url = getString(R.string.address_base) + "seller/kick/order/receipt.htm";
		RequestParams params = new RequestParams();
		SortedMap<Object, Object> parameters = new TreeMap<>();
		parameters.put("userId", MyApplication.getInstance().getId());
		parameters.put("orderId", orderId);
		parameters.put("orderCode", orderCode);
		String sign_create = MyApplication.getInstance().createSign(parameters);
		params.put("userId", MyApplication.getInstance().getId());
		params.put("orderId", orderId);
		params.put("orderCode", orderCode);
		params.put("macId", new PhoneInfoUtils(SearchOrderActivity.this).getDeviceid());
		params.put("sign", sign_create);
		showCustomProgrssDialog();
		RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("接单:" + response.toString());
				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(SearchOrderActivity.this);
				} else if (response.optString("code").equals("200")) {
					data.remove(position);
					adapter.notifyDataSetChanged();
					OrderDealActivity.instance.pageSetItem(1);
				} else {
					// msg is read with optString, so a reply without it shows an empty toast.
					Toast.makeText(SearchOrderActivity.this, response.optString("msg"), Toast.LENGTH_LONG).show();
				}
				hideCustomProgressDialog();
			}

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

	/*
	 * 取消订单
	 * */
	public void cancelOrder(final int position, String orderId, String orderCode, String refundReason) {
		String url = getString(R.string.address_base) + "seller/kick/order/cancelOrder.htm";
		RequestParams params = new RequestParams();
		SortedMap<Object, Object> parameters = new TreeMap<>();
		parameters.put("userId", MyApplication.getInstance().getId());
		parameters.put("orderId", orderId);
		parameters.put("orderCode", orderCode);
		parameters.put("refundReason", refundReason);
		String sign_create = MyApplication.getInstance().createSign(parameters);
		params.put("userId", MyApplication.getInstance().getId());
		params.put("orderId", orderId);
		params.put("orderCode", orderCode);
		params.put("refundReason", refundReason);
		params.put("macId", new PhoneInfoUtils(SearchOrderActivity.this).getDeviceid());
		params.put("sign", sign_create);
		showCustomProgrssDialog();
		RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("取消订单:" + response.toString());
				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(SearchOrderActivity.this);
				} else if (response.optString("code").equals("200")) {
					data.remove(position);
					adapter.notifyDataSetChanged();
				}
				hideCustomProgressDialog();
			}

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
	 * One field serves both dialogs; each call replaces it, and the click handlers dismiss
	 * whatever it holds at click time.
	 */
	private AlertDialog confirmDeleteDialog = null;

	/*
	 * 确认取消订单对话框
	 * */
	public void AlertCancelDialog(final int position, final String orderId, final String orderCode) {
		// The layout is set after show() so it replaces the content the AlertDialog puts in its
		// window when first shown.
		confirmDeleteDialog = new AlertDialog.Builder(this).create();
		confirmDeleteDialog.show();
		confirmDeleteDialog.setContentView(R.layout.activity_ordre_cancel_dialog);
		confirmDeleteDialog.getWindow().setContentView(R.layout.activity_ordre_cancel_dialog);
		// With both touch-outside and back disabled, only the two buttons close this dialog.
		confirmDeleteDialog.setCanceledOnTouchOutside(false);
		confirmDeleteDialog.setCancelable(false);
		EditText text = (EditText) confirmDeleteDialog.getWindow().findViewById(R.id.edittext);
		TextView tv_confirm_sure = (TextView) confirmDeleteDialog.getWindow().findViewById(R.id.tv_confirm_sure);
		TextView tv_confirm_cancel = (TextView) confirmDeleteDialog.getWindow().findViewById(R.id.tv_confirm_cancel);
		tv_confirm_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The reason text is read when the button is pressed and sent as is, even when
					// empty.
					cancelOrder(position, orderId, orderCode, text.getText().toString());
				confirmDeleteDialog.dismiss();
			}
		});
		tv_confirm_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDeleteDialog.dismiss();
			}
		});
	}
	/*
	 *	联系用户 选择 打电话，或聊天
	 * */
	public void AlertConnectUser(final int position, final String buyIMId, final String mcellphone) {
		// Unlike the cancel dialog, this one closes on an outside tap or the back key.
		confirmDeleteDialog = new AlertDialog.Builder(this).create();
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
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// This local data is the phone Uri and hides the order list field of the same name
				// inside this handler.
				Uri data = Uri.parse("tel:" + mcellphone);
				intent.setData(data);
				startActivity(intent);
				confirmDeleteDialog.dismiss();
			}
		});
		tv_im.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchOrderActivity.this, ChatActivity.class);
				intent.putExtra("identify", buyIMId);
				// Opens a one-to-one chat with the buyer's IM id.
				intent.putExtra("type", TIMConversationType.C2C);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SearchOrderActivity.this.startActivity(intent);
				confirmDeleteDialog.dismiss();
			}
		});
	}


	/**
	 * Sends message 1 to the handler once a second until onDestroy interrupts it.
	 */
	public class MyThread implements Runnable {

		@Override
		public void run() {
			// Any exception, not only the interrupt from onDestroy, ends the loop.
			while (true) {
				try {
					Thread.sleep(1000);// 线程暂停1秒，单位毫秒
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);// 发送消息
				} catch (Exception e) {
					return;
				}
			}
		}

	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may safely touch data and the adapter that the ticker thread never handles itself.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					for (int i = 0; i < data.size(); i++) {
						// Empty cancel times, including server nulls turned into "" by the search
						// parser, are skipped.
						if (data.get(i).getOrderCancelTime()!=null&&!data.get(i).getOrderCancelTime().equals("")) {
							// Subtracts one per tick from the numeric text; for example "90"
							// becomes "89", and the count keeps going below zero, so "0" becomes
							// "-1".
							data.get(i).setOrderCancelTime("" + (Integer.valueOf(data.get(i).getOrderCancelTime()) - 1));
						}
					}
					// The whole list is redrawn every second, even when no order has a cancel
					// time.
					adapter.notifyDataSetChanged();
					break;

				default:
					break;
			}
			super.handleMessage(msg);
		}

	};
}
