/*
 * Volley request that sends a JSON body and parses the JSON object reply with fastjson, building
 * on FastJsonObjectRequest. Both constructors install a 15-second retry policy with a single
 * attempt. Each send attaches fixed app headers, plus the token and push id from the shared
 * HeadItem singleton when those are set. Successful 200 and 201 bodies are parsed here, and
 * everything else goes back to the parent class.
 */
package com.obrino.common.volleywrapper;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.obrino.common.net.HeadItem;
import com.obrino.common.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GzipJSONRequest extends FastJsonObjectRequest {

	private static final boolean DEBUG = true;

	public GzipJSONRequest(int method, String url, JSONObject jsonRequest, Listener<JSONObject> listener,
			ErrorListener errorListener) {

		super(method, url, jsonRequest, listener, errorListener);
		setMyRetryPolicy();
	}

	public GzipJSONRequest(String url, JSONObject jsonRequest, Listener<JSONObject> listener, ErrorListener errorListener) {

		super(url, jsonRequest, listener, errorListener);
		setMyRetryPolicy();
	}

	private void setMyRetryPolicy() {
		// A 15000 ms timeout with 0 retries means a slow server fails after one attempt instead of
		// being sent the request again.
		RetryPolicy retryPolicy = new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		setRetryPolicy(retryPolicy);
	}

	@Override
	public String getBodyContentType() {
		return "application/json;" + " charset=" + "utf-8";
	}

	@Override
	public int getMethod() {
		return super.getMethod();
	}
	
	@Override
	public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		LogUtils.log("volley", "parseNetworkResponse");
		// Only 200 and 201 are parsed here; any other status, a null response or a failed UTF-8
		// decode falls through to the parent's parser.
		if (response != null && (response.statusCode == 200 || response.statusCode == 201)) {
			String json = null;
			try {
				json = new String(response.data, "utf-8").trim();
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			if (json!=null) {
				try {
					// The null cache entry keeps Volley from storing this response in its cache,
					// and a malformed body such as "{a:" becomes an error response.
					return Response.success(JSONObject.parseObject(json), null);
				} catch (JSONException e) {
					e.printStackTrace();
					return Response.error(new VolleyError(e));
				}

			}
			
		}
		return super.parseNetworkResponse(response);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {

		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("AppId", "1");

		headers.put("AppUUId", "1");

		headers.put("os", "android");

		headers.put("version", HeadItem.getInstance().getVersion());

		headers.put("Accept-Language", "zh");

		headers.put("osversion", HeadItem.getInstance().getOsversion());

		headers.put("Content-Type", "application/json; charset=UTF-8");

		// Token and push id headers are left out when blank rather than sent empty.
		if (!((HeadItem.getInstance().getToken()==null)||(HeadItem.getInstance().getToken().length()==0))){
			headers.put("token", HeadItem.getInstance().getToken());
		}

		if (!((HeadItem.getInstance().getPushId()==null)||(HeadItem.getInstance().getPushId().length()==0))){
			headers.put("pushId", HeadItem.getInstance().getPushId());
		}
		// only the header names are logged, so the token does not end up in the log
		LogUtils.log("getHeaders", "headers=" + headers.keySet());

		return headers;
	}

}
