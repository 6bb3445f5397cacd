/*
 * Lets the seller change their account name, gated by a global "modified" flag. onCreate sets the
 * layout, makes the status bar transparent, then init wires the views. A flag of "0" shows an
 * editable field and confirm button. A flag of "1" shows the name read-only and hides the button.
 * Confirm checks the length and calls updateAccount, which posts a signed request. On server code
 * "200" it sets the flag to "1", stores the new name and closes the screen.
 */
package com.ixvafen.tohome.seller.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.utils.Base64;
import com.ixvafen.tohome.seller.utils.ContainsEmojiEditText;
import com.ixvafen.tohome.seller.utils.PhoneInfoUtils;
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.io.UnsupportedEncodingException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class AccountSettingActivity extends BaseFragmentActivity {
	private ContainsEmojiEditText editText;
	private ImageView back;
	private TextView tv_ok,tv_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_setting);
		setStatusBarFullTransparent();
		init();
	}
	/**
	 * Left empty because init looks up every view itself.
	 */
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
	private void init() {
		editText=(ContainsEmojiEditText)findViewById(R.id.edittext);
		tv_ok = (TextView)findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input gives a prompt. Otherwise the length must be 4 to 10 characters
				// inclusive, so "abc" is rejected and a 10-character name is sent.
				if(!(editText.getText().toString()==null)&&editText.getText().toString().length()!=0){
					if(editText.getText().toString().length() >=4 && editText.getText().toString().length()<=10){
						updateAccount();
					}else{
						Toast.makeText(getApplicationContext(), "修改后的用户名要求4-10位", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "请输入账户名", Toast.LENGTH_LONG).show();
				}
			}
		});
		tv_name = (TextView)findViewById(R.id.tv_name);
		// When the flag is neither "0" nor "1", neither branch runs and the layout's default
		// visibility applies.
		if(MyApplication.getInstance().getIsModifed().equals("0")){
			tv_name.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
			tv_name.setText(MyApplication.getInstance().getAccount());
			editText.setText(MyApplication.getInstance().getAccount());
		}else if(MyApplication.getInstance().getIsModifed().equals("1")){
			tv_name.setVisibility(View.VISIBLE);
			tv_name.setText(MyApplication.getInstance().getAccount());
			editText.setVisibility(View.GONE);
			tv_ok.setVisibility(View.GONE);
			editText.setText(MyApplication.getInstance().getAccount());
		}
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountSettingActivity.this.finish();
			}
		});
	}
	private void setStatusBarFullTransparent() {
		// On Lollipop and later, the translucent flag is cleared because setStatusBarColor only
		// takes effect without it. Content is laid out under a transparent bar. KitKat only gets
		// the translucent flag, and older versions are left unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	private void updateAccount() {
		String url = getString(R.string.address_base) + "seller/kick/user/modifyAccount.htm";
		RequestParams params = new RequestParams();
		// 参与签名的参数
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getInstance().getId());
		try {
			// Java guarantees UTF-8 support, so this catch is not expected to run. If it did,
			// "account" would be missing from both the map and the request.
			parameters.put("account", Base64.encode(editText.getText().toString().getBytes("utf-8")));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The signature must be built after every signed parameter is in the map, or the
		// server-side check would cover different data.
		String sign_create = MyApplication.getInstance().createSign(parameters);
		params.put("userId", MyApplication.getInstance().getId());
		try {
			params.put("account", Base64.encode(editText.getText().toString().getBytes("utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("macId", new PhoneInfoUtils(this).getDeviceid());
		params.put("sign", sign_create);
		// Every callback below hides this dialog, so it closes on success, server error or network
		// failure.
		showCustomProgrssDialog();
		RestClient.asyPost(this, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("修改用户名:"+response.toString());
				// HTTP success alone is not enough. Only a body code of "200" counts, and any
				// other code shows the server's msg and keeps the screen open.
				if (response.optString("code").equals("200")) {
					MyApplication.getInstance().setIsModifed("1");
					// The name is read again from the field when the response arrives, not taken
					// from the value that was sent.
					MyApplication.getInstance().setAccount(editText.getText().toString());
					Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
				}
				hideCustomProgressDialog();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Both failure overloads give the same network-failure toast, whether the error
				// body parsed as JSON or not.
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
				hideCustomProgressDialog();
			};
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
				hideCustomProgressDialog();
			};
		});
	}
}
