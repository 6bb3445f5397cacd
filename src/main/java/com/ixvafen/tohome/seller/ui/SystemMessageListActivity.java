/*
 * Shows the seller's system messages as a paged list fetched from the server, and opens a detail
 * screen for a tapped message. onCreate builds the list and load-more footer in init, then
 * requests the first page with "load"; each load-more gesture requests whatever page is current.
 * The page counter and the data list, which the adapter shares, carry state between requests. A
 * "load" call resets both, and each successful response appends its items and then either advances
 * page or switches load-more off once total items are held.
 */
package com.ixvafen.tohome.seller.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.adapters.SystemMessageListAdapter;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.model.SystemMessage;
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
 * 系统消息列表
 */

public class SystemMessageListActivity extends BaseFragmentActivity {

	/**
	 * Set to the newest instance in onCreate; nothing in this class resets it.
	 */
	public static  SystemMessageListActivity instance = null;
	private SystemMessageListAdapter adapter;

	RefreshLayout refreshLayout;

	/**
	 * Same list object the adapter was built with, so edits here show after notifyDataSetChanged.
	 */
	ArrayList<SystemMessage> data = new ArrayList<>();
	private ListView messagelist;
	/**
	 * page is the 1-based page the next request asks for; pageSize is the item count requested per
	 * page.
	 */
	private int page = 1 ,pageSize =20;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message_list);
		instance = this;

		init();
		getSystemMessageList("load");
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
	}


	private void init(){

		messagelist = findViewById(R.id.systemmessagelist);
		adapter  =  new SystemMessageListAdapter(getApplication(),R.layout.activity_systemmessage_item,data);
		messagelist.setAdapter(adapter);
		messagelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SystemMessageListActivity.this, MessageDetialWebViewActivity.class);
				// position indexes straight into data because the adapter renders that list in
				// order.
				intent.putExtra("messageId",data.get(position).getId());
				startActivity(intent);
			}
		});

		refreshLayout = findViewById(R.id.refreshLayout);
		// Pull-to-refresh is off: onCreate loads the first page and load-more the next ones.
		refreshLayout.setEnableRefresh(false);
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				getSystemMessageList("");
			}


		});

	}



	/**
	 * "load" restarts at page 1 with an empty list; any other value, such as the "" sent by
	 * load-more, appends the current page.
	 */
	public void getSystemMessageList(String status) {

		if (status.equals("load")) {
			page = 1;
			data.clear();
		}
		// Refreshes right away so a cleared list shows empty while the request is pending.
		adapter.notifyDataSetChanged();


		String url = getResources().getString(R.string.address_base) + "seller/kick/user/getMessageList.htm";
		RequestParams params = new RequestParams();

		// TreeMap keeps the keys sorted for createSign; macId and sign are posted but not signed.
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("page", "" + page);
		parameters.put("userId", MyApplication.getInstance().getId());
		parameters.put("pageSize", "" + pageSize);
		String sign = MyApplication.getInstance().createSign(parameters);

		params.put("page", "" + page);
		params.put("userId", MyApplication.getInstance().getId());
		params.put("pageSize", "" + pageSize);
		params.put("macId", new PhoneInfoUtils(this).getDeviceid());
		params.put("sign", sign);

		RestClient.asyPost(getApplicationContext(), url, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						System.out.println("系统消息:" + response.toString());
						/** 200:调用成功并返回 202:身份校验失败 */
						if (response.optString("code").equals("202")) {
							// A 202 forces logout and leaves the list untouched; codes other than
							// 200 and 202 change nothing but still stop the indicators below.
							MyApplication.getInstance().outforce_login(SystemMessageListActivity.this);
						} else if (response.optString("code").equals("200")) {
							try {
								JSONArray ja = response.getJSONArray("data");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = (JSONObject) ja.get(i);
									SystemMessage systemMessage = new SystemMessage();
									systemMessage.setId(jo.optString("id"));
									systemMessage.setTitle(jo.optString("title"));
									systemMessage.setContent(jo.optString("textData"));
									systemMessage.setCreateTime(jo.optString("createTime"));
									systemMessage.setIsRead(jo.optString("isRead"));
									data.add(systemMessage);
								}
								// Example: page 2, 15 items returned, total 35 gives (2-1)*20+15 =
								// 35, not below 35, so load-more is disabled; page 1 with 20 of
								// 100 gives 20 < 100, so page becomes 2.
								if (((page - 1) * pageSize + ja.length()) < Integer.valueOf(response.optString("total"))) {
									page++;
								} else {
									refreshLayout.setEnableLoadMore(false);
								}

							} catch (JSONException e) {
								// Items parsed before the exception stay in data and page is not
								// advanced.
								e.printStackTrace();
							}

							adapter.notifyDataSetChanged();
						}
						// Both indicators are stopped on every successful response so no spinner
						// is left running.
						refreshLayout.finishRefresh();
						refreshLayout.finishLoadMore();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// page and data are unchanged on failure, so the next load-more asks for
						// the same page again.
						refreshLayout.finishRefresh();
						refreshLayout.finishLoadMore();
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail),
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						refreshLayout.finishRefresh();
						refreshLayout.finishLoadMore();
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail),
								Toast.LENGTH_LONG).show();
					}

				});

	}



}
