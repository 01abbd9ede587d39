// Stand-in for xUtils 2 HttpUtils: makes each request on a worker thread (see com.lidroid.xutils.http.HttpHandler); responses are not cached.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-http");
            t.setDaemon(true);
            return t;
        }
    });

    private int connTimeout = 15000;
    private int soTimeout = 15000;

    public HttpUtils() {
    }

    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
        this.soTimeout = connTimeout;
    }

    public HttpUtils configTimeout(int timeout) {
        this.connTimeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    /**
     * Both cache-expiry setters ignore their argument; xUtils HttpUtils keeps GET response text in
     * memory for that long.
     */
    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        return this;
    }

    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
            RequestCallBack<T> callBack) {
        return start(new HttpHandler<T>(method, url, params, null, false, false, callBack, connTimeout, soTimeout));
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callBack) {
        return start(new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null, target, autoResume, autoRename,
                callBack, connTimeout, soTimeout));
    }

    /**
     * Each request is made once; xUtils HttpUtils retries a failed request, three times by
     * default.
     */
    private <T> HttpHandler<T> start(HttpHandler<T> handler) {
        EXECUTOR.execute(handler);
        return handler;
    }
}
