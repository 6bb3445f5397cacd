/*
 * Goods management screen backed by a paged list. data holds the loaded Ware rows, and page and
 * size drive each request; page moves forward only after a page arrives and is reset to 1 on a
 * full reload. onResume does the full reload, the footer's load-more appends the next page, and
 * rows in the adapter call back into GoodUp and jumpEditActivity with a position that indexes
 * data. The header links open the in-house goods list, category management or, after the
 * categories are fetched, the batch view.
 */
package com.ixvafen.tohome.seller.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.ixvafen.tohome.seller.adapters.GoodsManagerListAdapter;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.model.Ware;
import com.ixvafen.tohome.seller.utils.PhoneInfoUtils;
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品管理: the shop's goods, put on sale (上架) or taken off (下架) from the row, edited in the
 * editor of the good's type; the entry to 库中商品.
 */
public class GoodManagerActivity extends BaseFragmentActivity implements OnClickListener {

	private ImageView back;//返回
	private TextView goodsinhouse;//库中商品
	private ListView list;//列表
	RefreshLayout refreshLayout;//刷新控件
	/**
	 * Shared with the adapter, which renders from this list; it is cleared on reload and appended
	 * to on each page, and the adapter is notified after either change.
	 */
	ArrayList<Ware> data = new ArrayList<Ware>();
	GoodsManagerListAdapter adapter;
	private ImageView nodata;//暂无数据
	/**
	 * The next page to request; it starts at 1 and moves forward only after a page has been
	 * appended.
	 */
	private int page = 1;//页码
	private int size = 20;//每页数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_manager);
		// init binds the views and the adapter; the first request runs in onResume right after, so
		// adapter and refreshLayout exist before getStoreList uses them.
		init();
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetched again from page 1 on every return, so edits made in the editors show up.
		getStoreList("load");
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		goodsinhouse = (TextView) findViewById(R.id.goodsinhouse);
		goodsinhouse.setOnClickListener(this);
		findViewById(R.id.typemanager).setOnClickListener(this);
		findViewById(R.id.typegoods).setOnClickListener(this);
		nodata = (ImageView) findViewById(R.id.nodata);
		list = (ListView) findViewById(R.id.list);
		adapter = new GoodsManagerListAdapter(this, R.layout.activity_good_manager_list_item, data);
		list.setAdapter(adapter);
		refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		// Only pull-up load-more is active; a full reload comes from onResume.
		refreshLayout.setEnableRefresh(false);//关闭下拉刷新
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				getStoreList("loadmore");
			}
		});
	}

	/**
	 * 店铺商品列表
	 */
	private void getStoreList(String mloadmore) {
		// Any value other than "load", such as "loadmore", keeps data and page and fetches the
		// next page.
		if (mloadmore.equals("load")) {
			data.clear();
			adapter.notifyDataSetChanged();
			// Re-enabled because an earlier load may have turned load-more off after reaching the
			// last page.
			refreshLayout.setEnableLoadMore(true);
			page = 1;
			nodata.setVisibility(View.GONE);
		}
		String url = getString(R.string.address_base) + "seller/kick/store/getStoreList.htm";
		RequestParams params = new RequestParams();
		// Only userId, page and size are signed; the empty filter fields and the device id are
		// sent unsigned.
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getInstance().getId());
		parameters.put("page", "" + page);
		parameters.put("size", "" + size);
		String sign_create = MyApplication.getInstance().createSign(parameters);

		params.put("userId", MyApplication.getInstance().getId());
		params.put("name", "");
		params.put("status", "");
		params.put("type", "");
		params.put("notTypeId", "");
		params.put("page", "" + page);
		params.put("size", "" + size);
		params.put("marId", new PhoneInfoUtils(GoodManagerActivity.this).getDeviceid());
		params.put("sign", sign_create);
		// Hidden at the end of onSuccess whatever the response code, and in both failure
		// callbacks.
		showCustomProgrssDialog();
		System.out.println("商品管理参数:" + params);
		RestClient.asyPost(GoodManagerActivity.this.getApplicationContext(), url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("商品管理:" + response.toString());
				// Code 202 forces a logout and 200 appends the page; any other code ends the load
				// without a message, and parse errors are only printed.
				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(GoodManagerActivity.this);
				} else if (response.optString("code").equals("200")) {
					try {
						JSONArray ja = response.getJSONArray("data");
						// Only an empty first page shows the placeholder; an empty later page
						// leaves the rows already shown.
						if (ja.length() == 0 && page == 1) {
							nodata.setVisibility(View.VISIBLE);
						}
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = (JSONObject) ja.get(i);
							Ware ware = new Ware();
							ware.setWareId(jo.optString("id"));
							ware.setWarePath(jo.optString("path"));
							ware.setWareClassifyId(jo.optString("type"));
							ware.setWarePrice(jo.optString("price"));
							ware.setWareClassify(jo.optString("typeName"));
							ware.setWareName(jo.optString("title"));
							// quantity fills both the stock and the count field of the Ware.
							ware.setWareStock(jo.optString("quantity"));
							ware.setWareCount(jo.optString("quantity"));
							ware.setWareSize(jo.optString("paSpecification"));
							ware.setWareStatus(jo.optString("status"));
							data.add(ware);
						}
						adapter.notifyDataSetChanged();
						// Rows loaded so far are (page - 1) * size plus this page's rows. With
						// size 20 and total 45: page 1 gives 0 + 20 = 20 and page becomes 2; page
						// 2 gives 20 + 20 = 40 and page becomes 3; page 3 gives 40 + 5 = 45, which
						// equals total, so load-more is turned off and page stays 3.
						if ((page - 1) * size + ja.length() == Integer.valueOf(response.optString("total"))) {
							refreshLayout.setEnableLoadMore(false);
						} else {
							page++;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				hideCustomProgressDialog();
				// Ends the footer's loading state whether this call came from load-more or from a
				// full reload.
				refreshLayout.finishLoadMore();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(GoodManagerActivity.this.getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
				hideCustomProgressDialog();
				refreshLayout.finishLoadMore();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(GoodManagerActivity.this.getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
				hideCustomProgressDialog();
				refreshLayout.finishLoadMore();
			}
		});
	}

	/**
	 * 上架/下架: action "1" puts the good on sale (status 3), "2" takes it off (status 4); the row
	 * shows the new status on success.
	 */
	public void GoodUp(final int position, String goodid, String action, String currentStatus, String count) {
		// Any action other than "1" maps to status 4, so only "1" puts a good on sale.
		final String newStatus = action.equals("1") ? "3" : "4";
		String url = getString(R.string.address_base) + "seller/kick/product/updateGoods.htm";
		RequestParams params = new RequestParams();
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getInstance().getId());
		parameters.put("id", goodid);
		parameters.put("status", newStatus);
		String sign_create = MyApplication.getInstance().createSign(parameters);

		params.put("userId", MyApplication.getInstance().getId());
		params.put("id", goodid);
		params.put("status", newStatus);
		params.put("macId", new PhoneInfoUtils(GoodManagerActivity.this).getDeviceid());
		params.put("sign", sign_create);
		// This dialog is hidden after every response code and in both failure callbacks.
		showCustomProgrssDialog();
		System.out.println("上下架参数:" + params);
		RestClient.asyPost(GoodManagerActivity.this, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("上下架:" + response.toString());
				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(GoodManagerActivity.this);
				} else if (response.optString("code").equals("200")) {
					Toast.makeText(getApplicationContext(), newStatus.equals("3") ? "上架成功" : "下架成功", Toast.LENGTH_LONG).show();
					// The row is updated in place instead of the list being reloaded, so the pages
					// already loaded stay in data.
					data.get(position).setWareStatus(newStatus);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
				}
				hideCustomProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(GoodManagerActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
				hideCustomProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(GoodManagerActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
				hideCustomProgressDialog();
			}
		});
	}

	/**
	 * 分类商品: the shop's categories, then GoodsInHouseBatchActivity with typelist (全部商品, then
	 * each category's name and id).
	 */
	private void getGoodsType() {
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getInstance().getId());
		RequestParams params = new RequestParams();
		params.put("userId", MyApplication.getInstance().getId());
		params.put("macId", new PhoneInfoUtils(GoodManagerActivity.this).getDeviceid());
		params.put("sign", MyApplication.getInstance().createSign(parameters));
		// No progress dialog is shown for the category fetch; the batch screen opens only after a
		// 200 response.
		RestClient.asyPost(GoodManagerActivity.this, getString(R.string.address_base) + "seller/kick/goodsType/getGoodsType.htm", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(GoodManagerActivity.this);
				} else if (response.optString("code").equals("200")) {
					// For example, a response with two categories yields three entries: 全部商品 with
					// an empty id, then the two categories in server order.
					JSONArray ja = response.optJSONArray("data");
					ArrayList<Map<String, String>> typelist = new ArrayList<Map<String, String>>();
					// Starting at -1 puts the all-goods entry before the server's categories.
					for (int i = -1; i < ja.length(); i++) {
						Map<String, String> type = new HashMap<String, String>();
						type.put("name", i < 0 ? "全部商品" : ja.optJSONObject(i).optString("name"));
						type.put("id", i < 0 ? "" : ja.optJSONObject(i).optString("id"));
						typelist.add(type);
					}
					// ArrayList and HashMap are Serializable, so the list can travel as a
					// Serializable extra.
					startActivity(new Intent(GoodManagerActivity.this, GoodsInHouseBatchActivity.class).putExtra("typelist", typelist));
				} else {
					Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(GoodManagerActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(GoodManagerActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 编辑: types "1" and "2" open AddGoodActivity, "3" AddGoodMedicalActivity, "4"
	 * AddGoodOtherActivity, with goodid and type (no pid: edit mode).
	 */
	public void jumpEditActivity(int position) {
		Ware ware = data.get(position);
		Class<?> editor = null;
		// Any other type, including an empty one, opens no editor and the tap does nothing.
		if (ware.getWareClassifyId().equals("1") || ware.getWareClassifyId().equals("2")) {
			editor = AddGoodActivity.class;
		} else if (ware.getWareClassifyId().equals("3")) {
			editor = AddGoodMedicalActivity.class;
		} else if (ware.getWareClassifyId().equals("4")) {
			editor = AddGoodOtherActivity.class;
		}
		if (editor != null) {
			Intent intent = new Intent(GoodManagerActivity.this, editor);
			intent.putExtra("goodid", ware.getWareId());
			intent.putExtra("type", ware.getWareClassifyId());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// Row taps are not routed here; only the header views registered in init are.
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.goodsinhouse:
				startActivity(new Intent(GoodManagerActivity.this, GoodsInHouseActivity.class));
				break;
			case R.id.typemanager:
				startActivity(new Intent(GoodManagerActivity.this, GoodTypeManagerActivity.class));
				break;
			case R.id.typegoods:
				getGoodsType();
				break;
			default:
				break;
		}
	}
}
