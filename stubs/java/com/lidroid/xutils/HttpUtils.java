// Working replacement for the xUtils HTTP library's HttpUtils (no registry serves it): sends real
// HTTP requests with HttpURLConnection on a background thread (multipart/form-data when files are
// added, query string parameters on the URL) and calls the RequestCallBack back on the main thread.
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class HttpUtils {

    private static final String LINE = "\r\n";

    /**
     * Returns nothing in this stub, unlike xUtils, where send gives back an HttpHandler that the
     * caller can use to cancel the request; here a started request cannot be stopped.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        callBack.onStart();
        run(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    String query = params.getQueryString();
                    String full = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
                    conn = (HttpURLConnection) new URL(full).openConnection();
                    conn.setRequestMethod(method.name());
                    conn.setDoOutput(true);
                    writeBody(conn, params, main, callBack);
                    check(conn);
                    Charset charset = Charset.forName(params.getCharset());
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    copy(conn.getInputStream(), out, conn.getContentLength(), main, callBack);
                    final String text = new String(out.toByteArray(), charset);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<String>(text));
                        }
                    });
                } catch (Exception e) {
                    fail(main, callBack, e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Returns nothing in this stub, unlike xUtils, where download gives back an HttpHandler<File>
     * that can cancel it; here the download always runs to its end or to an error.
     */
    public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
            final RequestCallBack<File> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        callBack.onStart();
        run(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    File file = new File(target);
                    long have = autoResume && file.isFile() ? file.length() : 0;
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    if (have > 0) {
                        conn.setRequestProperty("Range", "bytes=" + have + "-");
                    }
                    check(conn);
                    boolean append = have > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                    if (autoRename) {
                        String name = fileName(conn.getHeaderField("Content-Disposition"));
                        if (name != null) {
                            file = new File(file.getParentFile(), name);
                            append = false;
                        }
                    }
                    File parent = file.getAbsoluteFile().getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        copy(conn.getInputStream(), out, conn.getContentLength(), main, callBack);
                    } finally {
                        out.close();
                    }
                    final File done = file;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(done));
                        }
                    });
                } catch (Exception e) {
                    fail(main, callBack, e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static void run(Runnable task) {
        Thread thread = new Thread(task, "HttpUtils");
        thread.setDaemon(true);
        thread.start();
    }

    private static void writeBody(HttpURLConnection conn, RequestParams params, Handler main,
            RequestCallBack<?> callBack) throws IOException {
        List<RequestParams.FilePart> files = params.getFiles();
        if (files.isEmpty()) {
            conn.setFixedLengthStreamingMode(0);
            conn.getOutputStream().close();
            return;
        }
        String boundary = "----HttpUtils" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        List<byte[]> heads = new ArrayList<byte[]>();
        byte[] end = (LINE + "--" + boundary + "--" + LINE).getBytes("UTF-8");
        long total = end.length;
        for (int i = 0; i < files.size(); i++) {
            RequestParams.FilePart part = files.get(i);
            String mime = part.mimeType == null ? "application/octet-stream" : part.mimeType;
            String head = (i == 0 ? "" : LINE) + "--" + boundary + LINE
                    + "Content-Disposition: form-data; name=\"" + part.name + "\"; filename=\"" + part.fileName + "\""
                    + LINE + "Content-Type: " + mime + LINE + LINE;
            byte[] bytes = head.getBytes(part.charset == null ? "UTF-8" : part.charset);
            heads.add(bytes);
            total += bytes.length + part.file.length();
        }
        conn.setFixedLengthStreamingMode(total);
        OutputStream out = conn.getOutputStream();
        long sent = 0;
        for (int i = 0; i < files.size(); i++) {
            out.write(heads.get(i));
            sent += heads.get(i).length;
            InputStream in = new FileInputStream(files.get(i).file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    sent += n;
                }
            } finally {
                in.close();
            }
            loading(main, callBack, total, sent, true);
        }
        out.write(end);
        out.close();
    }

    private static void check(HttpURLConnection conn) throws IOException, HttpException {
        int code = conn.getResponseCode();
        if (code >= 300) {
            throw new HttpException(code + " " + conn.getResponseMessage());
        }
    }

    private static void copy(InputStream in, OutputStream out, long total, Handler main,
            RequestCallBack<?> callBack) throws IOException {
        try {
            byte[] buf = new byte[8192];
            long current = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                // Posts onLoading for every 8192-byte read in this stub, while xUtils limits
                // loading callbacks to the rate set on the RequestCallBack.
                loading(main, callBack, total, current, false);
            }
        } finally {
            in.close();
        }
    }

    private static void loading(Handler main, final RequestCallBack<?> callBack, final long total,
            final long current, final boolean isUploading) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, isUploading);
            }
        });
    }

    private static void fail(Handler main, final RequestCallBack<?> callBack, Exception e) {
        final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
        final String msg = e.getMessage();
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    private static String fileName(String disposition) {
        if (disposition == null) {
            return null;
        }
        int i = disposition.indexOf("filename=");
        if (i < 0) {
            return null;
        }
        String name = disposition.substring(i + 9).replace("\"", "").trim();
        int semi = name.indexOf(';');
        name = new File(semi < 0 ? name : name.substring(0, semi)).getName();
        return name.isEmpty() ? null : name;
    }
}
