/*
 * Volley POST request that uploads an image file as the raw request body and reports the reply as
 * a prefixed string. The constructor reads only the image's pixel size. Later, getBody decodes the
 * image, shrinks it and encodes it as JPEG to fit the desired size. When either desired dimension
 * is not positive, it sends the file bytes unchanged instead. Parsed replies are always delivered
 * as successes, marked "success:" or "fail:".
 */
package com.obrino.common.volleywrapper;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 自定义Request<String>实现上传文件
 */
public class PostImageRequest extends Request<String> {
	private Listener<String> successListener;
	private int desiredWidth;
	private int desiredHeight;
	private String imagePath;
	private int dataWidth, dataHeight;

	public PostImageRequest(String url, String imagePath, Listener<String> sucessListener, ErrorListener errorListener) {
		// Sets the target size to 800 by 600 by default.
		this(url, imagePath, 800, 600, sucessListener, errorListener);
	}

	public PostImageRequest(String url, String imagePath, int desiredWidth, int desiredHeight,
			Listener<String> sucessListener, ErrorListener errorListener) {
		this(Method.POST, url, errorListener);
		successListener = sucessListener;
		this.desiredWidth = desiredWidth;
		this.desiredHeight = desiredHeight;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Decoding only the bounds fills outWidth and outHeight without allocating pixels; for a
		// file that cannot be decoded these stay -1.
		opt.inJustDecodeBounds = true;
		this.imagePath = imagePath;
		BitmapFactory.decodeFile(imagePath, opt);
		dataWidth = opt.outWidth;
		dataHeight = opt.outHeight;
	}

	@Override
	public int getMethod() {
		return Method.POST;
	}

	@Override
	public byte[] getBody() {
		byte[] imagedata = null;
		if (desiredWidth > 0 && desiredHeight > 0) {
			int[] dividedSize = Utils.getResizedDimension(desiredWidth, desiredHeight, dataWidth, dataHeight);
			int sampleSize = Utils.findBestSampleSize(dataWidth, dataHeight, dividedSize[0], dividedSize[1]);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = false;
			opt.inSampleSize = sampleSize;
			Bitmap image = BitmapFactory.decodeFile(imagePath, opt);
			// The sample size alone shrinks only in steps, so a decoded image still larger than
			// the target in either dimension is scaled to exactly dividedSize, and the sampled
			// bitmap is recycled.
			if (image != null
					&& (image.getWidth() > dividedSize[0] || image.getHeight() > dividedSize[1])) {
				Bitmap resizedBitmap = Bitmap.createScaledBitmap(image, dividedSize[0], dividedSize[1], true);
				image.recycle();
				image = resizedBitmap;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The image is always encoded as JPEG at quality 80, whatever the source format.
			image.compress(CompressFormat.JPEG, 80, baos);
			imagedata = baos.toByteArray();
		} else {
			File f = new File(imagePath);
			if (!f.exists()) {
				return null;
			}
			// Raw mode sends the file as it is, and the body is null when the file is absent or
			// reading it throws.
			int size = (int) f.length();
			byte[] bytes = new byte[size];
			try (FileInputStream in = new FileInputStream(f)) {
				in.read(bytes);
				return bytes;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return imagedata;
	}

	private PostImageRequest(String url, ErrorListener errorListener) {
		super(url, errorListener);
	}

	private PostImageRequest(int method, String url, ErrorListener errorListener) {
		super(method, url, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// Only 200 counts as success, so a 201 reply becomes "fail:" plus its body; bodies are
		// decoded with the platform default charset.
		if (response.statusCode == 200) {
			return Response.success("success:" + new String(response.data), null);
		} else {
			return Response.success("fail:" + new String(response.data), null);
		}

	}

	@Override
	protected void deliverResponse(String response) {
		if (null != successListener) {
			successListener.onResponse(response);
		}

	}
}
