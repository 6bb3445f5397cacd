/*
 * Checks under Robolectric the rules that VolleyWrapper requests rest on. A request entity's URL,
 * JSON body and reply class come from its annotations. MultipartEntity writes a form-data body
 * whose length equals its declared content length. The Utils image helpers fit a size into bounds
 * and pick power-of-two sample sizes.
 */
package com.obrino.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.obrino.common.volleywrapper.MultipartEntity;
import com.obrino.common.volleywrapper.Utils;
import com.obrino.common.volleywrapper.request.Action;
import com.obrino.common.volleywrapper.request.BaseRequestEntity;
import com.obrino.common.volleywrapper.request.BaseResponseEntity;
import com.obrino.common.volleywrapper.request.CorrespondingResponseEntity;
import com.obrino.common.volleywrapper.request.PostEntityParam;
import com.obrino.common.volleywrapper.request.RequestParam;
import com.obrino.common.volleywrapper.request.RequestResponseMatching;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The rules the VolleyWrapper calls rest on: annotated entities, the multipart body, image sizes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VolleyRulesTest {

	public static class InfoReply extends BaseResponseEntity {
	}

	@Action(action = "user/info")
	@CorrespondingResponseEntity(correspondingResponseClass = InfoReply.class)
	public static class InfoRequest extends BaseRequestEntity {
		/**
		 * Only q has both a key and a value, and the URL shows it is the only query parameter;
		 * unset is null and unkeyed has no key.
		 */
		@RequestParam(key = "q")
		private String q = "a b&茶";
		@RequestParam(key = "unset")
		private String unset;
		@RequestParam
		private String unkeyed = "x";
		/**
		 * The PostEntityParam fields form the JSON body, with the int and the boolean sent as the
		 * strings '3' and 'true'.
		 */
		@PostEntityParam(key = "count")
		private int count = 3;
		@PostEntityParam(key = "open")
		private boolean isOpen = true;

		public String getQ() {
			return q;
		}

		public String getUnset() {
			return unset;
		}

		public String getUnkeyed() {
			return unkeyed;
		}

		public int getCount() {
			return count;
		}

		public boolean isOpen() {
			return isOpen;
		}
	}

	/**
	 * Same action but no reply class: constructing it must not replace the InfoReply mapping
	 * registered by InfoRequest.
	 */
	@Action(action = "user/info")
	@CorrespondingResponseEntity
	public static class SameActionRequest extends BaseRequestEntity {
	}

	@Test
	public void urlBodyAndReplyClassComeFromTheAnnotations() {
		InfoRequest request = new InfoRequest();
		// The space is encoded as %20, the & as %26, and the Chinese character as its
		// percent-encoded UTF-8 bytes.
		assertEquals("https://m.shop.example/api/user/info?q=a%20b%26%E8%8C%B6", request.getRequestUrl());
		assertEquals(JSONObject.parseObject("{count:'3',open:'true'}"), request.toJSONObject());
		// Built only so its annotations are registered before the lookup.
		new SameActionRequest();
		assertEquals(InfoReply.class, RequestResponseMatching.getClass("user/info"));
	}

	@Test
	public void multipartBodyHoldsEachPartInOrder() throws Exception {
		File file = File.createTempFile("photo", ".jpg");
		Files.write(file.toPath(), new byte[] { 1, 2 });
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("name", "茶");
		entity.addPart("photo", file);
		String type = entity.getContentType().getValue();
		assertTrue(type, type.startsWith("multipart/form-data; boundary=----"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		entity.writeTo(out);
		// The boundary is everything after the first '=' in the content type.
		String b = type.substring(type.indexOf('=') + 1);
		// Each part is a boundary line, its headers, a blank line, its content and CRLF; text
		// parts are UTF-8 text/plain, file parts carry the file name as octet-stream, and a
		// closing boundary with two trailing dashes ends the body.
		assertEquals("--" + b + "\r\nContent-Disposition: form-data; name=\"name\"\r\nContent-Type: text/plain; charset=UTF-8"
				+ "\r\n\r\n茶\r\n--" + b + "\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"" + file.getName()
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n\1\2\r\n--" + b + "--\r\n",
				new String(out.toByteArray(), StandardCharsets.UTF_8));
		// The declared length must equal the number of bytes actually written.
		assertEquals(out.size(), entity.getContentLength());
	}

	@Test
	public void imageSizeFitsTheBoundsAndSamplesByPowersOfTwo() {
		// Arguments are the max width and height, then the actual width and height; 1600x1200
		// fitted into 800x600 keeps its 4:3 ratio.
		assertArrayEquals(new int[] { 800, 600 }, Utils.getResizedDimension(800, 600, 1600, 1200));
		// 1000x500 into 800x600 is bound by width: 800, and 800*500/1000 = 400.
		assertArrayEquals(new int[] { 800, 400 }, Utils.getResizedDimension(800, 600, 1000, 500));
		// 300x1200 is bound by height: 600, and 600*300/1200 = 150.
		assertArrayEquals(new int[] { 150, 600 }, Utils.getResizedDimension(800, 600, 300, 1200));
		// An image already within the bounds keeps its size.
		assertArrayEquals(new int[] { 400, 300 }, Utils.getResizedDimension(800, 600, 400, 300));
		// A zero max width is taken from the height's ratio: 250*1000/500 = 500.
		assertArrayEquals(new int[] { 500, 250 }, Utils.getResizedDimension(0, 250, 1000, 500));
		// The sample size is the largest power of two not above the shrink ratio: 1600/800 = 2
		// gives 2.
		assertEquals(2, Utils.findBestSampleSize(1600, 1200, 800, 600));
		// 4000/800 = 5 gives 4.
		assertEquals(4, Utils.findBestSampleSize(4000, 3000, 800, 600));
		// 1000/800 = 1.25 gives 1, so no sampling.
		assertEquals(1, Utils.findBestSampleSize(1000, 500, 800, 400));
	}
}
