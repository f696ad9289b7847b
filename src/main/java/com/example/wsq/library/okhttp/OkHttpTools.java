/*
 * Static HTTP helper on OkHttp for form posts, multipart file uploads and file downloads, which
 * reports each stage to an OnResponseListener. Each public call first runs begin, which hands the
 * URL and parameters to the listener, asks it whether to go on and calls onStart. The request then
 * runs asynchronously on one shared client. Later callbacks are posted to the main thread through
 * one lazily created Handler, and both the success and the failure paths end with onComplete.
 */
package com.example.wsq.library.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.example.wsq.library.okhttp.callback.OnResponseListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class OkHttpTools {
    private static OkHttpClient client;
    private static Handler handler;

    /**
     * The client is built on first use and shared by all requests, with a 15 s connect timeout and
     * 60 s read and write timeouts; synchronized keeps two threads from building two clients.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
        return client;
    }

    /**
     * OkHttp calls back on its own threads while listeners usually touch views, so callbacks are
     * posted here; the Handler is bound to the main Looper, so it works whichever thread calls
     * first.
     */
    private static synchronized void main(Runnable r) {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        handler.post(r);
    }

    // onRequestConfig, network check, onStart; false = stop
    private static boolean begin(String url, Map<String, String> params, OnResponseListener<?, String> l) {
        l.onRequestConfig(url, params);
        // The listener returns true to go on; false stops here with no onStart, no failure
        // callback and no onComplete.
        if (!l.onNetWorkException()) return false;
        l.onStart();
        return true;
    }

    /**
     * A failure is reported as onFailure and then onComplete, both on the main thread, so a
     * listener can end its loading state in onComplete after success and failure alike.
     */
    private static void fail(OnResponseListener<?, String> l, String msg) {
        main(() -> {
            l.onFailure(msg);
            l.onComplete();
        });
    }

    public static void post(String url, Map<String, String> params, OnResponseListener<?, String> l) {
        if (!begin(url, params, l)) return;
        FormBody.Builder b = new FormBody.Builder();
        // Entries with a null value are left out of the form; params itself must not be null.
        for (Map.Entry<String, String> e : params.entrySet())
            if (e.getValue() != null) b.add(e.getKey(), e.getValue());
        send(url, b.build(), l);
    }

    public static void upload(String url, Map<String, String> params, String filePath, OnResponseListener<?, String> l) {
        if (!begin(url, params, l)) return;
        File file = new File(filePath);
        // A missing path or a directory fails through the listener without sending anything.
        if (!file.isFile()) {
            fail(l, "文件不存在");
            return;
        }
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet())
            if (e.getValue() != null) b.addFormDataPart(e.getKey(), e.getValue());
        // Only the file part is wrapped in ProgressBody, so the percentage counts the file's bytes
        // and not the text fields.
        b.addFormDataPart("file", file.getName(), new ProgressBody(
                RequestBody.create(MediaType.parse("application/octet-stream"), file), l));
        send(url, b.build(), l);
    }

    private static void send(String url, RequestBody body, OnResponseListener<?, String> l) {
        Request request;
        try {
            // Request.Builder throws on a malformed URL; this is turned into a failure callback
            // instead of reaching the caller.
            request = new Request.Builder().url(url).post(body).build();
        } catch (Exception e) {
            fail(l, "请求地址错误：" + url);
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(l, "网络请求失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the response body on every path, including the non-2xx
                // one.
                try (ResponseBody rb = response.body()) {
                    if (!response.isSuccessful()) {
                        fail(l, "请求失败：" + response.code());
                        return;
                    }
                    // The body is read here on OkHttp's thread, before posting, so the main thread
                    // does no network reading; a missing body gives an empty string.
                    String s = rb == null ? "" : rb.string();
                    main(() -> {
                        l.onSuccess(url, s);
                        l.onComplete();
                    });
                } catch (IOException e) {
                    fail(l, "网络请求失败：" + e.getMessage());
                }
            }
        });
    }

    public static void download(String url, String savePath, OnResponseListener<?, String> l) {
        if (!begin(url, new HashMap<>(), l)) return;
        l.onStartDownload();
        // Shared by every download failure: onDownloadFail, then onComplete, on the main thread.
        Runnable failed = () -> {
            l.onDownloadFail();
            l.onComplete();
        };
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            main(failed);
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main(failed);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(savePath);
                try (ResponseBody rb = response.body()) {
                    // A non-2xx status or a missing body is thrown as IOException, so it takes the
                    // same cleanup path as a read error.
                    if (!response.isSuccessful() || rb == null) throw new IOException("HTTP " + response.code());
                    if (file.getParentFile() != null) file.getParentFile().mkdirs();
                    // total is -1 when the server sends no length; p then stays 0, so only a
                    // single progress of 0 is posted.
                    long total = rb.contentLength(), done = 0;
                    int last = -1;
                    byte[] buf = new byte[8192];
                    try (InputStream in = rb.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            // Progress is posted only when the whole percent changes. With total
                            // 200000, 50000 bytes give 50000*100/200000 = 25. The multiplication
                            // is done in long, so large files do not overflow.
                            int p = total > 0 ? (int) (done * 100 / total) : 0;
                            if (p != last) {
                                last = p;
                                // p is a new local on each pass, so each posted lambda reports its
                                // own value.
                                main(() -> l.onDownProgress(p));
                            }
                        }
                    }
                    main(() -> {
                        l.onDownloadSuccess(url, savePath);
                        l.onComplete();
                    });
                } catch (IOException e) {
                    // After a failed or partial download the file at savePath is removed, so no
                    // truncated file is left.
                    file.delete();
                    main(failed);
                }
            }
        });
    }

    // reports the upload progress in percent
    static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final OnResponseListener<?, String> l;

        ProgressBody(RequestBody body, OnResponseListener<?, String> l) {
            this.body = body;
            this.l = l;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // For a file body this is the file size; when it is unknown or zero, each write
            // reports 100.
            long total = contentLength();
            // The real sink is wrapped in a forwarding sink that counts bytes as they pass. The
            // counters live inside this writeTo call, so writing the body again starts again from
            // 0.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long done;
                int last = -1;

                @Override
                public void write(Buffer source, long count) throws IOException {
                    super.write(source, count);
                    done += count;
                    // For example, a 400-byte file written in one chunk gives 400*100/400 = 100; a
                    // value is posted only when it differs from the last one.
                    int p = total > 0 ? (int) (done * 100 / total) : 100;
                    if (p != last) {
                        last = p;
                        main(() -> l.onFileProgress(p));
                    }
                }
            });
            body.writeTo(counting);
            // Flushing pushes the bytes still held in the wrapper's buffer to the real sink, so
            // the last chunk is sent and counted before writeTo returns.
            counting.flush();
        }
    }
}
