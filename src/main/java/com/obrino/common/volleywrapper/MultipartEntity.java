/*
 * Builds a multipart/form-data body for Apache HttpClient's entity interface. Each addPart appends
 * a part header, the raw bytes and CRLF to one in-memory buffer. body() adds the closing delimiter
 * whenever the entity is read. getContentLength, getContent and writeTo all rebuild the same
 * bytes, which is why the entity can report itself repeatable. Parts must be added before the
 * request is sent.
 */
package com.obrino.common.volleywrapper;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.UUID;

/**
 * A multipart/form-data body: text fields and files added in order, held in memory.
 */
public class MultipartEntity extends AbstractHttpEntity {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * "----" plus a 32-digit dashless UUID makes a 36-character boundary that part data is
	 * unlikely to contain; the same value goes into the Content-Type header.
	 */
	private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
	private final ByteArrayOutputStream parts = new ByteArrayOutputStream();

	public MultipartEntity() {
		setContentType("multipart/form-data; boundary=" + boundary);
	}

	public void addPart(String name, String value) {
		addPart("form-data; name=\"" + name + "\"", "text/plain; charset=UTF-8", value.getBytes(UTF8));
	}

	public void addPart(String name, File file) throws IOException {
		addPart("form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"",
				"application/octet-stream", Files.readAllBytes(file.toPath()));
	}

	private void addPart(String disposition, String type, byte[] data) {
		// For a text field "a" the head is "--<boundary>\r\nContent-Disposition: form-data;
		// name=\"a\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n", followed by the value
		// and CRLF.
		byte[] head = ("--" + boundary + "\r\nContent-Disposition: " + disposition + "\r\nContent-Type: " + type
				+ "\r\n\r\n").getBytes(UTF8);
		parts.write(head, 0, head.length);
		parts.write(data, 0, data.length);
		parts.write('\r');
		parts.write('\n');
	}

	private byte[] body() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] head = parts.toByteArray();
		out.write(head, 0, head.length);
		// The closing delimiter is not stored in parts, so adding another part later still yields
		// a well-formed body.
		byte[] end = ("--" + boundary + "--\r\n").getBytes(UTF8);
		out.write(end, 0, end.length);
		return out.toByteArray();
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public long getContentLength() {
		// The length comes from the same bytes writeTo sends, so header and payload agree.
		return body().length;
	}

	@Override
	public InputStream getContent() {
		return new ByteArrayInputStream(body());
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		outstream.write(body());
	}

	@Override
	public boolean isStreaming() {
		return false;
	}
}
