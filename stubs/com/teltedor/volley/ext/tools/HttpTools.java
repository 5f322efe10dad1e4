// Stand-in for the unserved volley-ext library (HTTP upload/download helper on top of Volley): multipart upload
// and resumable file download over HttpURLConnection on a background thread; the HttpCallback is called on the
// main thread in the order onStart, onLoading..., onResult or onError, onFinish.
package com.teltedor.volley.ext.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.teltedor.volley.ext.HttpCallback;
import com.teltedor.volley.ext.RequestInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpTools {
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 60000;
    private static final long PROGRESS_INTERVAL_MS = 200;

    private static ExecutorService executor;
    private static Handler mainHandler;

    public HttpTools(Context context) {
        init(context);
    }

    public static synchronized void init(Context context) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public void upload(String url, Map<String, Object> params, HttpCallback callback) {
        RequestInfo info = new RequestInfo();
        info.url = url;
        info.putAllParams(params);
        upload(info, callback);
    }

    public void upload(final RequestInfo info, final HttpCallback callback) {
        run(callback, new Task() {
            @Override
            public String call(Progress progress) throws IOException {
                return postMultipart(info, progress);
            }
        });
    }

    /**
     * 下载 url 到 target; resume 为 true 且文件已有一部分时用 Range 续传.
     */
    public void download(final String url, final String target, final boolean resume, final HttpCallback callback) {
        run(callback, new Task() {
            @Override
            public String call(Progress progress) throws IOException {
                return get(url, new File(target), resume, progress);
            }
        });
    }

    private interface Task {
        String call(Progress progress) throws IOException;
    }

    /** 把进度节流后送到主线程 */
    private static class Progress {
        private final HttpCallback callback;
        private long lastPost;

        Progress(HttpCallback callback) {
            this.callback = callback;
        }

        void report(final long count, final long current, boolean force) {
            long now = SystemClock.uptimeMillis();
            if (callback == null || (!force && now - lastPost < PROGRESS_INTERVAL_MS)) {
                return;
            }
            lastPost = now;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLoading(count, current);
                }
            });
        }
    }

    private static void run(final HttpCallback callback, final Task task) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                Exception error = null;
                try {
                    result = task.call(new Progress(callback));
                } catch (Exception e) {
                    error = e;
                }
                final String finalResult = result;
                final Exception finalError = error;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (finalError != null) {
                            callback.onError(finalError);
                        } else {
                            callback.onResult(finalResult);
                        }
                        callback.onFinish();
                    }
                });
            }
        });
    }

    private static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url.trim()).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        return conn;
    }

    private static String postMultipart(RequestInfo info, Progress progress) throws IOException {
        String boundary = "----volleyext" + UUID.randomUUID().toString().replace("-", "");
        // 每个文本字段一整段字节; 每个文件字段一段头 + 文件内容 + CRLF
        List<Object> parts = new ArrayList<>();
        for (Map.Entry<String, String> entry : info.params.entrySet()) {
            parts.add(utf8("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
                    + entry.getValue() + "\r\n"));
        }
        for (Map.Entry<String, File> entry : info.fileParams.entrySet()) {
            File file = entry.getValue();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            parts.add(utf8("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                    + file.getName() + "\"\r\n"
                    + "Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n"));
            parts.add(file);
            parts.add(utf8("\r\n"));
        }
        parts.add(utf8("--" + boundary + "--\r\n"));

        long total = 0;
        for (Object part : parts) {
            total += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
        }

        HttpURLConnection conn = open(info.url);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(total);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            for (Map.Entry<String, String> header : info.headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            long sent = 0;
            OutputStream out = conn.getOutputStream();
            byte[] buffer = new byte[8192];
            for (Object part : parts) {
                if (part instanceof File) {
                    InputStream in = new FileInputStream((File) part);
                    try {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            sent += n;
                            progress.report(total, sent, false);
                        }
                    } finally {
                        in.close();
                    }
                } else {
                    out.write((byte[]) part);
                    sent += ((byte[]) part).length;
                }
            }
            out.flush();
            out.close();
            progress.report(total, sent, true);

            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
            }
            return readBody(conn);
        } finally {
            conn.disconnect();
        }
    }

    private static String get(String url, File target, boolean resume, Progress progress) throws IOException {
        long existing = resume && target.exists() ? target.length() : 0;
        HttpURLConnection conn = open(url);
        try {
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && existing > 0) {
                // 请求的起点已在文件末尾: 文件早已下完
                return target.getAbsolutePath();
            }
            if (code >= 400) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
            }
            boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            long done = append ? existing : 0;
            String lengthHeader = conn.getHeaderField("Content-Length");
            long length = lengthHeader != null ? Long.parseLong(lengthHeader.trim()) : -1;
            long total = length < 0 ? -1 : done + length;

            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target, append);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    progress.report(total, done, false);
                }
                out.flush();
            } finally {
                out.close();
                in.close();
            }
            progress.report(total, done, true);
            return target.getAbsolutePath();
        } finally {
            conn.disconnect();
        }
    }

    private static String readBody(HttpURLConnection conn) throws IOException {
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            return new String(body.toByteArray(), charset(conn.getContentType()));
        } finally {
            in.close();
        }
    }

    private static String charset(String contentType) {
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String p = param.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    return p.substring(8).replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
