/*
 * Shows the seller's stored goods as a paged list fetched from the server, with a status filter
 * popup, an edit-mode toggle, a delete action and jumps to the add, edit and search screens.
 * getStoreList is the one fetch path: a "load" call empties the shared data list and resets page
 * to 1, while any other call appends the next page. onResume, the load-more listener and each
 * filter choice all go through it. The status field holds the chosen filter and is reused by later
 * reloads and load-more calls, so it is set before getStoreList runs. The adapter is built over
 * the same data list, so each change to that list is followed by notifyDataSetChanged.
 */
package com.ixvafen.tohome.seller.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.adapters.GoodsInHouseListAdapter;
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

public class GoodsInHouseActivity extends BaseFragmentActivity implements OnClickListener {

	private ImageView back;//返回
	private TextView edit;//编辑
	private TextView search_bg;//搜索框背景
	
	private ListView list;//列表
	RefreshLayout refreshLayout;//刷新控件
	/**
	 * The adapter is built over this very list, so adding or removing here changes what the
	 * ListView shows once notifyDataSetChanged is called.
	 */
	ArrayList<Ware> data=new ArrayList<Ware>();//全部商品
	GoodsInHouseListAdapter adapter;
	private TextView filter;//筛选
	private PopupWindow popuWindow;
	private TextView addWare;//增加商品
	/**
	 * Empty means no status goes into the signed parameters, which is the "all" choice; set by the
	 * filter popup and read again by onResume and load-more.
	 */
	private String status="";//筛选状态，空为全部
	private String currentStatus="";
	/**
	 * Next page to request; getStoreList resets it to 1 on a "load" and advances it after each
	 * page that did not reach the server's total.
	 */
	private int page=1;//页码
	/**
	 * Sent as the page size and also used in the end-of-list check in getStoreList.
	 */
	private int size=20;//每页数量
	private ImageView nodata;//暂无数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 setContentView(R.layout.activity_goods_inhouse);
		
