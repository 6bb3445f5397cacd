/*
 * Shows a paged list of completed refund orders for the seller, fetched for the date held in
 * MyApplication, and lets the seller open an order, call or chat with the buyer, and agree to or
 * refuse a refund. init binds the list to the shared data list and wires pull-to-refresh and
 * load-more to getNewOrderList. That method posts signed parameters and appends each parsed order
 * to data. lastTime, taken from the last parsed order, is the cursor for the next page, while a
 * "load" clears data and starts again from the current time. agreeRefund and refuseRefund remove a
 * row by its position once the server answers 200, and a 202 answer forces a new login.
 */
package com.ixvafen.tohome.seller.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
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
import com.tencent.imsdk.TIMConversationType;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.adapters.OrderSearchReturnListAdapter;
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

public class OrderSearchReturnActivity extends BaseFragmentActivity {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
	 * newer instance created before the old one is destroyed is not wiped out.
	 */
	public static OrderSearchReturnActivity instance = null;
	private OrderSearchReturnListAdapter adapter;
	private ListView neworderlist;
	private ImageView noOrder;
	RefreshLayout refreshLayout;
	/**
	 * Backing list shared with the adapter: getNewOrderList fills it and clears it on "load", and
	 * agreeRefund and refuseRefund remove entries from it by index.
	 */
	ArrayList<Order> data = new ArrayList<Order>();
	/**
	 * Sent as pageSize, both inside the signature map and as a plain parameter, with every list
	 * request; nothing here changes it.
	 */
	private  int pageSize = 20;  //参与分页条件
	/**
	 * Overwritten for every parsed order, so after a page it holds that page's last createTime.
	 * Load-more sends it as the "time" cursor.
	 */
	private String lastTime="";// 最后一条订单的创建时间，用在上拉加载更多
	/**
	 * Both dialog methods store their dialog here, and their button handlers dismiss through this
	 * field, so they close whichever dialog was created last.
	 */
	private AlertDialog confirmDeleteDialog = null;
	private RelativeLayout rl_noorder;

