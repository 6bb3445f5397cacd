/*
 * Checks for a stored seller id before showing any layout, so a signed-in user passes straight to
 * the next screen. Otherwise the form validates both fields locally, then posts them with the
 * device id and a signature to the login path. The reply's code decides what happens next: 200
 * stores the seller fields and moves on, any other code shows the server's msg, and transport
 * errors show the network failure text. The progress dialog stays up from the post until one of
 * those callbacks runs.
 */
package com.ixvafen.tohome.seller.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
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
 * The launcher: signs the seller in with account and password, keeps id, account and isModifed in
 * MyApplication and opens the certification gate (StoreIndentificationActivity). A kept login
 * skips this screen.
 */
public class LoginActivity extends BaseFragmentActivity {
	private EditText et_account;
	private EditText et_password;
	private TextView tv_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning right after finish matters: without it, the layout would be set and listeners
		// bound on a screen that is already closing.
		if (!TextUtils.isEmpty(MyApplication.getInstance().getId())) {
			startActivity(new Intent(this, StoreIndentificationActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_login);
		et_account = (EditText) findViewById(R.id.et_account);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account is checked before the password, so with both empty only the account
				// prompt shows.
				if (et_account.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请输入账号", Toast.LENGTH_LONG).show();
				} else if (et_password.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_LONG).show();
				} else {
					login(et_account.getText().toString(), et_password.getText().toString());
				}
			}
		});
	}

	@Override
	protected void findViewById() {
	}

	private void login(String account, String password) {
		String url = getString(R.string.address_base) + "seller/user/login.htm";
		// The signed map holds only account and password, kept in key order by the TreeMap. macId
		// is sent but not signed.
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("account", account);
		parameters.put("password", password);
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("password", password);
		params.put("macId", new PhoneInfoUtils(this).getDeviceid());
		params.put("sign", MyApplication.getInstance().createSign(parameters));
		showCustomProgrssDialog();
		RestClient.asyPost(this, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				hideCustomProgressDialog();
				// The code is compared as a string; optString also turns a numeric 200 in the JSON
				// into "200".
				if (response.optString("code").equals("200")) {
					JSONObject data = response.optJSONObject("data");
					// This id is the value tested at the top of onCreate.
					MyApplication.getInstance().setId(data.optString("id"));
					MyApplication.getInstance().setAccount(data.optString("account"));
					MyApplication.getInstance().setIsModifed(data.optString("isModifed"));
					startActivity(new Intent(LoginActivity.this, StoreIndentificationActivity.class));
					finish();
				} else {
					Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
				}
			}

			// The library calls this overload when the error body parses as JSON and the next one
			// otherwise. Both must hide the dialog.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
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
