// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry here): sends a real HTTP request on a background
// thread ("xutils-http"): form-encoded, or multipart when a File is added; onStart first, then onSuccess (2xx) or
// onFailure (another status or an I/O error) on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class HttpUtils {

	/**
	 * This stub sends each request on its own new thread, with no response cache or retries;
	 * xUtils HttpUtils has both.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		callBack.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					@SuppressWarnings("unchecked")
					final T body = (T) request(method, url, params);
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>(body));
						}
					});
				} catch (final IOException e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							// The HttpException here holds only the error text, even for a non-2xx
							// status, while xUtils's carries the status code.
							callBack.onFailure(new HttpException(e.toString()), e.getMessage());
						}
					});
				}
			}
		}, "xutils-http").start();
	}

	private static String request(HttpRequest.HttpMethod method, String url, RequestParams params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod(method.name());
		conn.setDoOutput(true);
		boolean multipart = false;
		for (Map.Entry<String, Object> p : params.bodyParams) {
			multipart |= p.getValue() instanceof File;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (multipart) {
			String boundary = "----xutils" + System.nanoTime();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			for (Map.Entry<String, Object> p : params.bodyParams) {
				StringBuilder head = new StringBuilder("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey() + "\"");
				if (p.getValue() instanceof File) {
					File file = (File) p.getValue();
					head.append("; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream");
					body.write((head + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
					body.write(Files.readAllBytes(file.toPath()));
				} else {
					body.write((head + "\r\n\r\n" + text(p.getValue())).getBytes(StandardCharsets.UTF_8));
				}
				body.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		} else {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> p : params.bodyParams) {
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(text(p.getValue()), "UTF-8"));
			}
			body.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (OutputStream out = conn.getOutputStream()) {
			body.writeTo(out);
		}
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			conn.disconnect();
			throw new IOException(code + " " + conn.getResponseMessage());
		}
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				answer.write(buf, 0, n);
			}
			return answer.toString("UTF-8");
		}
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}
}
