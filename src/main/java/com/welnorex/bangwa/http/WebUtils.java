/*
 * Builds a multipart/form-data POST by hand over HttpURLConnection. Text parameters go first as
 * text/plain parts, then each FileItem becomes a file part with its name and MIME type, then the
 * closing boundary. doPost writes the whole body and reads the reply as UTF-8 text through read,
 * including the error body for status 400 and above. It stores the elapsed whole seconds in
 * UploadUtil.requestTime before returning. The connection is disconnected on every path, including
 * when an IOException escapes.
 */
package com.welnorex.bangwa.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Posts text parameters and files as multipart/form-data and returns the answer text.
 */
public class WebUtils {
	private static final String CHARSET = "UTF-8";
	private static final String CRLF = "\r\n";

	/**
	 * @param headers request headers, each value sent as its text
	 * @param fileParams files by part name
	 */
	public static String doPost(Context context, String url, Map<String, String> params,
			Map<String, ?> headers, Map<String, FileItem> fileParams, int connectTimeout,
			int readTimeout) throws IOException {
		// A random UUID with its dashes removed gives a 32-character hex boundary, which is
		// unlikely to appear inside any part.
		String boundary = UUID.randomUUID().toString().replace("-", "");
		long start = System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			if (headers != null) {
				for (Map.Entry<String, ?> e : headers.entrySet()) {
					conn.setRequestProperty(e.getKey(), String.valueOf(e.getValue()));
				}
			}
			// Every request property must be set before getOutputStream, because the headers are
			// committed once the body starts.
			OutputStream out = conn.getOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Null values are skipped, but an empty string still produces a part with an
					// empty body.
					if (e.getValue() == null) {
						continue;
					}
					out.write(("--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + e.getKey()
							+ "\"" + CRLF + "Content-Type: text/plain; charset=" + CHARSET + CRLF + CRLF
							+ e.getValue() + CRLF).getBytes(CHARSET));
				}
			}
			if (fileParams != null) {
				for (Map.Entry<String, FileItem> e : fileParams.entrySet()) {
					FileItem item = e.getValue();
					out.write(("--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + item.getFileName() + "\"" + CRLF + "Content-Type: "
							+ item.getMimeType() + CRLF + CRLF).getBytes(CHARSET));
					out.write(item.getContent());
					// Each part's content must end with CRLF before the next boundary line.
					out.write(CRLF.getBytes(CHARSET));
				}
			}
			// The closing delimiter is the boundary followed by a trailing "--".
			out.write(("--" + boundary + "--" + CRLF).getBytes(CHARSET));
			out.close();
			int code = conn.getResponseCode();
			// For codes of 400 and above getInputStream would throw, so the error stream is read
			// instead. It can be null, which gives an empty answer.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			String answer = in == null ? "" : read(in);
			// Integer division truncates, so a 2,999 ms request records 2.
			UploadUtil.requestTime = (int) ((System.currentTimeMillis() - start) / 1000);
			return answer;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Copies the stream in 4 KB chunks until end of stream, closes it, and decodes the collected
	 * bytes as UTF-8.
	 */
	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString(CHARSET);
	}
}
