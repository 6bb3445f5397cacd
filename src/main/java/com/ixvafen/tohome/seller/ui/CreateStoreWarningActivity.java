/*
 * Confirmation screen for store creation. It builds a summary from the intent extras and loads the
 * logo from its path. On confirm it puts the same extras into a sorted map, signs that map and
 * posts it to the store-creation endpoint. Because one intent feeds both the summary and the
 * request, each value shown is the value sent. On code 200 the message step is closed through its
 * static instance, the certification screens are launched and this screen finishes.
 */
package com.ixvafen.tohome.seller.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.common.ByklVolley;
import com.ixvafen.tohome.seller.utils.PhoneInfoUtils;
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Last step of store creation: shows what CreateStoreMessageActivity collected and, confirmed,
 * creates the store (addStore.htm). The creation screens close and the certification form opens
 * (status "0", editable) above the certification gate.
 */
public class CreateStoreWarningActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_store_warning);
		// Declared final so the confirm listener below can read the extras when the user taps.
		final Intent in = getIntent();
		((TextView) findViewById(R.id.tv_info)).setText("企业类型：" + in.getStringExtra("companyTypeName")
				+ "\n店铺名称：" + in.getStringExtra("storeName")
				+ "\n客服电话：" + in.getStringExtra("customPhone")
				+ "\n营业时间：" + in.getStringExtra("openTime_start") + "-" + in.getStringExtra("openTime_end")
				+ "\n店铺照片：" + in.getStringExtra("storephone_id").split(",").length + "张");
		// The logo is fetched through the shared Volley request queue from the full-path extra,
		// which is the same path later sent as logoPath.
		MyApplication.getInstance().getgdjImage_press(ByklVolley.getInstance(MyApplication.getContext()).getRequestQueue(),
				in.getStringExtra("logo_allPath"), (ImageView) findViewById(R.id.iv_logo));
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A TreeMap keeps its keys sorted, so the map given to createSign and the loop in
				// addStore both see the fields in the same order.
				SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
				parameters.put("userId", MyApplication.getInstance().getId());
				parameters.put("companyTypeId", in.getStringExtra("companyTypeId"));
				parameters.put("name", in.getStringExtra("storeName"));
				parameters.put("logo", in.getStringExtra("logo_attachmentId"));
				parameters.put("logoPath", in.getStringExtra("logo_allPath"));
				parameters.put("customerTel", in.getStringExtra("customPhone"));
				parameters.put("startTime", in.getStringExtra("openTime_start"));
				parameters.put("endTime", in.getStringExtra("openTime_end"));
				parameters.put("storePhotos", in.getStringExtra("storephone_id"));
				parameters.put("storephotosPath", in.getStringExtra("storephone_path"));
				addStore(parameters);
			}
		});
	}

	@Override
	protected void findViewById() {
	}

	private void addStore(SortedMap<Object, Object> parameters) {
		String url = getString(R.string.address_base) + "seller/kick/store/addStore.htm";
		RequestParams params = new RequestParams();
		// Each signed entry is copied into the request, so the request carries exactly the signed
		// fields plus macId and sign; the casts expect every value to be a String.
		for (Map.Entry<Object, Object> e : parameters.entrySet()) {
			params.put((String) e.getKey(), (String) e.getValue());
		}
		// macId and sign are added after the signature is built, so neither is part of the signed
		// data.
		params.put("macId", new PhoneInfoUtils(this).getDeviceid());
		params.put("sign", MyApplication.getInstance().createSign(parameters));
		showCustomProgrssDialog();
		RestClient.asyPost(this, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				hideCustomProgressDialog();
				// Code 202 forces a logout and 200 is success; any other code shows the server's
				// msg and keeps this screen open so the user can confirm again.
				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(CreateStoreWarningActivity.this);
				} else if (response.optString("code").equals("200")) {
					// instance is a static reference on the message step; the null check covers
					// the case where that screen no longer exists.
					if (CreateStoreMessageActivity.instance != null) {
						CreateStoreMessageActivity.instance.finish();
					}
					Intent gate = new Intent(CreateStoreWarningActivity.this, StoreIndentificationActivity.class);
					// With CLEAR_TOP and SINGLE_TOP, an existing StoreIndentificationActivity in
					// the task is brought forward and the activities above it are closed, instead
					// of a second copy being created.
					gate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Intent form = new Intent(CreateStoreWarningActivity.this, CreateStoreIndentificationActivity.class);
					form.putExtra("status", "0");
					// startActivities pushes the gate first and the form on top of it, so backing
					// out of the form lands on the gate.
					startActivities(new Intent[] {gate, form});
					finish();
				} else {
					Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Both failure overloads hide the progress dialog and show the same network
				// message; which one runs depends on whether the error body was parsed as JSON.
				hideCustomProgressDialog();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hideCustomProgressDialog();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
			}
		});
	}
}
