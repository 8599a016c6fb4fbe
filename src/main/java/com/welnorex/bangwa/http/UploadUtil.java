/*
 * Builds a multipart/form-data POST by hand: each non-null param becomes a text part, the file
 * becomes one part copied in 4096-byte chunks, and a closing boundary ends the body. The single
 * shared instance holds one listener, which is told the file size, the running byte count, and
 * finally the status code with the answer text. requestTime keeps the last call's duration in
 * whole seconds.
 */
package com.welnorex.bangwa.http;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads one file with the form parameters as multipart/form-data, on the calling thread; the
 * listener hears the size, the progress and the answer (on that thread).
 */
public class UploadUtil {
	private static final String CHARSET = "UTF-8";
	private static final String CRLF = "\r\n";
	private static final int TIMEOUT = 15000;
	/**
	 * Created lazily by getInstance; all callers share it and therefore share its listener.
	 */
	private static UploadUtil uploadUtil;
	/** Seconds the last request took. */
	static int requestTime;
	private OnUploadProcessListener onUploadProcessListener;

	public interface OnUploadProcessListener extends com.welnorex.bangwa.http.OnUploadProcessListener {
	}

	private UploadUtil() {
	}

	public static UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public static int getRequestTime() {
		return requestTime;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * Posts params and the file at filePath under the part name fileKey; without a file (null
	 * or missing path) only the params are sent. The listener gets the HTTP code and answer text,
	 * or -1 and the error when the request fails.
	 */
	public void uploadFile(String filePath, String fileKey, String requestURL, Map<String, String> params) {
		long start = System.currentTimeMillis();
		// A UUID without dashes, 32 hex digits, marks the part limits; because it is random, it is
		// unlikely to occur inside the file bytes.
		String boundary = UUID.randomUUID().toString().replace("-", "");
		File file = filePath == null ? null : new File(filePath);
		// A path that names no regular file, such as a folder, counts as no file.
		if (file != null && !file.isFile()) {
			file = null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Null values are skipped, since writing one would send the text "null".
					if (e.getValue() == null) {
						continue;
					}
					out.write(("--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + e.getKey()
							+ "\"" + CRLF + CRLF + e.getValue() + CRLF).getBytes(CHARSET));
				}
			}
			if (file != null) {
				out.write(("--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + fileKey
						+ "\"; filename=\"" + file.getName() + "\"" + CRLF
						+ "Content-Type: application/octet-stream" + CRLF + CRLF).getBytes(CHARSET));
				if (onUploadProcessListener != null) {
					// file.length() is cast to int, so the reported size is right only for files
					// under 2 GB.
					onUploadProcessListener.initUpload((int) file.length());
				}
				InputStream is = new FileInputStream(file);
				try {
					byte[] buf = new byte[4096];
					int n, done = 0;
					while ((n = is.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						if (onUploadProcessListener != null) {
							// done is the running byte count; for example, a 10,000-byte file
							// reports 4096, 8192 and then 10000.
							onUploadProcessListener.onUploadProcess(done);
						}
					}
				} finally {
					is.close();
				}
				// Each part's content must be followed by CRLF before the next boundary line.
				out.write(CRLF.getBytes(CHARSET));
			}
			out.write(("--" + boundary + "--" + CRLF).getBytes(CHARSET));
			// Closing the stream finishes the body, and getResponseCode then waits for the
			// server's reply.
			out.close();
			int code = conn.getResponseCode();
			// For codes of 400 and above, the body comes from the error stream, which can be null,
			// in which case the answer is empty.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			String answer = in == null ? "" : WebUtils.read(in);
			// Integer division truncates, so 2,999 ms counts as 2 seconds.
			requestTime = (int) ((System.currentTimeMillis() - start) / 1000);
			if (onUploadProcessListener != null) {
				onUploadProcessListener.onUploadDone(code, answer);
			}
		} catch (Exception e) {
			requestTime = (int) ((System.currentTimeMillis() - start) / 1000);
			if (onUploadProcessListener != null) {
				// Any exception, including a timeout after 15000 ms, reports -1 with the exception
				// message after a fixed prefix.
				onUploadProcessListener.onUploadDone(-1, "上传失败：" + e.getMessage());
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
