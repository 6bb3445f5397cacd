/*
 * Static front end for sending requests on one shared Volley RequestQueue. initQueue stores the
 * queue, and each helper turns a BaseRequestEntity into a concrete Volley request (string, gzip
 * JSON, form or multipart) and adds it to that queue; results reach the caller's listeners. The
 * image helpers instead build a PostJsonGetImageLoader that posts a JSON body and binds the result
 * to an ImageView or ImageSwitcher. initQueue must run before any helper is used: the JSON, text,
 * form and file helpers throw a RuntimeException while the queue is null.
 */
package com.obrino.common.volleywrapper;

import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.obrino.common.utils.LogUtils;
import com.obrino.common.volleywrapper.request.BaseRequestEntity;

public class VolleyWrapper {
	public static final boolean SUPPORT_GZIP = false;

	/**
	 * Process-wide queue shared by every helper, replaced on each initQueue call.
	 */
	private static RequestQueue httpQueue;

	public static final void initQueue(RequestQueue queue) {
		httpQueue = queue;
	}

	public static final RequestQueue getRequestQueue() {
		return httpQueue;
	}

	// ------------------------------image-------------------------------
	public static void postImage(PostImageRequest request) {
		// Adds straight to the shared queue, so initQueue must already have run.
		httpQueue.add(request);
	}

	public static ImageLoader.ImageContainer getImage(String requestUrl,
			JSONObject body, ImageView imageView, int defaultImageResId,
			int errorImageResId, int maxWidth, int maxHeight) {
		// Builds a new loader on every call, from the shared queue and the default L2ImageCache
		// for the view's context, then returns the container that loader produces.
		return new PostJsonGetImageLoader(getRequestQueue(),
				L2ImageCache.createDefaultInstance(imageView.getContext()))
				.getImage(
						requestUrl,
						body,
						PostJsonGetImageLoader.getImageListener(imageView,
								defaultImageResId, errorImageResId), maxWidth,
						maxHeight);
	}

	public static ImageLoader.ImageContainer getImage(String requestUrl,
			JSONObject body, ImageView imageView, int defaultImageResId,
			int errorImageResId) {
		return new PostJsonGetImageLoader(getRequestQueue(),
				L2ImageCache.createDefaultInstance(imageView.getContext()))
				.getImage(requestUrl, body, PostJsonGetImageLoader
						.getImageListener(imageView, defaultImageResId,
								errorImageResId));
	}
	
	/**
	 * Same flow as the ImageView overload, but the listener is bound to an ImageSwitcher.
	 */
	public static ImageLoader.ImageContainer getImage(String requestUrl,
			JSONObject body, ImageSwitcher imageView, int defaultImageResId,
			int errorImageResId, int maxWidth, int maxHeight) {
		return new PostJsonGetImageLoader(getRequestQueue(),
				L2ImageCache.createDefaultInstance(imageView.getContext()))
				.getImage(
						requestUrl,
						body,
						PostJsonGetImageLoader.getImageListener(
								imageView,
								defaultImageResId, errorImageResId), maxWidth,
						maxHeight);
	}

	// ------------------------------image end-------------------------------

	// ------------------------------json post-------------------------------

	public static void getJson(BaseRequestEntity entity, int method,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		// Passes the shared queue on; note that the private overload takes method before entity.
		getJson(getRequestQueue(), method, entity, listener, errorListener);
	}

	public static void getText(BaseRequestEntity entity, int method,
			Listener<String> listener, ErrorListener errorListener) {
		getText(getRequestQueue(), method, entity, listener, errorListener);
	}

	private static void getText(RequestQueue queue, int method,
			BaseRequestEntity entity, Listener<String> listener,
			ErrorListener errorListener) {
		if (queue == null) {
			throw new RuntimeException("Request httpQueue NOT initialized!");
		}
		LogUtils.log("volley", "entity.toJSONObject() = " + entity.toJSONObject());
		LogUtils.log("volley", "entity.getRequestUrl() = " + entity.getRequestUrl());
		// Only the URL reaches the StringRequest, so parameters must come from @RequestParam
		// fields; the JSON logged above is not sent as a body.
		StringRequest stringRequest = new StringRequest(method,
				entity.getRequestUrl(), listener, errorListener);
		queue.add(stringRequest);
	}

	private static void getJson(RequestQueue queue, int method,
			BaseRequestEntity entity, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		if (queue == null) {
			throw new RuntimeException("Request httpQueue NOT initialized!");
		}
		LogUtils.log("volley", "entity.toJSONObject() = " + entity.toJSONObject());
		LogUtils.log("volley", "entity.getRequestUrl() = " + entity.getRequestUrl());
		// Sends the entity's JSON (from @PostEntityParam fields) as the body, to the URL built
		// from @Action and @RequestParam.
		FastJsonObjectRequest jsonRequest = new GzipJSONRequest(method,
				entity.getRequestUrl(), entity.toJSONObject(), listener, errorListener);
		queue.add(jsonRequest);
	}

	// ------------------------------json post end-------------------------------

	// ------------------------------form post-------------------------------
	public static void postFormJson(BaseRequestEntity entity, int method,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		postFormJson(getRequestQueue(), method, entity, listener, errorListener);
	}

	private static void postFormJson(RequestQueue queue, int method,
			BaseRequestEntity entity, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		if (queue == null) {
			throw new RuntimeException("Request httpQueue NOT initialized!");
		}
		// The form fields come from getFormMap, which BaseRequestEntity returns as null unless a
		// subclass overrides it.
		NormalPostRequest request = new NormalPostRequest(
				entity.getRequestUrl(), listener, errorListener,
				entity.getFormMap());
		queue.add(request);
	}

	// ------------------------------form post end-------------------------------

	// ------------------------------file post-------------------------------

	public static void postFileJson(BaseRequestEntity entity, int method,
			Listener<JSONObject> listener, ErrorListener errorListener,
			MultipartEntity multipartEntity) {
		postFormFile(getRequestQueue(), entity, method, listener, errorListener,
				multipartEntity);
	}

	private static void postFormFile(RequestQueue queue,
			BaseRequestEntity entity, int method, Listener<JSONObject> listener,
			ErrorListener errorListener, MultipartEntity multipartEntity) {
		if (queue == null) {
			throw new RuntimeException("Request httpQueue NOT initialized!");
		}
		// Same as a form post, with the caller's multipart entity added to the request.
		NormalPostRequest request = new NormalPostRequest(
				entity.getRequestUrl(), listener, errorListener,
				entity.getFormMap(), multipartEntity);
		queue.add(request);
	}
}
