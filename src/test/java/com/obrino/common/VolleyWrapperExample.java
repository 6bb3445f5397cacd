/*
 * Runs each VolleyWrapper call once against a loopback HttpServer and prints what comes back, as a
 * usage example rather than a test with asserts. start() sets the shared static EchoEntity.base
 * and the wrapper's request queue, so it must run before any entity is built or call is made; the
 * finally block stops both. Each call writes its success or error into one AtomicReference. await
 * pumps the Robolectric main looper until that reference is set, which is why it is cleared
 * between calls. The image upload replies with a served path, which the two getImage calls then
 * load into an ImageView and an ImageSwitcher.
 */
package com.obrino.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import com.obrino.common.net.HeadItem;
import com.obrino.common.volleywrapper.MultipartEntity;
import com.obrino.common.volleywrapper.PostImageRequest;
import com.obrino.common.volleywrapper.VolleyWrapper;
import com.obrino.common.volleywrapper.request.Action;
import com.obrino.common.volleywrapper.request.BaseRequestEntity;
import com.obrino.common.volleywrapper.request.PostEntityParam;
import com.obrino.common.volleywrapper.request.RequestParam;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

/**
 * The caller's part of VolleyWrapper, run by {@code mvn -q test -Dtest=VolleyWrapperExample}: a
 * loopback server of its own, an entity pointed at it, each call made once and its result printed.
 * The server echoes /api/* as JSON, keeps a body posted to /upload and serves it at /files/N.jpg.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VolleyWrapperExample {

	/** POST {base}/api/echo?page=2 with {"name":"茶"}; form posts send name=茶. */
	@Action(action = "echo")
	public static class EchoEntity extends BaseRequestEntity {
		/**
		 * Static and set by start(), so every EchoEntity points at the current server's port.
		 */
		static String base;
		@RequestParam(key = "page")
		private Integer page = 2;
		@PostEntityParam(key = "name")
		private String name = "茶";

		public Integer getPage() {
			return page;
		}

		public String getName() {
			return name;
		}

		/**
		 * Puts the echo action under /api, which the echo context handles.
		 */
		@Override
		public String getBaseUrl() {
			return base + "/api";
		}

		/**
		 * Form posts send only the name field.
		 */
		@Override
		public Map<String, String> getFormMap() {
			return Collections.singletonMap("name", name);
		}
	}

	/** The bodies posted to /upload, by the path they are served at. */
	static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	/** Starts the server, points EchoEntity at it and sets up VolleyWrapper's queue. */
	static HttpServer start() throws IOException {
		// Cleared so upload numbering starts again at 1 for each server.
		files.clear();
		// Port 0 lets the system choose a free port, which is read back once the server has
		// started.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Echoes the method, raw query, Content-Type, token header and body as JSON, so the
		// printed reply shows what the wrapper sent.
		server.createContext("/api/", ex -> {
			com.alibaba.fastjson.JSONObject echo = new com.alibaba.fastjson.JSONObject();
			echo.put("method", ex.getRequestMethod());
			echo.put("query", ex.getRequestURI().getRawQuery());
			echo.put("type", ex.getRequestHeaders().getFirst("Content-Type"));
			echo.put("token", ex.getRequestHeaders().getFirst("token"));
			echo.put("body", new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			reply(ex, echo.toJSONString().getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/upload", ex -> {
			// The number is the count of stored bodies plus one, so uploads are served as
			// /files/1.jpg, /files/2.jpg and so on.
			String path = "/files/" + (files.size() + 1) + ".jpg";
			files.put(path, ex.getRequestBody().readAllBytes());
			reply(ex, path.getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/files/", ex -> {
			byte[] data = files.get(ex.getRequestURI().getPath());
			if (data == null) {
				// A length of -1 sends the 404 with no body.
				ex.sendResponseHeaders(404, -1);
				ex.close();
			} else {
				reply(ex, data);
			}
		});
		server.start();
		EchoEntity.base = "http://127.0.0.1:" + server.getAddress().getPort();
		// The queue runs on the Robolectric application, and VolleyWrapper keeps it for the later
		// calls.
		VolleyWrapper.initQueue(Volley.newRequestQueue(RuntimeEnvironment.getApplication()));
		return server;
	}

	private static void reply(HttpExchange ex, byte[] data) throws IOException {
		// The length is declared up front, so exactly these bytes must be written before close.
		ex.sendResponseHeaders(200, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	/** A 1600 x 1200 PNG file made with the JDK. */
	static File imageFile() throws IOException {
		File file = File.createTempFile("photo", ".png");
		// A new BufferedImage is all black; only its size matters to the image calls.
		ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/** Runs the main looper until done gives a value (10 s at most), and returns it. */
	static <T> T await(Supplier<T> done) throws InterruptedException {
		// Each round advances the main looper by 10 ms so posted responses are delivered, and
		// sleeps 10 ms so network threads can run; after 1000 rounds the last value, which may be
		// null, is returned.
		for (int i = 0; i < 1000 && done.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		return done.get();
	}

	/** Waits for a bitmap in the view and tells its size. */
	static String size(Supplier<ImageView> view) throws InterruptedException {
		// Null until the view's drawable is a BitmapDrawable, so await waits for the loaded
		// bitmap.
		Bitmap bitmap = await(() -> view.get().getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) view.get().getDrawable()).getBitmap() : null);
		// Gives 'no bitmap' when none arrived in time.
		return bitmap == null ? "no bitmap" : bitmap.getWidth() + "x" + bitmap.getHeight() + " bitmap";
	}

	@Test
	public void run() throws Exception {
		HttpServer server = start();
		try {
			// Set before the calls; the echo reports whatever token header each request carried.
			HeadItem.getInstance().setToken("token-1");
			EchoEntity entity = new EchoEntity();
			AtomicReference<Object> r = new AtomicReference<Object>();
			// One setter takes both the response and the error, so whichever arrives is printed.
			VolleyWrapper.getJson(entity, Request.Method.POST, r::set, r::set);
			System.out.println("getJson      -> " + await(r::get));
			// Cleared so the next await waits for the next call rather than returning the last
			// result.
			r.set(null);
			VolleyWrapper.getText(entity, Request.Method.GET, r::set, r::set);
			System.out.println("getText      -> " + await(r::get));
			r.set(null);
			VolleyWrapper.postFormJson(entity, Request.Method.POST, r::set, r::set);
			System.out.println("postFormJson -> " + await(r::get));
			r.set(null);
			File note = File.createTempFile("note", ".txt");
			Files.write(note.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
			MultipartEntity multipart = new MultipartEntity();
			multipart.addPart("name", "茶");
			multipart.addPart("note", note);
			// Posts a multipart body holding one text part and one file part to the entity's URL.
			VolleyWrapper.postFileJson(entity, Request.Method.POST, r::set, r::set, multipart);
			System.out.println("postFileJson -> " + await(r::get));
			r.set(null);
			// Posts the 1600x1200 PNG to /upload; the server stores it and replies with its path.
			VolleyWrapper.postImage(new PostImageRequest(EchoEntity.base + "/upload", imageFile().getPath(), r::set, r::set));
			String uploaded = String.valueOf(await(r::get));
			System.out.println("postImage    -> " + uploaded);

			// The result is taken to start with 'success:' followed by the path, which is joined
			// to the base so the upload can be fetched back.
			String url = EchoEntity.base + uploaded.substring("success:".length());
			ImageView view = new ImageView(RuntimeEnvironment.getApplication());
			// Called before getImage; the view's tag is printed along with the loaded size.
			HeadItem.getInstance().setImageUrl(view, url);
			VolleyWrapper.getImage(url, null, view, 0, android.R.drawable.ic_delete);
			System.out.println("getImage     -> ImageView " + size(() -> view) + ", tag " + view.getTag());
			ImageSwitcher switcher = new ImageSwitcher(RuntimeEnvironment.getApplication());
			switcher.setFactory(() -> new ImageView(RuntimeEnvironment.getApplication()));
			// Loads the same upload with two more arguments, 100 and 100; the printed size shows
			// the bitmap that results.
			VolleyWrapper.getImage(url, null, switcher, 0, android.R.drawable.ic_delete, 100, 100);
			System.out.println("getImage     -> ImageSwitcher " + size(() -> (ImageView) switcher.getCurrentView()));
		} finally {
			// Stops the queue's threads and the server with no delay, including when a call
			// throws.
			VolleyWrapper.getRequestQueue().stop();
			server.stop(0);
		}
	}
}
