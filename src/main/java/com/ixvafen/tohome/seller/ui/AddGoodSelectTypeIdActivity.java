/*
 * Lets the seller pick one of the shop's own goods categories and hands the choice back to the
 * caller. onCreate wires the list view to an adapter over the shared data list, then getGoodsType
 * posts a signed request for the categories. Its response handler appends to that same list and
 * refreshes the adapter, marking as selected the row whose id equals the incoming "productTypeId"
 * extra. Tapping a row returns that row's id and name with RESULT_OK and closes; Back closes
 * without setting a result.
 */
package com.ixvafen.tohome.seller.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.adapters.SelectAllGoodsNameAdapter;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.model.CompanyType;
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
 * 选择店内分类: the shop's own categories, the current one ("productTypeId" extra) checked; a tap
 * returns its "id" and "name" with RESULT_OK.
 */
public class AddGoodSelectTypeIdActivity extends BaseFragmentActivity {
	private ImageView back;
	private ListView typelist;
	private SelectAllGoodsNameAdapter adapter;
	/**
	 * Shared by the adapter and the network callback; because the adapter is built over this exact
	 * list, appending to it and calling notifyDataSetChanged is enough to show new rows.
	 */
	private ArrayList<CompanyType> data = new ArrayList<CompanyType>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_good_select_type_id);
		init();
		getGoodsType();
	}

	@Override
	protected void findViewById() {

	}

	private void init() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		typelist = (ListView) findViewById(R.id.typelist);
		adapter = new SelectAllGoodsNameAdapter(this, R.layout.activity_company_type_item, data);
		adapter.setIsCheck(true);
		typelist.setAdapter(adapter);
		typelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position indexes data directly, which holds because data is the adapter's own
				// list and the list view has no header rows.
				intent.putExtra("id", data.get(position).getId());
				intent.putExtra("name", data.get(position).getType());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * 店内分类
	 */
	private void getGoodsType() {
		String url = getString(R.string.address_base) + "seller/kick/goodsType/getGoodsType.htm";
		RequestParams params = new RequestParams();
		// The signature covers only userId from this sorted map; macId and sign are added to the
		// request afterwards and are not part of what is signed.
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getInstance().getId());
		String sign_create = MyApplication.getInstance().createSign(parameters);

		params.put("userId", MyApplication.getInstance().getId());
		params.put("macId", new PhoneInfoUtils(AddGoodSelectTypeIdActivity.this).getDeviceid());
		params.put("sign", sign_create);
		showCustomProgrssDialog();
		System.out.println("店内分类参数:" + params);
		RestClient.asyPost(AddGoodSelectTypeIdActivity.this, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("店内分类:" + response.toString());
				// Code "202" forces a logout, "200" fills the list, and any other code shows the
				// server's msg.
				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(AddGoodSelectTypeIdActivity.this);
				} else if (response.optString("code").equals("200")) {
					try {
						JSONArray ja = response.getJSONArray("data");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = (JSONObject) ja.get(i);
							CompanyType companyType = new CompanyType();
							companyType.setId(jo.optString("id"));
							companyType.setType(jo.optString("name"));
							// A row is "1" only when its id equals the extra; if the extra is
							// absent, getStringExtra returns null, equals(null) is false, and
							// every row is "0".
							companyType.setSelected(jo.optString("id").equals(getIntent().getStringExtra("productTypeId")) ? "1" : "0");
							data.add(companyType);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
				}
				// Reached on every success branch, including the forced-logout one, so the dialog
				// always closes.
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
}
