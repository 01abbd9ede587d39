// Stand-in for OkGo 2 GetRequest: a GET made by OkHttp whose result goes to the callback on the main thread.
package com.lzy.okgo.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequest {
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    /** names the response for OkGo's cache; the default cache mode (no cache) never reads it */
    public GetRequest cacheKey(String cacheKey) {
        return this;
    }

    public void execute(final BitmapCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        OkGo.getOkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            public void onFailure(final Call call, final IOException e) {
                main.post(new Runnable() {
                    public void run() {
                        callback.onError(call, null, e);
                    }
                });
            }

            public void onResponse(final Call call, final Response response) {
                Bitmap bitmap = null;
                try {
                    if (response.isSuccessful()) {
                        byte[] bytes = response.body().bytes();
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                } catch (IOException e) {
                    bitmap = null;
                } finally {
                    response.close();
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(result, call, response);
                        } else {
                            callback.onError(call, response, new IOException("no image from " + url));
                        }
                    }
                });
            }
        });
    }
}
