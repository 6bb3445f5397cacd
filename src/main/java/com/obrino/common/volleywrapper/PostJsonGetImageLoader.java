/*
 * Volley ImageLoader whose getImage overloads delegate to ImageLoader.get with the URL and size
 * limits. Its two listeners put loaded bitmaps into an ImageView or an ImageSwitcher. They fall
 * back to the default or error resource when that id is non-zero and the view is visible. The
 * ImageView listener applies a result only while HeadItem still records the same URL for that
 * view, so a view reused for another image keeps its newer request.
 */
package com.obrino.common.volleywrapper;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.obrino.common.net.HeadItem;
import com.obrino.common.utils.LogUtils;

public class PostJsonGetImageLoader extends ImageLoader {

	public static PostJsonGetImageLoader createInstance(RequestQueue queue,ImageCache imageCache){
		return new PostJsonGetImageLoader(queue, imageCache);
	}
	
	public PostJsonGetImageLoader(RequestQueue queue, ImageCache imageCache) {
		super(queue, imageCache);
	}

	public ImageContainer getImage(String requestUrl, JSONObject json,
			ImageListener imageListener) {
		// A size of 0 by 0 leaves the decoded size unbounded in Volley's ImageLoader.
		return getImage(requestUrl, json,imageListener, 0, 0);
	}

	public ImageContainer getImage(String requestUrl, JSONObject json,
			ImageListener imageListener, int maxWidth, int maxHeight) {

		// Requests, caching and callbacks are those of the base ImageLoader.get, keyed by the URL
		// and size limits.
		return get(requestUrl, imageListener, maxWidth,
				maxHeight);
	}

	public int getMethod() {
		return Request.Method.GET;
	}

	public static ImageListener getImageListener(final ImageView imageView,
			final int defaultImageResId, final int errorImageResId) {
		return new FadeinImageListener(imageView, defaultImageResId,
				errorImageResId);
	}
	
	public static ImageListener getImageListener(final ImageSwitcher imageView,
			final int defaultImageResId, final int errorImageResId) {
		return new ImageSwitcherListener(imageView, defaultImageResId,
				errorImageResId);
	}
	
	static final class FadeinImageListener implements
			ImageListener {

		/** the duration of the transition */
		private static final int FADE_IN_MS = 500;

		private int defaultImageResId;
		private int errorImageResId;
		private ImageView imageView;

		public FadeinImageListener(final ImageView imageView,
				final int defaultImageResId, final int errorImageResId) {
			this.imageView = imageView;
			this.defaultImageResId = defaultImageResId;
			this.errorImageResId = errorImageResId;
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
			// The error image is shown only for a non-zero id on a visible view; otherwise the
			// current image stays.
			if (errorImageResId != 0 && imageView!=null && imageView.getVisibility() == View.VISIBLE) {
				imageView.setImageResource(errorImageResId);
			}
		}

		@Override
		public void onResponse(ImageContainer container, boolean isImmediate) {
			// ImageLoader.get first calls back at once with the cached bitmap or null. That
			// immediate call is ignored when it has no bitmap, so the current drawable stays until
			// the network result arrives.
			if (imageView != null && imageView.getVisibility() == View.VISIBLE
					&& (!isImmediate || (container.getBitmap() != null && isImmediate))) {
				
				// only apply the result if the view still expects this url
				if (HeadItem.getInstance().getImageUrl(
						imageView) != null
						&& HeadItem.getInstance().getImageUrl(
								imageView).equals(
								container.getRequestUrl())) {

					// Both branches below apply the same result: the bitmap if one is present,
					// otherwise the default resource when its id is non-zero.
					Drawable originDrawable = imageView.getDrawable();
					if (originDrawable != null
							&& !(originDrawable instanceof TransitionDrawable)) {
						if (container.getBitmap() != null) {
							
							imageView.setImageBitmap(container.getBitmap());
							// The view is tagged 1 whenever a bitmap has been placed in it.
							imageView.setTag(1);
							
						} else if (defaultImageResId != 0) {
							imageView.setImageResource(defaultImageResId);
						}
						
					} else {
						if (container.getBitmap() != null) {
							imageView.setImageBitmap(container.getBitmap());
							imageView.setTag(1);
						} else if (defaultImageResId != 0) {
							imageView.setImageResource(defaultImageResId);
						}
					}
				}else{
					LogUtils.log("volley", "container not equal");
				}
			}
		}
	}

	static final class ImageSwitcherListener implements ImageListener {

		/** the duration of the transition */
		private static final int FADE_IN_MS = 500;

		private int defaultImageResId;
		private int errorImageResId;
		private ImageSwitcher imageView;

		public ImageSwitcherListener(final ImageSwitcher imageView,
				final int defaultImageResId, final int errorImageResId) {
			this.imageView = imageView;
			this.defaultImageResId = defaultImageResId;
			this.errorImageResId = errorImageResId;
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
			// The error image follows the same rule as the ImageView listener: it needs a non-zero
			// id and a visible view.
			if (errorImageResId != 0 && imageView !=null && imageView.getVisibility() == View.VISIBLE) {
				imageView.setImageResource(errorImageResId);
			}
		}

		@Override
		public void onResponse(ImageContainer container, boolean isImmediate) {
			LogUtils.log("volley", "container "+container.getRequestUrl());
			LogUtils.log("volley", "container.getBitmap() "+container.getBitmap());
			// Unlike the ImageView listener, this one makes no URL check, so any late result for
			// this switcher is shown.
			if (imageView != null && imageView.getVisibility() == View.VISIBLE
					&& (!isImmediate || (container.getBitmap() != null && isImmediate))) {
				if (container.getBitmap() != null) {
					// The bitmap is wrapped in a BitmapDrawable so that setImageDrawable can put
					// it in the switcher's next view and switch to it.
					BitmapDrawable bd = new BitmapDrawable(container.getBitmap());
					imageView.setImageDrawable(bd);
				} else if (defaultImageResId != 0) {
					imageView.setImageResource(defaultImageResId);
				}
			} 
		}
	}
}
