/*
 * Shows the paged list of income orders for one day, taken from the "day" intent extra, and opens
 * an order's detail screen when a row is tapped. onCreate builds the views and requests page 1 in
 * "load" mode. Each pull-up load-more requests the next page. Each response appends parsed Order
 * objects to the shared data list, which the adapter renders. The page counter advances only after
 * a non-empty page, and an empty page turns load-more off until the next "load".
 */
package com.ixvafen.tohome.seller.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.ixvafen.tohome.seller.adapters.CashOrderDayListAdapter;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.model.Order;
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

public class CashOrderDayListActivity extends BaseFragmentActivity {
	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	public static CashOrderDayListActivity instance;
	private ListView orderlist;
	private ImageView back;
	private TextView title;
	private ImageView selectdata;
	private TextView datamonth;


	/**
	 * Backs the adapter directly. The response handler appends to it and then calls
	 * notifyDataSetChanged, and the item click handler indexes into it by list position.
	 */
	ArrayList<Order> data = new ArrayList<>();
	private CashOrderDayListAdapter adapter;

	/**
	 * The 1-based page sent with the next request. getIncomeOrderList("load") resets it to 1, and
	 * a parsed non-empty page raises it by one, so load-more after page 1 asks for page 2.
	 */
	private int page = 1;
	private int pageSize = 20;
	RefreshLayout refreshLayout;



	/**
	 * 设置4.4状态栏全透明
	 */
	private void setStatusBarFullTransparent() {
		// On API 21 and up, content is laid out under a transparent status bar. On API 19–20 the
		// translucent flag is used instead, and below 19 nothing changes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 21表示5.0
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 19表示4.4
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_order_day_list);
		// The static reference lets other screens reach this activity while it is alive. onDestroy
		// clears it only if it still points here, so a newer instance is not cleared by an older
		// one.
		instance = this;
		init();
		setStatusBarFullTransparent();

		getIncomeOrderList("load");
	}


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
		if (instance == this) instance = null;
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title = (TextView) findViewById(R.id.title);
		// The same "day" extra is sent as the dateTime request parameter, so the title and the
		// listed orders always refer to the same day.
		title.setText(getIntent().getStringExtra("day"));

		orderlist = (ListView) findViewById(R.id.systemmessagelist);
		// The adapter and the activity share the same data list, so the list must only be changed
		// on the main thread followed by notifyDataSetChanged.
		adapter = new CashOrderDayListAdapter(this, R.layout.activity_cash_history_order_item,data);
		orderlist.setAdapter(adapter);
		orderlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent in = new Intent(CashOrderDayListActivity.this, OrderDetailActivity.class);
				in.putExtra("orderId", data.get(position).getOrderId());
				in.putExtra("orderCode", data.get(position).getOrderCode());
				startActivity(in);
			}
		});


		refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		// Pull-to-refresh is disabled, so only load-more triggers fetches after the first load.
		// Load-more passes an empty load type, which appends without clearing.
		refreshLayout.setEnableRefresh(false);
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				getIncomeOrderList("");
			}
		});

	}



	private void choseEndTime(){
	}





	public void getIncomeOrderList(final String mloadtype) {
		// In "load" mode the list is emptied, load-more is re-enabled and paging restarts at 1.
		// Any other value keeps the current rows and page and appends the next page.
		if(mloadtype.equals("load")){
			data.clear();
			adapter.notifyDataSetChanged();
			refreshLayout.setEnableLoadMore(true);
			page = 1;
		}
		String url = getString(R.string.address_base)+"seller/kick/payMent/getIncomeOrderList.htm";
		RequestParams params = new RequestParams();

		// The sign is computed over a key-sorted map of exactly the four business parameters. The
		// same four values are posted below, so changing one without the other would send a sign
		// that does not match the posted values. macId and sign itself are not part of the signed
		// set.
		SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
		parameters.put("dateTime", getIntent().getStringExtra("day"));
		parameters.put("userId", MyApplication.getId());
		parameters.put("page", ""+ page);
		parameters.put("pageSize",""+ pageSize);
		String sign_create = MyApplication.getInstance().createSign(parameters);


		params.put("dateTime", getIntent().getStringExtra("day"));
		params.put("userId", MyApplication.getId());
		params.put("page", ""+ page);
		params.put("pageSize",""+ pageSize);


		params.put("macId", new PhoneInfoUtils(this).getDeviceid());
		params.put("sign", sign_create);
		RestClient.asyPost(getApplicationContext(), url, params,
				new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						System.out.println("历史账单订单列表:" + response.toString());
						// A "202" code forces a logout. Only "200" parses data. Any other code
						// leaves the list unchanged, but the refresh indicators are still stopped
						// below.
						if(response.optString("code").equals("202")){
							MyApplication.getInstance().outforce_login(CashOrderDayListActivity.this);
						}else if(response.optString("code").equals("200")){
							//解析数据
							try {
								// An empty array ends paging by disabling load-more. A missing
								// "data" key throws and skips straight to the catch.
								JSONArray ja = response.getJSONArray("data");
								if(ja.length() == 0 ){
									if(mloadtype.equals("load")){
									}
									refreshLayout.setEnableLoadMore(false);
								}
								for(int i=0;i<ja.length();i++){
									JSONObject jo = (JSONObject) ja.get(i);


									Order order = new Order();
									order.setOrderId(jo.optString("id"));
									order.setOrderCode(jo.optString("orderCode"));
									order.setDistance(jo.optString("totalNum"));
									order.setStatus(jo.optString("refundStatus"));
									order.setTotalCost(jo.optString("totalCost"));
									// A missing productList throws JSONException and stops parsing
									// the rest of the page. Orders already added stay in the list,
									// and page is not advanced.
									JSONArray ja_ware = jo.getJSONArray("productList");
									ArrayList<Ware> warelist = new ArrayList<Ware>();
									for(int j=0;j<ja_ware.length();j++){
										JSONObject jo_ware= ja_ware.getJSONObject(j);
										Ware ware = new Ware();
										ware.setWareName(jo_ware.optString("title"));
										ware.setWarePath(jo_ware.optString("imgUrl"));
										ware.setPaSpecification(jo_ware.optString("paSpecification"));
										ware.setWareCount(jo_ware.optString("quantity"));
										ware.setWarePrice(jo_ware.optString("price"));
										warelist.add(ware);
										// All iterations pass the same list object, so the order
										// ends up with every ware. If productList is empty,
										// setGoodslist is never called for that order.
										order.setGoodslist(warelist);
									}

									data.add(order);
								}
								// The page counter only moves forward after a non-empty page. For
								// example, on page 3 with 20 rows the next request asks for page
								// 4, while an empty page 3 leaves page at 3 and stops load-more.
								if(ja.length() == 0){
									refreshLayout.setEnableLoadMore(false);
								}else{
									page++;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Runs even after a JSONException, so rows parsed before the error are
							// still shown.
							adapter.notifyDataSetChanged();
						}
						// Both finish calls run for every successful HTTP response, including the
						// 202 and unknown-code paths, so the load-more spinner never stays stuck.
						refreshLayout.finishRefresh();
						refreshLayout.finishLoadMore();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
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


}
