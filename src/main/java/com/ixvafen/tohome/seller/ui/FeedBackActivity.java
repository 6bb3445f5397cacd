/*
 * Product feedback form: a non-empty trimmed name is posted with the user id, the device id and a
 * signature over userId and name, and the screen closes on code 200.
 */
package com.ixvafen.tohome.seller.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.utils.PhoneInfoUtils;
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 商品反馈: the name of a product the catalogue lacks, sent to the platform.
 */
public class FeedBackActivity extends BaseFragmentActivity {
	private ImageView back;
	private EditText name;
	private TextView save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		name = (EditText) findViewById(R.id.name);
		save = (TextView) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is read and trimmed again when sending, so the value checked and the
				// value sent match; blank input only shows the prompt.
				if (name.getText().toString().trim().equals("")) {
					Toast.makeText(getApplicationContext(), "请输入商品名称", Toast.LENGTH_LONG).show();
				} else {
					feedback(name.getText().toString().trim());
				}
			}
		});
	}

	@Override
	protected void findViewById() {

	}

	private void feedback(String mname) {
		String url = getString(R.string.address_base) + "seller/kick/product/feedback.htm";
		RequestParams params = new RequestParams();
		// The sorted map holds only the signed fields, userId and name; params repeats them and
		// adds macId and sign, which are unsigned.
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getInstance().getId());
		parameters.put("name", mname);
		String sign_create = MyApplication.getInstance().createSign(parameters);

		params.put("userId", MyApplication.getInstance().getId());
		params.put("name", mname);
		params.put("macId", new PhoneInfoUtils(FeedBackActivity.this).getDeviceid());
		params.put("sign", sign_create);
		// Shown before the request and hidden in every callback: after the code is checked on
		// success, and on both failure paths.
		showCustomProgrssDialog();
		System.out.println("商品反馈参数:" + params);
		RestClient.asyPost(FeedBackActivity.this, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("商品反馈:" + response.toString());
				hideCustomProgressDialog();
				// Code 202 forces a logout and 200 confirms and closes the form; any other code
				// shows msg and keeps the typed name for another try.
				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(FeedBackActivity.this);
				} else if (response.optString("code").equals("200")) {
					Toast.makeText(getApplicationContext(), "反馈成功", Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
				}
			}

			// There are two onFailure overloads because the handler reports a failure either with
			// a JSON body or with a plain string body; both are handled the same way here.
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
