package com.obrino.common.net;

import android.os.Build;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The values sent in GzipJSONRequest's headers, and the URL each ImageView awaits: a caller records
 * it with setImageUrl before loading, and the loader shows only a result for that URL.
 */
public class HeadItem {

	private static final HeadItem instance = new HeadItem();

	private String version = "";
	private String osversion = Build.VERSION.RELEASE;
	private String token;
	private String pushId;
	private final Map<ImageView, String> imageUrls = new WeakHashMap<ImageView, String>();

	public static HeadItem getInstance() {
		return instance;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getOsversion() {
		return osversion;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public synchronized String getImageUrl(ImageView view) {
		return imageUrls.get(view);
	}

	public synchronized void setImageUrl(ImageView view, String url) {
		imageUrls.put(view, url);
	}
}