	/**
	 * Left empty; the views are looked up in init, after setContentView.
	 */
	@Override
	protected void findViewById() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_order);
		instance = this;
		// init needs the layout set on the line above, and it must run before the first
		// getNewOrderList, which uses the views and adapter it creates.
		init();
		// The first load, pull-to-refresh and load-more all use the date stored in MyApplication.
		getNewOrderList(MyApplication.getInstance().getOrderSearchDate(), TimeUtil.getTime_hhmmss(System.currentTimeMillis()),"load");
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
		if (instance == this) instance = null;
	}

	/**
	 * Looks up the views, binds the adapter to data and attaches the refresh, load-more and
	 * item-click listeners.
	 */
	private void init() {
		noOrder = (ImageView) findViewById(R.id.noorder); //提示没有订单的图片
		rl_noorder= (RelativeLayout) findViewById(R.id.rl_noorder);
		neworderlist=(ListView) findViewById(R.id.neworderlist);

			adapter = new OrderSearchReturnListAdapter(this, R.layout.activity_neworder_item, data);

		neworderlist.setAdapter(adapter);

		refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// The time passed here does not matter, because a "load" replaces it with the
				// current time anyway.
				getNewOrderList(MyApplication.getInstance().getOrderSearchDate(),TimeUtil.getTime_hhmmss(System.currentTimeMillis()),"load");
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				// "loadmore" keeps the existing rows and asks for the orders that follow the
				// lastTime cursor.
				getNewOrderList(MyApplication.getInstance().getOrderSearchDate(),lastTime,"loadmore");
			}
		});
		//item点击监听
		neworderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(OrderSearchReturnActivity.this,OrderDetailActivity.class);
				// The clicked position is used directly as an index into data, the same list the
				// adapter displays.
				intent.putExtra("orderId", data.get(position).getOrderId());
				intent.putExtra("orderCode",data.get(position).getOrderCode());
				startActivity(intent);
			}
		});
	}

	//请求订单数据
	public void getNewOrderList(String mdate,String time,final String mloadtype) {
		// Both no-order views are hidden before every request; onSuccess shows them again only
		// when a first load returns nothing.
		noOrder.setVisibility(View.GONE);
		rl_noorder.setVisibility(View.GONE);
		// A fresh load empties the list, re-enables the load-more that an earlier empty page may
		// have turned off, and restarts from the current time.
		if(mloadtype.equals("load")){
			data.clear();
			adapter.notifyDataSetChanged();
			refreshLayout.setEnableLoadMore(true);
			time=TimeUtil.getTime_hhmmss(System.currentTimeMillis());
		}

		String url = getString(R.string.address_base) + "seller/kick/order/completedRefundOrderList.htm";
		//拼接请求参数
		RequestParams params = new RequestParams();
		// The TreeMap sorts its keys, so createSign sees dateTime, pageSize, refundStatus, time,
		// userId in that order. The same values go into params, but macId and sign are added only
		// to params and are not signed.
		SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
		parameters.put("userId",MyApplication.getInstance().getId());
		parameters.put("pageSize",pageSize+"");
		parameters.put("time",time);
		parameters.put("dateTime",mdate);
		parameters.put("refundStatus",2+"");
		String sign_create = MyApplication.getInstance().createSign(parameters);
		params.put("userId",MyApplication.getInstance().getId());
		params.put("pageSize",pageSize+"");
		params.put("time",time);
		params.put("dateTime",mdate);
		params.put("refundStatus",2+"");
		params.put("macId", new PhoneInfoUtils(OrderSearchReturnActivity.this).getDeviceid());
		params.put("sign",sign_create);
		System.out.println("search退款订单参数:"+params);
		RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("search退款订单:"+response.toString());
				// Only code "200" is parsed. Any other code leaves data as it is, but the refresh
				// and load-more indicators are still finished below.
				if(response.optString("code").equals("200")){
					// If a JSONException occurs, parsing stops at the failing order. Orders added
					// before it stay in the list, lastTime keeps the last good createTime, and the
					// adapter is still notified.
					try {
						JSONArray ja = response.getJSONArray("data");
						// An empty page turns off load-more until the next "load". The no-order
						// image is shown only on a first load; each request hides it first.
						if(ja.length()==0){
							if(mloadtype.equals("load")){
								noOrder.setVisibility(View.VISIBLE);
								rl_noorder.setVisibility(View.VISIBLE);
							}
							refreshLayout.setEnableLoadMore(false);
						}
						for(int i=0;i<ja.length();i++){
							JSONObject jo = (JSONObject)ja.get(i);

							Order order = new Order();
							order.setCreateTime(jo.getString("createTime"));
							order.setStatus(jo.getString("sellStatus"));
							order.setRefundStatus(jo.getString("refundStatus"));
							// The delivery time is filled from createTime as well.
							order.setDeliveryTime(jo.getString("createTime"));
							// optInt yields 0 when distance is missing, so the stored text becomes
							// "0".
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


							// getJSONArray throws when productList is absent, which ends parsing
							// of this order and all later ones in the page.
							JSONArray ja_ware = jo.getJSONArray("productList");
							ArrayList<Ware> warelist=new ArrayList<Ware>();
							for(int j=0;j<ja_ware.length();j++){
								JSONObject jo_ware = ja_ware.getJSONObject(j);
								Ware ware = new Ware();
								ware.setWareId(jo_ware.optString("id"));
								ware.setWareName(jo_ware.optString("title"));
								ware.setWareCount(jo_ware.optString("quantity"));
								warelist.add(ware);
								// The same list is set on every pass. An order whose productList
								// is empty never gets setGoodslist called.
								order.setGoodslist(warelist);

							}
							data.add(order);
							// Orders arrive in page order, so after the loop lastTime holds the
							// last order's createTime, for example the tenth of ten.
							lastTime= jo.getString("createTime");

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
				}  

				// One handler serves both refresh and load-more, so both indicators are finished
				// whichever one started the request.
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// On a network failure only a toast is shown and the indicators are stopped; data
				// and lastTime are left untouched.
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
				refreshLayout.finishLoadMore();
				refreshLayout.finishRefresh();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
			}
		});
	}


	/**
	 * 商家联系用户电话弹出框
	 */
	public void AlertConnectUser(final int position, final String buyIMId,final String mcellphone) {
		// The dialog is shown first, then its window content is replaced with the custom layout.
		// The buttons are looked up in that window afterwards.
		confirmDeleteDialog = new AlertDialog.Builder(this).create();
		confirmDeleteDialog.show();
		confirmDeleteDialog.setContentView(R.layout.activity_order_connect_dialog);
		confirmDeleteDialog.getWindow().setContentView(R.layout.activity_order_connect_dialog);
		confirmDeleteDialog.setCanceledOnTouchOutside(true);//设置点击屏幕其他位置可关闭
		confirmDeleteDialog.setCancelable(true);
		EditText text = (EditText) confirmDeleteDialog.getWindow().findViewById(R.id.edittext);
		TextView tv_phone = (TextView) confirmDeleteDialog.getWindow().findViewById(R.id.tv_phone);
		TextView tv_im = (TextView) confirmDeleteDialog.getWindow().findViewById(R.id.tv_im);
		tv_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//拨打电话
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// ACTION_DIAL with a tel: URI opens the dialer with the number filled in; the user
				// still places the call.
				Uri data = Uri.parse("tel:" + mcellphone);
				intent.setData(data);
				startActivity(intent);
				confirmDeleteDialog.dismiss();
			}
		});
		tv_im.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens a one-to-one (C2C) chat with the buyer, identified by the buyer's IM id.
				Intent intent = new Intent(OrderSearchReturnActivity.this, ChatActivity.class);
				intent.putExtra("identify", buyIMId);
				intent.putExtra("type", TIMConversationType.C2C);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				confirmDeleteDialog.dismiss();
			}
		});
	}


	/**
	 * 商家拒绝退款弹出框
	 */
	public void AlertRefuseRefund(final int position, final String orderId, final String orderCode) {
		confirmDeleteDialog = new AlertDialog.Builder(this).create();
		confirmDeleteDialog.show();
		confirmDeleteDialog.setContentView(R.layout.activity_ordre_cancel_dialog);
		confirmDeleteDialog.getWindow().setContentView(R.layout.activity_ordre_cancel_dialog);
		// The dialog cannot be dismissed by touching outside or pressing back, so the seller must
		// press confirm or cancel.
		confirmDeleteDialog.setCanceledOnTouchOutside(false);//设置点击屏幕其他位置不会消失
		confirmDeleteDialog.setCancelable(false);
		EditText text = (EditText) confirmDeleteDialog.getWindow().findViewById(R.id.edittext);
		text.setHint("请输入拒绝原因");
		TextView tv_confirm_sure = (TextView) confirmDeleteDialog.getWindow().findViewById(R.id.tv_confirm_sure);
		TextView tv_confirm_cancel = (TextView) confirmDeleteDialog.getWindow().findViewById(R.id.tv_confirm_cancel);
		tv_confirm_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reason is read when confirm is clicked. An empty field is sent as an empty
				// rejectReason.
				refuseRefund(position, orderId, orderCode, text.getText().toString());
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
	//refuseRefund拒绝退款
	public void refuseRefund(final int position, String orderId, String orderCode, String refundReason) {
		// Signs userId, orderId, orderCode and rejectReason the same way the list request does;
		// macId and sign are added to params only.
		String url = getString(R.string.address_base) + "seller/kick/order/refuseRefund.htm";
		//拼接请求参数
		RequestParams params = new RequestParams();
		SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
		parameters.put("userId",MyApplication.getInstance().getId());
		parameters.put("orderId",orderId);
		parameters.put("orderCode",orderCode);
		parameters.put("rejectReason",refundReason);
		String sign_create = MyApplication.getInstance().createSign(parameters);
		params.put("userId",MyApplication.getInstance().getId());
		params.put("orderId",orderId);
		params.put("orderCode",orderCode);
		params.put("rejectReason",refundReason);
		params.put("macId", new PhoneInfoUtils(OrderSearchReturnActivity.this).getDeviceid());
		params.put("sign",sign_create);
		// The progress dialog is hidden again in each of the three callbacks.
		showCustomProgrssDialog();
		RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("拒绝退款:"+response.toString());
				// On 202 the seller is logged out. On 200 the row at position, the index captured
				// when the dialog opened, is removed without reloading the list.
				if(response.optString("code").equals("202")){
					MyApplication.getInstance().outforce_login(OrderSearchReturnActivity.this);
				}else if(response.optString("code").equals("200")){

					data.remove(position);
					adapter.notifyDataSetChanged();

				}
				hideCustomProgressDialog();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
				hideCustomProgressDialog();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
				hideCustomProgressDialog();
			}
		});
	}

	//同意退款
	public void agreeRefund(final int position, String orderId, String orderCode) {
		// Works the same way as refuseRefund but sends no reason, and no dialog is opened here
		// before the request.
		String url = getString(R.string.address_base) + "seller/kick/order/agreeRefund.htm";
		//拼接请求参数
		RequestParams params = new RequestParams();
		SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
		parameters.put("userId",MyApplication.getInstance().getId());
		parameters.put("orderId",orderId);
		parameters.put("orderCode",orderCode);
		String sign_create = MyApplication.getInstance().createSign(parameters);
		params.put("userId",MyApplication.getInstance().getId());
		params.put("orderId",orderId);
		params.put("orderCode",orderCode);
		params.put("macId", new PhoneInfoUtils(OrderSearchReturnActivity.this).getDeviceid());
		params.put("sign",sign_create);
		showCustomProgrssDialog();
		RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("同意退款:"+response.toString());
				// 202 forces a new login; 200 removes the row at position. Any other code only
				// hides the progress dialog.
				if(response.optString("code").equals("202")){
					MyApplication.getInstance().outforce_login(OrderSearchReturnActivity.this);
				}else if(response.optString("code").equals("200")){
					data.remove(position);
					adapter.notifyDataSetChanged();
				}
				hideCustomProgressDialog();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
				hideCustomProgressDialog();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
				hideCustomProgressDialog();
			}
		});
	}
}