		// init must follow setContentView because it looks up views in that layout; the first
		// fetch is left to onResume, which runs after onCreate.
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
		 // The list is fetched again from page 1 each time the screen comes back to the front, for
		 // example after returning from the add or edit pages, so changes made there show up. It
		 // is asked for with the chosen status filter.
		 getStoreList(status, "load");
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	private void init() {

		//返回
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoodsInHouseActivity.this.finish();
			}
		});
	
		nodata=(ImageView) findViewById(R.id.nodata);
		list=(ListView)findViewById(R.id.list);
		// The list starts empty; rows appear only when getStoreList fills data and notifies the
		// adapter.
		adapter=new GoodsInHouseListAdapter(this, R.layout.activity_good_inhouse_item, data);
		list.setAdapter(adapter);	
		
		refreshLayout=(RefreshLayout)findViewById(R.id.refreshLayout);
		refreshLayout.setEnableRefresh(false);//关闭下拉刷新
		// Pulling past the end asks for the next page with the current filter; getStoreList turns
		// this off once the total is reached and turns it back on for each fresh "load".
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				getStoreList(status, "loadmore");
			}
		});
		
		filter=(TextView)findViewById(R.id.filter);
		filter.setOnClickListener(this);
		
		search_bg=(TextView)findViewById(R.id.search_bg);
		search_bg.setOnClickListener(this);
		
		
		addWare=(TextView)findViewById(R.id.addWare);
		addWare.setOnClickListener(this);
		
		edit=(TextView)findViewById(R.id.edit);
		edit.setOnClickListener(this);
		
	}

	/**
	 * Fetches one page of goods for mstatus. A "load" starts over: it empties the list, re-enables
	 * load more, resets page and hides the no-data image before sending. Any other mloadmore
	 * value, such as "loadmore" from the listener, keeps the rows and asks for the current page to
	 * append. The progress dialog shown here is hidden again in each of the three response
	 * handlers, along with the refresh and load-more indicators.
	 */
	private void getStoreList(String mstatus,String mloadmore) {
		if (mloadmore.equals("load")) {
			data.clear();
			adapter.notifyDataSetChanged();
			refreshLayout.setEnableLoadMore(true);
			page=1;
			nodata.setVisibility(View.GONE);
		} 
		
		String url = getString(R.string.address_base)+ "seller/kick/store/getStoreList.htm";
		RequestParams params=new RequestParams();
		// The sign is computed over this sorted map, so its keys are in a fixed order; it holds
		// userId, status only when not empty, page and size, while the posted params carry more
		// fields.
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getInstance().getId());
		if (!mstatus.equals("")) {
			parameters.put("status", mstatus);
		}
		parameters.put("page", ""+page);
		parameters.put("size", ""+size);
		

		
		String sign_create = MyApplication.getInstance().createSign(parameters);
		
		params.put("userId", MyApplication.getInstance().getId());
		params.put("name", "");
		params.put("status", mstatus);
		params.put("type", "");
		params.put("notTypeId", "");
		params.put("page", ""+page);
		params.put("size", ""+size);
		// The device id from PhoneInfoUtils travels with the signed fields.
		params.put("marId", new PhoneInfoUtils(GoodsInHouseActivity.this).getDeviceid());
		params.put("sign", sign_create);
		
		showCustomProgrssDialog();
		
		System.out.println("库中商品参数:"+params);
		
		
		RestClient.asyPost(GoodsInHouseActivity.this.getApplicationContext(), url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				System.out.println("库中商品:"+response.toString());
				
				// Code 202 hands over to outforce_login and code 200 carries the page in data; any
				// other code adds no rows but still reaches the dialog and indicator cleanup
				// below.
				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(GoodsInHouseActivity.this);
				} else if (response.optString("code").equals("200")) {
					try {
						JSONArray ja = response.getJSONArray("data");
						
						// An empty data array shows the no-data image; a "load" hid it first, so
						// after a reload it appears only when that page came back empty.
						if (ja.length() == 0) {
							nodata.setVisibility(View.VISIBLE);
						} 

						// Each entry becomes a Ware: id, path, type as classify id, price,
						// typeName, title, quantity as stock, paSpecification as size and status.
						// optString turns a missing field into an empty string.
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = (JSONObject) ja.get(i);
							Ware ware=new Ware();
							ware.setWareId(jo.optString("id"));
							ware.setWarePath(jo.optString("path"));
							ware.setWareClassifyId(jo.optString("type"));
							ware.setWarePrice(jo.optString("price"));
							ware.setWareClassify(jo.optString("typeName"));
							ware.setWareName(jo.optString("title"));
							ware.setWareStock(jo.optString("quantity"));
							ware.setWareSize(jo.optString("paSpecification"));
							ware.setWareStatus(jo.optString("status"));
							
							data.add(ware);
						}
						adapter.notifyDataSetChanged();
						
						// Rows before this page plus this page's rows are compared with total.
						// With size 20, page 3 returning 5 rows gives 2*20+5 = 45; if total is 45,
						// load more is switched off and page stays 3, otherwise page becomes 4 for
						// the next load-more call.
						if ((page-1)*size+ja.length() == Integer.valueOf(response.optString("total"))) {
							refreshLayout.setEnableLoadMore(false);
						} else {
							page++;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// Reached for every response code, so the dialog and both indicators close even
				// when nothing was added.
				hideCustomProgressDialog();
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
			}

			// Both failure overloads act the same way: a network-failure toast and the same
			// cleanup, leaving the list and page unchanged.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(GoodsInHouseActivity.this.getApplicationContext(),getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
				hideCustomProgressDialog();
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(GoodsInHouseActivity.this.getApplicationContext(),getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
				hideCustomProgressDialog();
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
			}
		});
		
	}
	
	/**
	 * 跳转到编辑页面
	 * @param position
	 * @param goodid
	 */
	public void jumpEditGoodActivity(int position,String goodid){
		// The edit screen is picked by the row's classify id: "1" or "2" opens AddGoodActivity,
		// "3" AddGoodMedicalActivity and "4" AddGoodOtherActivity, while any other id opens
		// nothing. Each screen gets the row's ware id as goodid and its classify id as type, both
		// read from data at position.
		if (data.get(position).getWareClassifyId().equals("1")||data.get(position).getWareClassifyId().equals("2")) {
			Intent intent=new Intent(GoodsInHouseActivity.this, AddGoodActivity.class);
			intent.putExtra("goodid", data.get(position).getWareId());
			intent.putExtra("type", data.get(position).getWareClassifyId());
			startActivity(intent);
		} else if (data.get(position).getWareClassifyId().equals("3")) {
			Intent intent=new Intent(GoodsInHouseActivity.this, AddGoodMedicalActivity.class);
			intent.putExtra("goodid", data.get(position).getWareId());
			intent.putExtra("type", data.get(position).getWareClassifyId());
			startActivity(intent);
		} else if (data.get(position).getWareClassifyId().equals("4")) {
			Intent intent=new Intent(GoodsInHouseActivity.this, AddGoodOtherActivity.class);
			intent.putExtra("goodid", data.get(position).getWareId());
			intent.putExtra("type", data.get(position).getWareClassifyId());
			startActivity(intent);
		}
		
		
	}

	/**
	 * 删除商品
	 * @param position
	 * @param goodid
	 */
	public void DeleteGood(final int position,final String goodid){
		
		// Signed the same way as the list request, over userId and the goods id only.
		String url = getString(R.string.address_base)+ "seller/kick/product/delGoods.htm";
		RequestParams params=new RequestParams();
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getInstance().getId());
		parameters.put("id", goodid);
		
		String sign_create = MyApplication.getInstance().createSign(parameters);
		
		params.put("userId", MyApplication.getInstance().getId());
		params.put("id", goodid);
		params.put("macId", new PhoneInfoUtils(GoodsInHouseActivity.this).getDeviceid());
		params.put("sign", sign_create);
		
		System.out.println("删除商品:"+params);
			
		RestClient.asyPost(GoodsInHouseActivity.this, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				System.out.println("删除商品:"+response.toString());
				
				// Code 202 goes to outforce_login; on code 200 the row is dropped locally rather
				// than by refetching the list. No progress dialog is shown for this request.
				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(GoodsInHouseActivity.this);	
				} else if (response.optString("code").equals("200")) {
					
					// The row is found by its id: the list may have been reloaded, or have lost
					// other rows, since the delete was asked for.
					for (int i = 0; i < data.size(); i++) {
						if (data.get(i).getWareId().equals(goodid)) data.remove(i);
					}
					adapter.notifyDataSetChanged();
					
				}
				
			}

			// Failures only show a toast; the row stays in the list.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(GoodsInHouseActivity.this,getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(GoodsInHouseActivity.this,getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
			}
		});
		
		
		
		}
	
	/**
	 * 筛选界面
	 */
	private void AlertFilter() {
		// Builds a full-screen popup with eight status choices and a cancel button, highlighting
		// the choice that matches the current status. Each choice is highlighted on touch down. On
		// touch up it sets status to its code, empties the list, reloads page 1 with that code and
		// dismisses the popup. A new popup is inflated on each call and stored in popuWindow,
		// which the handlers dismiss.
		View contentView=LayoutInflater.from(GoodsInHouseActivity.this).inflate(R.layout.layout_pop_goods_filter, null);
 	    popuWindow=new PopupWindow(contentView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
 	   popuWindow.setAnimationStyle(0);
	   // Outside touches do not close it, so it closes when a choice or cancel dismisses it.
	   popuWindow.setOutsideTouchable(false);
	   popuWindow.setFocusable(true); 
 	   
 	   
 	   final TextView status_1=(TextView)contentView.findViewById(R.id.status_1);
 	   final TextView status_2=(TextView)contentView.findViewById(R.id.status_2);
 	   final TextView status_3=(TextView)contentView.findViewById(R.id.status_3);
 	   final TextView status_4=(TextView)contentView.findViewById(R.id.status_4);
 	   final TextView status_5=(TextView)contentView.findViewById(R.id.status_5);
 	   final TextView status_6=(TextView)contentView.findViewById(R.id.status_6);
 	   final TextView status_7=(TextView)contentView.findViewById(R.id.status_7);
 	   final TextView status_8=(TextView)contentView.findViewById(R.id.status_8);
 	   
 	   // Views map to codes as: status_1 empty (all), status_2 "0", status_3 "4", status_4 "2",
 	   // status_5 "9", status_6 "1", status_7 "5", status_8 "3". A status matching none of these
 	   // leaves every choice unhighlighted.
 	   if (status.equals("")) {
 		   status_1.setBackgroundColor(getResources().getColor(R.color.color_base));
 		   status_1.setTextColor(Color.WHITE);
		}else if (status.equals("0")) {
			status_2.setBackgroundColor(getResources().getColor(R.color.color_base));
			status_2.setTextColor(Color.WHITE);
		}else if (status.equals("4")) {
			status_3.setBackgroundColor(getResources().getColor(R.color.color_base));
			status_3.setTextColor(Color.WHITE);
		}else if (status.equals("2")) {
			status_4.setBackgroundColor(getResources().getColor(R.color.color_base));
			status_4.setTextColor(Color.WHITE);
		}else if (status.equals("9")) {
			status_5.setBackgroundColor(getResources().getColor(R.color.color_base));
			status_5.setTextColor(Color.WHITE);
		}else if (status.equals("1")) {
			status_6.setBackgroundColor(getResources().getColor(R.color.color_base));
			status_6.setTextColor(Color.WHITE);
		}else if (status.equals("5")) {
			status_7.setBackgroundColor(getResources().getColor(R.color.color_base));
			status_7.setTextColor(Color.WHITE);
		}else if (status.equals("3")) {
			status_8.setBackgroundColor(getResources().getColor(R.color.color_base));
			status_8.setTextColor(Color.WHITE);
		}
 	   
 	 status_1.setOnTouchListener(new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// ACTION_DOWN only highlights; the filter is applied on ACTION_UP. status is written
			// before getStoreList so later onResume and load-more calls reuse the same code.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				status_1.setBackgroundColor(getResources().getColor(R.color.color_base));
	 			status_1.setTextColor(Color.WHITE);
				break;
			case MotionEvent.ACTION_UP:
				status="";
				data.clear();
				adapter.notifyDataSetChanged();
				getStoreList("", "load");
				popuWindow.dismiss();
				break;
			default:
				break;
			}
			
			// Returning true consumes the gesture, which is what lets ACTION_UP reach this
			// listener after ACTION_DOWN.
			return true;
		}
	});
	   
 	  // Same touch pattern as status_1, with code "0".
 	  status_2.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					status_2.setBackgroundColor(getResources().getColor(R.color.color_base));
					status_2.setTextColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_UP:
					status="0";
					data.clear();
					adapter.notifyDataSetChanged();
					getStoreList("0", "load");
					popuWindow.dismiss();
					break;
				default:
					break;
				}
				
				return true;
			}
		});
 	  
 	  // Same pattern with code "4".
 	  status_3.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					status_3.setBackgroundColor(getResources().getColor(R.color.color_base));
					status_3.setTextColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_UP:
					status="4";
					data.clear();
					adapter.notifyDataSetChanged();
					getStoreList("4", "load");
					popuWindow.dismiss();
					break;
				default:
					break;
				}
				
				return true;
			}
		});
 	  
 	  
 	  // Same pattern with code "2".
 	  status_4.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					status_4.setBackgroundColor(getResources().getColor(R.color.color_base));
					status_4.setTextColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_UP:
					status="2";
					data.clear();
					adapter.notifyDataSetChanged();
					getStoreList("2", "load");
					popuWindow.dismiss();
					break;
				default:
					break;
				}
				
				return true;
			}
		});
 	  
 	  
 	  // Same pattern with code "9".
 	  status_5.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					status_5.setBackgroundColor(getResources().getColor(R.color.color_base));
					status_5.setTextColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_UP:
					status="9";
					data.clear();
					adapter.notifyDataSetChanged();
					getStoreList("9", "load");
					popuWindow.dismiss();
					break;
				default:
					break;
				}
				
				return true;
			}
		});
 	  
 	 // Same pattern with code "1".
 	 status_6.setOnTouchListener(new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				status_6.setBackgroundColor(getResources().getColor(R.color.color_base));
	 			status_6.setTextColor(Color.WHITE);
				break;
			case MotionEvent.ACTION_UP:
				status="1";
				data.clear();
				adapter.notifyDataSetChanged();
				getStoreList("1", "load");
				popuWindow.dismiss();
				break;
			default:
				break;
			}
			
			return true;
		}
	});
 	  
 	  // Same pattern with code "5".
 	  status_7.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					status_7.setBackgroundColor(getResources().getColor(R.color.color_base));
					status_7.setTextColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_UP:
					status="5";
					data.clear();
					adapter.notifyDataSetChanged();
					getStoreList("5", "load");
					popuWindow.dismiss();
					break;
				default:
					break;
				}
				
				return true;
			}
		});
 	  
 	 // Same pattern with code "3".
 	 status_8.setOnTouchListener(new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				status_8.setBackgroundColor(getResources().getColor(R.color.color_base));
	 			status_8.setTextColor(Color.WHITE);
				break;
			case MotionEvent.ACTION_UP:
				status="3";
				data.clear();
				adapter.notifyDataSetChanged();
				getStoreList("3", "load");
				popuWindow.dismiss();
				break;
			default:
				break;
			}
			
			return true;
		}
	});
 	  
 	  
 	   TextView cancel=(TextView)contentView.findViewById(R.id.cancel);
 	   // Cancel closes the popup without changing status or reloading.
 	   cancel.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			popuWindow.dismiss();
		}
	});

	   // Anchored through search_bg's window at the bottom; because its size is MATCH_PARENT, it
	   // covers the screen.
	   popuWindow.showAtLocation(search_bg, Gravity.BOTTOM, 0, 0);
	   popuWindow.update();
	   
	}
	
	@Override
	public void onClick(View v) {
		// Handles clicks from the four views registered with this listener in init.
		switch (v.getId()) {
		case R.id.addWare:
			// Opens the type chooser with an empty pid; when the user comes back, onResume reloads
			// the list so a new item shows up.
			Intent intent=new Intent(GoodsInHouseActivity.this, AddGoodsSelectTypeActivity.class);
			intent.putExtra("pid", "");
			startActivity(intent);
			break;
		case R.id.edit:
			// The mode is read from the label text: 编辑 turns on the adapter's edit mode and
			// relabels the button 取消, and 取消 does the reverse. notifyDataSetChanged redraws the
			// rows in the new mode.
			if (edit.getText().toString().equals("编辑")) {
				edit.setText("取消");
				adapter.setIsEdit(true);
				adapter.notifyDataSetChanged();
			}else if (edit.getText().toString().equals("取消")) {
				edit.setText("编辑");
				adapter.setIsEdit(false);
				adapter.notifyDataSetChanged();
			}
			
			break;
		case R.id.filter:
			AlertFilter();
			break;
		case R.id.search_bg:
			// The search screen is opened with no extras; the current list and filter stay as they
			// are.
			Intent searchIntent=new Intent(GoodsInHouseActivity.this, SearchGoodActivity.class);
			startActivity(searchIntent);
			break;
		case R.id.status_1:
		{
			status="";
			data.clear();
			adapter.notifyDataSetChanged();
			getStoreList("", "load");
			popuWindow.dismiss();
		}
			break;
		case R.id.status_2:
		{
			status="0";
			data.clear();
			adapter.notifyDataSetChanged();
			getStoreList("0", "load");
			popuWindow.dismiss();
		}
			break;
		case R.id.status_3:
		{
			status="4";
			data.clear();
			adapter.notifyDataSetChanged();
			getStoreList("4", "load");
			popuWindow.dismiss();
		}
			break;
		case R.id.status_4:
		{
			status="2";
			data.clear();
			adapter.notifyDataSetChanged();
			getStoreList("2", "load");
			popuWindow.dismiss();
		}
			break;
		case R.id.status_5:
		{
			status="9";
			data.clear();
			adapter.notifyDataSetChanged();
			getStoreList("9", "load");
			popuWindow.dismiss();
		}
			break;
		case R.id.status_6:
		{
			status="1";
			data.clear();
			adapter.notifyDataSetChanged();
			getStoreList("1", "load");
			popuWindow.dismiss();
		}
			break;
		case R.id.status_7:
		{
			status="5";
			data.clear();
			adapter.notifyDataSetChanged();
			getStoreList("5", "load");
			popuWindow.dismiss();
		}
			break;
		case R.id.status_8:
		{
			status="3";
			data.clear();
			adapter.notifyDataSetChanged();
			getStoreList("3", "load");
			popuWindow.dismiss();
		}
			break;
		default:
			break;
		}
	}
}
