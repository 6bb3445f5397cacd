/*
 * Volley POST request that sends either form parameters or a multipart entity and returns the
 * reply as a fastjson object. With no entity, Volley's default body and content type encode the
 * map returned by getParams. With an entity, both the body and the content type come from that
 * entity instead. Both constructors install a 15-second retry policy with a single attempt, and
 * only 200 and 201 replies become a result.
 */
package com.obrino.common.volleywrapper;

import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.obrino.common.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class NormalPostRequest extends Request<JSONObject> {

	private static final boolean DEBUG = true;
	private Listener<JSONObject> mListener;
	private Map<String, String> mMap;
	private MultipartEntity mMultiPartEntity;

	public NormalPostRequest(String url, Listener<JSONObject> listener, ErrorListener errorListener,
			Map<String, String> map) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		// Returned by getParams; without a multipart entity Volley encodes it as the body, and a
		// null map gives no body.
		mMap = map;
		setMyRetryPolicy();
	}

	public NormalPostRequest(String url, Listener<JSONObject> listener, ErrorListener errorListener,
			Map<String, String> map, MultipartEntity ent) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mMap = map;
		mMultiPartEntity = ent;
		setMyRetryPolicy();
	}

	private void setMyRetryPolicy() {
		RetryPolicy retryPolicy = new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		setRetryPolicy(retryPolicy);
	}

	@Override
	protected Map<String, String> getParams() {
		return mMap;
	}

	@Override
	public String getBodyContentType() {
		if (mMultiPartEntity == null) {
			return super.getBodyContentType();
		} else {
			LogUtils.log("volley", "type = " + mMultiPartEntity.getContentType().getValue());
			return mMultiPartEntity.getContentType().getValue();
		}

	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		if (mMultiPartEntity == null)
			return super.getBody();
		else {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				// The whole entity is buffered in memory, and after an IOException the array holds
				// whatever bytes were written before it.
				mMultiPartEntity.writeTo(bos);
			} catch (IOException e) {
				Log.e("", "IOException writing to ByteArrayOutputStream");
			}
			return bos.toByteArray();
		}

	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		LogUtils.log("volley", "parseNetworkResponse");
		if (response != null && (response.statusCode == 200 || response.statusCode == 201)) {
			String json = null;
			try {
				json = new String(response.data, "utf-8").trim();
				// a top-level array is wrapped so it can be parsed as an object
				if (json.startsWith("[")) {
					// For example "[1,2]" becomes "{data:[1,2]}", and its list is then read under
					// the data key; the key is unquoted, which fastjson's parser accepts.
					json = "{data:" + json + "}";
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return Response.error(new VolleyError(e));
			}

			if (json != null) {
				try {
					return Response.success(JSONObject.parseObject(json), null);
				} catch (JSONException e) {
					e.printStackTrace();
					return Response.error(new VolleyError(e));
				}

			}

		}
		// Any other status, or a null response, ends as an error with an empty message.
		return Response.error(new VolleyError(""));
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return super.getHeaders();
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// The success listener is called without a null check, so a constructor must be given one.
		mListener.onResponse(response);
	}

}
