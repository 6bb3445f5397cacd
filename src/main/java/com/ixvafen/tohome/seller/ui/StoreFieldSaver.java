/*
 * Sends one signed update of store fields for the editor screens and closes the calling editor
 * when the server accepts it. Each name/value pair goes into both the sorted map that feeds
 * createSign and the request, after userId, while macId and sign go to the request only. Code 202
 * forces a new login, 200 shows the server message and finishes the activity, and any other code
 * or a network failure shows a toast and leaves the editor open.
 */
package com.ixvafen.tohome.seller.ui;

import android.app.Activity;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.utils.PhoneInfoUtils;
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The save of the store information editors: posts the fields given (name, value, name, value...)
 * to updateStore.htm, which changes only the fields it is sent; on 200 the editor closes.
 */
final class StoreFieldSaver {
	/**
	 * Only the static save is used; no instances are made.
	 */
	private StoreFieldSaver() {
	}

	/**
	 * fields must have an even length, name then value; an odd length makes fields[i + 1] throw
	 * ArrayIndexOutOfBoundsException. Example: ("businessState", "1") sends businessState=1 and
	 * signs businessState and userId.
	 */
	static void save(final Activity activity, String... fields) {
		String url = activity.getString(R.string.address_base) + "seller/kick/store/updateStore.htm";
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		RequestParams params = new RequestParams();
		parameters.put("userId", MyApplication.getInstance().getId());
		params.put("userId", MyApplication.getInstance().getId());
		// Steps by two: with four entries, i is 0 then 2.
		for (int i = 0; i < fields.length; i += 2) {
			parameters.put(fields[i], fields[i + 1]);
			params.put(fields[i], fields[i + 1]);
		}
		params.put("macId", new PhoneInfoUtils(activity).getDeviceid());
		params.put("sign", MyApplication.getInstance().createSign(parameters));
		RestClient.asyPost(activity.getApplicationContext(), url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(activity);
				} else if (response.optString("code").equals("200")) {
					Toast.makeText(activity.getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
					activity.finish();
				} else {
					Toast.makeText(activity.getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.network_fail), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.network_fail), Toast.LENGTH_LONG).show();
			}
		});
	}
}
