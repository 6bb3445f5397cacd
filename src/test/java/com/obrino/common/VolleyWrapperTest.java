/*
 * Runs VolleyWrapper's JSON, text, form, multipart, image-upload and image-loading calls against
 * the example's local server, and checks what the server echoed or stored. Each call hands
 * reply::set as both its success and its error callback. The echo helper then waits for that value
 * and clears it, so the same reference can serve the next call. The image test uploads first and
 * then loads that same stored file into plain views and into an ImageSwitcher.
 */
package com.obrino.common;

import static com.obrino.common.VolleyWrapperExample.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request.Method;
import com.obrino.common.VolleyWrapperExample.EchoEntity;
import com.obrino.common.net.HeadItem;
import com.obrino.common.volleywrapper.MultipartEntity;
import com.obrino.common.volleywrapper.PostImageRequest;
import com.obrino.common.volleywrapper.VolleyWrapper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/** The VolleyWrapper calls against the example's loopback echo server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VolleyWrapperTest {
	private HttpServer server;
	/**
	 * Holds the latest success or error value from a call; null means no answer has come yet.
	 */
	private final AtomicReference<Object> reply = new AtomicReference<Object>();

	@Before
	public void setUp() throws Exception {
		server = VolleyWrapperExample.start();
	}

	@After
	public void tearDown() {
		// Stops the shared request queue as well as the server; setUp starts a new server for each
		// test.
		VolleyWrapper.getRequestQueue().stop();
		server.stop(0);
	}

	/** The server's echo of the request the call made. */
	private JSONObject echo() throws InterruptedException {
		Object r = await(reply::get);
		// Cleared so the next call's answer cannot be mistaken for this one.
		reply.set(null);
		// Text calls deliver a String, which is parsed here; the other calls deliver a JSONObject.
		return r instanceof String ? JSONObject.parseObject((String) r) : (JSONObject) r;
	}

	private static Bitmap bitmap(ImageView view) {
		// Null when no drawable is set, or when the drawable is not a bitmap.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	@Test
	public void jsonTextFormAndMultipartRequests() throws Exception {
		// The token set here comes back in the echo's token field, "t1" in the first assertion.
		HeadItem.getInstance().setToken("t1");
		EchoEntity entity = new EchoEntity();
		VolleyWrapper.getJson(entity, Method.POST, reply::set, reply::set);
		JSONObject json = echo();
		assertEquals("POST page=2 t1 {\"name\":\"茶\"}", json.getString("method") + " " + json.getString("query") + " "
				+ json.getString("token") + " " + json.getString("body"));
		VolleyWrapper.getText(entity, Method.GET, reply::set, reply::set);
		json = echo();
		// A GET carries no body, so the expected string ends with a space.
		assertEquals("GET page=2 ", json.getString("method") + " " + json.getString("query") + " " + json.getString("body"));
		VolleyWrapper.postFormJson(entity, Method.GET, reply::set, reply::set);
		json = echo();
		// The echo reports POST even though Method.GET was passed. The body is the form-encoded
		// name: the UTF-8 bytes of 茶 escaped as %E8%8C%B6, followed by a trailing &.
		assertEquals("POST name=%E8%8C%B6&", json.getString("method") + " " + json.getString("body"));

		File note = File.createTempFile("note", ".txt");
		Files.write(note.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
		MultipartEntity multipart = new MultipartEntity();
		multipart.addPart("name", "茶");
		multipart.addPart("note", note);
		VolleyWrapper.postFileJson(entity, Method.POST, reply::set, reply::set, multipart);
		json = echo();
		assertEquals(multipart.getContentType().getValue(), json.getString("type"));
		// \1 reuses the captured boundary, so the text part, the file part and the closing
		// --boundary-- must all share it; (?s) lets .* span the part headers.
		assertTrue(json.getString("body"), json.getString("body").matches(
				"(?s)--(\\S+)\r\n.*name=\"name\".*\r\n\r\n茶\r\n--\\1\r\n.*filename=\"" + note.getName() + "\".*\r\n\r\nhello\r\n--\\1--\r\n"));
	}

	@Test
	public void imageUploadAndDisplay() throws Exception {
		VolleyWrapper.postImage(new PostImageRequest(EchoEntity.base + "/upload", VolleyWrapperExample.imageFile().getPath(),
				reply::set, reply::set));
		assertEquals("success:/files/1.jpg", await(reply::get));
		// The stored upload is decoded back to an image to confirm it kept its 800-pixel width.
		assertEquals(800, ImageIO.read(new ByteArrayInputStream(VolleyWrapperExample.files.get("/files/1.jpg"))).getWidth());

		// Only the view whose recorded URL is the one loaded shows the image.
		String url = EchoEntity.base + "/files/1.jpg";
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		ImageView moved = new ImageView(RuntimeEnvironment.getApplication());
		HeadItem.getInstance().setImageUrl(view, url);
		HeadItem.getInstance().setImageUrl(moved, url + "?other");
		VolleyWrapper.getImage(url, null, view, 0, android.R.drawable.ic_delete);
		VolleyWrapper.getImage(url, null, moved, 0, android.R.drawable.ic_delete);
		assertEquals("800x600 1", await(() -> bitmap(view)).getWidth() + "x" + bitmap(view).getHeight() + " " + view.getTag());
		assertNull(moved.getDrawable());

		ImageSwitcher switcher = new ImageSwitcher(RuntimeEnvironment.getApplication());
		switcher.setFactory(() -> new ImageView(RuntimeEnvironment.getApplication()));
		// Bounding to 100x100 keeps the 800x600 aspect ratio: 800/100 = 8, and 600/8 = 75, giving
		// the 100x75 checked below.
		VolleyWrapper.getImage(url, null, switcher, 0, android.R.drawable.ic_delete, 100, 100);
		Bitmap small = await(() -> bitmap((ImageView) switcher.getCurrentView()));
		assertEquals("100x75", small.getWidth() + "x" + small.getHeight());

		ImageView missing = new ImageView(RuntimeEnvironment.getApplication());
		// No file is stored under the path ending in "0", so the view should show the ic_delete
		// resource passed as the last argument.
		VolleyWrapper.getImage(url + "0", null, missing, 0, android.R.drawable.ic_delete);
		assertEquals(android.R.drawable.ic_delete, (int) await(() -> missing.getDrawable() == null ? null
				: shadowOf(missing.getDrawable()).getCreatedFromResId()));
	}
}
