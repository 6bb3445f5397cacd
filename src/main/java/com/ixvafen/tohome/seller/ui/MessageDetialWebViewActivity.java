/*
 * Loads a single message by posting the signed user id and message id, then fills the title, time
 * and body views from the reply. findViewById() runs inside onCreate, after the layout is set and
 * before the request is sent, so the views exist by the time the callback runs. Code 202 forces a
 * logout, 200 fills the screen, and any other code shows the server's msg.
 */
package com.ixvafen.tohome.seller.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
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
 * One system message (extra "messageId"): fetched from the message detail path, which also marks
 * it read, and its text shown in a WebView.
 */
public class MessageDetialWebViewActivity extends BaseFragmentActivity {
	private TextView title, createTime;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		// This must follow setContentView, since the view lookups return null before a layout is
		// set.
		findViewById();
		getMessageDetail();
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.title);
		createTime = (TextView) findViewById(R.id.createTime);
		webview = (WebView) findViewById(R.id.webview);
		((ImageView) findViewById(R.id.back)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back only closes the screen; nothing is saved or returned.
				finish();
			}
		});
	}

	private void getMessageDetail() {
		String url = getString(R.string.address_base) + "seller/kick/user/getMessageDetail.htm";
		RequestParams params = new RequestParams();
		// userId and id are both signed. macId joins the params afterwards and stays outside the
		// signature.
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getId());
		parameters.put("id", getIntent().getStringExtra("messageId"));
		String sign_create = MyApplication.getInstance().createSign(parameters);
		params.put("userId", MyApplication.getId());
		params.put("id", getIntent().getStringExtra("messageId"));
		params.put("macId", new PhoneInfoUtils(this).getDeviceid());
		params.put("sign", sign_create);
		RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(MessageDetialWebViewActivity.this);
				} else if (response.optString("code").equals("200")) {
					JSONObject data = response.optJSONObject("data");
					// A 200 reply without a data object leaves the screen blank and shows no
					// message.
					if (data != null) {
						title.setText(data.optString("title"));
						createTime.setText(data.optString("createTime"));
						// With a null base URL, textData is loaded as a plain HTML string in
						// UTF-8, with no page address behind it.
						webview.loadDataWithBaseURL(null, data.optString("textData"), "text/html", "utf-8", null);
					}
				} else {
					Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Neither failure handler hides a dialog, since this screen never opens one.
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
			}
		});
	}
}
