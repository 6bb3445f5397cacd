/*
 * Walks the catalogue category tree one level per screen. onCreate reads "pid" (null becomes "")
 * and getAllGoodsType posts a signed request for the children of that category; the response
 * appends one entry per row to three parallel lists. A tap either opens another instance of this
 * screen one level down or opens the goods editor chosen by the row's type, passing the row's id
 * as "pid" and its type as "type". The static instance points at the most recently created screen
 * and is cleared only by that same screen when it is destroyed.
 */
package com.ixvafen.tohome.seller.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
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
 * 选择商品类型: the catalogue categories under the "pid" extra ("" for the top). A category with
 * categories under it opens this screen again for them; any other starts the editor of its goods
 * type ("1" drugs and "2" food AddGoodActivity, "3" AddGoodMedicalActivity, "4"
 * AddGoodOtherActivity) with "pid" = the category and "type".
 */
public class AddGoodsSelectTypeActivity extends BaseFragmentActivity {
	/**
	 * Opening a child level overwrites this with the child, so onDestroy clears it only when it
	 * still refers to the screen being destroyed.
	 */
	public static AddGoodsSelectTypeActivity instance;

	private ImageView back;
	private ListView typelist;
	private SelectAllGoodsNameAdapter adapter;
	private ArrayList<CompanyType> data = new ArrayList<CompanyType>();
	// Per row: the goods type and how many categories are under it.
	private ArrayList<String> types = new ArrayList<String>();
	/**
	 * data, types and childNums stay in step: each response element appends to all three at the
	 * same index, and the click handler reads all three at one position.
	 */
	private ArrayList<String> childNums = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_goods_select_type);
		instance = this;
		init();
		// A missing "pid" extra means the top level of the catalogue.
		getAllGoodsType(getIntent().getStringExtra("pid") == null ? "" : getIntent().getStringExtra("pid"));
	}

	@Override
	protected void findViewById() {

	}

	@Override
	public void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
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
		adapter.setIsCheck(false);
		typelist.setAdapter(adapter);
		typelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String type = types.get(position);
				Intent intent;
				// Any childNum other than "0" opens another level, including "" when the server
				// leaves the field out, since optString returns "" then.
				if (!childNums.get(position).equals("0")) {
					intent = new Intent(AddGoodsSelectTypeActivity.this, AddGoodsSelectTypeActivity.class);
				} else if (type.equals("1") || type.equals("2")) {
					intent = new Intent(AddGoodsSelectTypeActivity.this, AddGoodActivity.class);
				} else if (type.equals("3")) {
					intent = new Intent(AddGoodsSelectTypeActivity.this, AddGoodMedicalActivity.class);
				} else {
					intent = new Intent(AddGoodsSelectTypeActivity.this, AddGoodOtherActivity.class);
				}
				// Example: a tapped row with id "12" and childNum "3" starts a new select screen
				// with pid "12", which then lists the categories under it.
				intent.putExtra("pid", data.get(position).getId());
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
	}

	/**
	 * 全品库分类
	 */
	private void getAllGoodsType(String mpid) {
		String url = getString(R.string.address_base) + "seller/kick/product/getAllGoodsType.htm";
		RequestParams params = new RequestParams();
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getInstance().getId());
		// pid joins the signature only when non-empty, while the request always carries it, even
		// as "" at the top level.
		if (!mpid.equals("")) {
			parameters.put("pid", mpid);
		}
		String sign_create = MyApplication.getInstance().createSign(parameters);

		params.put("userId", MyApplication.getInstance().getId());
		params.put("pid", mpid);
		params.put("macId", new PhoneInfoUtils(AddGoodsSelectTypeActivity.this).getDeviceid());
		params.put("sign", sign_create);
		showCustomProgrssDialog();
		System.out.println("全品库分类参数:" + params);
		RestClient.asyPost(AddGoodsSelectTypeActivity.this, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("全品库分类:" + response.toString());
				// "202" forces a logout, "200" fills the three lists, any other code shows the
				// server's msg.
				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(AddGoodsSelectTypeActivity.this);
				} else if (response.optString("code").equals("200")) {
					try {
						JSONArray ja = response.getJSONArray("data");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = (JSONObject) ja.get(i);
							CompanyType companyType = new CompanyType();
							companyType.setId(jo.optString("id"));
							companyType.setType(jo.optString("name"));
							data.add(companyType);
							types.add(jo.optString("type"));
							childNums.add(jo.optString("childNum"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
				}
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
