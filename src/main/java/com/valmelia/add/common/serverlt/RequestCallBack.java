package com.valmelia.add.common.serverlt;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Request callback of the short-video module: the xUtils callback with empty default answers, so
 * that a subclass may call super.
 */
public abstract class RequestCallBack<T> extends com.lidroid.xutils.http.callback.RequestCallBack<T> {

    @Override
    public void onSuccess(ResponseInfo<T> responseInfo) {
    }

    @Override
    public void onFailure(HttpException error, String msg) {
    }
}
