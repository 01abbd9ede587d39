// Stand-in for OkGo 2 BitmapCallback: receives the decoded image on the main thread.
package com.lzy.okgo.callback;

import android.graphics.Bitmap;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BitmapCallback {
    public abstract void onSuccess(Bitmap bitmap, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }
}
