/*
 * Each request runs in two steps. api starts a fresh thread that calls post, and post returns an
 * error slot and a body. A Handler on the main looper then routes that result to the listener. The
 * Handler is the only state calls share, so several requests can be in flight and finish in any
 * order.
 */
package com.welnorex.bangwa.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts an Api's parameters form-encoded to its URL on a background thread and hands the answer
 * text to the listener on the main thread.
 */
public class ApiClient {
	/**
	 * The value is in milliseconds and is applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 15000;
	private Handler handler = new Handler(Looper.getMainLooper());

	public ApiClient(Context context) {
	}

	/**
	 * The screens open their own progress dialog (in onStart or before the call); with
	 * showProgress it is closed here once the answer has arrived, whatever the outcome.
	 */
	public void api(final BaseApi api, final ApiListener listener, final boolean showProgress) {
		// onStart runs on the calling thread before the worker starts, so anything it shows is in
		// place before any answer can arrive.
		listener.onStart();
		new Thread() {
			@Override
			public void run() {
				try {
					// Any exception from opening, writing or reading, timeouts included, lands in
					// the catch below and reaches onException instead of onError.
					final String[] answer = post(api.getUrl(), api.getParamMap());
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (showProgress) {
								ProgressDialogUtil.closeProgressDialog();
							}
							// A null error slot means HTTP 200, and the body goes to onComplete.
							// Any other status sends the error text to onError.
							if (answer[0] == null) {
								listener.onComplete(answer[1]);
							} else {
								listener.onError(answer[0]);
							}
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (showProgress) {
								ProgressDialogUtil.closeProgressDialog();
							}
							listener.onException(e);
						}
					});
				}
			}
		}.start();
	}

	/** Returns {error, body}: error is null for an HTTP 200 answer. */
	private static String[] post(String url, Map<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Null values are skipped, so that key never reaches the server.
				if (e.getValue() == null) {
					continue;
				}
				// The separator goes before every pair but the first. For example,
				// {"uid":"7","content":"a b"} becomes "uid=7&content=a+b", in the map's iteration
				// order.
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		LogUtil.Log("api " + url + "?" + form);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] body = form.toString().getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			// Responses of 400 and above carry their body on the error stream. That stream may be
			// null, and the text is then empty.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			String text = in == null ? "" : read(in);
			LogUtil.Log("api answer " + code + " " + text);
			// Only 200 counts as success; any other code, such as 201 or 404, is returned as an
			// error.
			if (code == HttpURLConnection.HTTP_OK) {
				return new String[] { null, text };
			}
			// The default error is the status and reason, e.g. "404 Not Found". A JSON body with a
			// non-empty error_msg replaces it, and a body that is not JSON leaves it as is.
			String error = code + " " + conn.getResponseMessage();
			try {
				String msg = new JSONObject(text).optString("error_msg");
				if (msg.length() > 0) {
					error = msg;
				}
			} catch (Exception e) {
			}
			return new String[] { error, text };
		} finally {
			conn.disconnect();
		}
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bytes.write(buf, 0, n);
		}
		in.close();
		// Bytes are decoded only after the whole stream is read, so a multi-byte UTF-8 character
		// split across two 4096-byte reads still decodes correctly.
		return bytes.toString("UTF-8");
	}
}
