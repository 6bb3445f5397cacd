/*
 * Caches decoded bitmaps for Volley's ImageLoader in two levels. getBitmap checks the in-memory
 * LruCache first. On a miss it decodes a file in the cache directory whose name is the MD5 hex of
 * the URL, and puts the result back into memory. putBitmap fills memory and writes the same file
 * as a PNG, so fileFor must map each URL to one stable name for both paths to meet.
 */
package com.obrino.common.volleywrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Two-level bitmap cache: an LRU in memory (an eighth of the heap) in front of PNG files in the
 * app's cache directory, so images survive a restart.
 */
public class L2ImageCache implements ImageCache {

	/**
	 * Created lazily under the class lock in createDefaultInstance; later calls return it and
	 * ignore their Context.
	 */
	private static L2ImageCache instance;

	private final LruCache<String, Bitmap> memory;
	private final File dir;

	/**
	 * The one shared cache, created on the first call.
	 */
	public static synchronized L2ImageCache createDefaultInstance(Context context) {
		if (instance == null) {
			// The application context's cache directory keeps the shared instance free of any
			// Activity; with a 256 MB heap limit, maxMemory / 8 gives a 32 MB memory budget.
			instance = new L2ImageCache(new File(context.getApplicationContext().getCacheDir(), "l2images"),
					(int) (Runtime.getRuntime().maxMemory() / 8));
		}
		return instance;
	}

	L2ImageCache(File dir, int maxBytes) {
		this.dir = dir;
		dir.mkdirs();
		// sizeOf makes maxBytes a byte budget rather than an entry count; a 100 x 100 ARGB_8888
		// bitmap weighs 40,000 bytes.
		memory = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		Bitmap bitmap = memory.get(url);
		if (bitmap == null) {
			File file = fileFor(url);
			// decodeFile yields null for an unreadable file; then nothing is cached and null is
			// returned, which Volley treats as a miss.
			if (file.exists() && (bitmap = BitmapFactory.decodeFile(file.getPath())) != null) {
				memory.put(url, bitmap);
			}
		}
		return bitmap;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		// The memory entry is stored before the file write, so a failed write, whose IOException
		// is only printed, still leaves the bitmap cached for this process.
		memory.put(url, bitmap);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileFor(url));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private File fileFor(String key) {
		try {
			StringBuilder name = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))) {
				// An MD5 digest is 16 bytes, so the name is 32 hex digits; %02x keeps the leading
				// zero (byte 0x0a gives "0a") and prints a negative byte such as -1 as "ff".
				name.append(String.format("%02x", b));
			}
			return new File(dir, name.toString());
		} catch (NoSuchAlgorithmException | IOException e) {
			// MD5 and UTF-8 are both required on every Java platform, so these checked exceptions
			// are only rewrapped.
			throw new IllegalStateException(e);
		}
	}
}
