/*
 * Subclasses supply the method and the URL through method() and path(). launch builds the query
 * from the arguments, does the blocking network work on a fresh thread and hands the outcome to
 * the main looper, so both callbacks may touch views.
 */
package cn.telvebex.gamebilling.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

/**
 * 一次HTTP请求：在后台线程发出，结果回到主线程。2xx的应答交给onSuccess(应答正文)，其他应答或I/O错误交给onFailure。
 */
public abstract class NetRequest {

    private final RequestArgs mArgs;

    public NetRequest(RequestArgs args) {
        mArgs = args;
    }

    public abstract String method();

    public abstract String path();

    public abstract void onSuccess(Object responseBody);

    public abstract void onFailure(String exceptionMessage);

    public void launch() {
        // Created on the calling thread but bound to the main looper, so launch can be called from
        // any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            public void run() {
                String body = null;
                String failure;
                try {
                    StringBuilder query = new StringBuilder();
                    for (Map.Entry<String, String> arg : mArgs.entrySet()) {
                        // Keys and values are URL-encoded as UTF-8 and joined with & in insertion
                        // order, e.g. a=1 and b=x y give a=1&b=x+y.
                        query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(arg.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(arg.getValue(), "UTF-8"));
                    }
                    String url = path();
                    // The query is joined with & when path() already carries a query, and with ?
                    // otherwise.
                    if (query.length() > 0)
                        url += (url.indexOf('?') < 0 ? "?" : "&") + query;
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method());
                    int code = conn.getResponseCode();
                    // Any 2xx counts as success, e.g. 204. A 404 becomes the message HTTP 404 and
                    // its body is not read.
                    failure = code / 100 == 2 ? null : "HTTP " + code;
                    if (failure == null) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        // Reads until read returns no bytes; the whole body is then decoded as
                        // UTF-8.
                        for (int n; (n = in.read(buffer)) > 0;)
                            out.write(buffer, 0, n);
                        body = out.toString("UTF-8");
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    // Failures such as unknown hosts or bad URLs (MalformedURLException is an
                    // IOException) arrive here as the exception's text.
                    failure = e.toString();
                }
                // Copied to final locals for the posted Runnable.
                final String result = body;
                final String message = failure;
                handler.post(new Runnable() {
                    public void run() {
                        if (message == null)
                            onSuccess(result);
                        else
                            onFailure(message);
                    }
                });
            }
        }.start();
    }
}
