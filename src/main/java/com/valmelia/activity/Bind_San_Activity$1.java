package com.valmelia.activity;

import android.content.DialogInterface;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONException;

import unnamed.LogUtil;
import unnamed.JsonParser;

/**
 * Handles the third-party login account lookup. The activity field must be set before a response
 * arrives, because both branches dereference it.
 */
class Bind_San_Activity$1 extends RequestCallBack<String> {
    Bind_San_Activity activity;

    @Override
    public void onFailure(HttpException paramAnonymousHttpException,
                          String paramAnonymousString) {
        LogUtil.log("第三方登录请求，获取第三方对应的账户信息失败");
    }

    @Override
    public void onSuccess(ResponseInfo<String> paramAnonymousResponseInfo) {
        String result = paramAnonymousResponseInfo.result;
        LogUtil.log("第三方登录获取用户数据:" + result);
        try {
            activity.loginResult = JsonParser.parseUpdateInfo(result);
            // Only vnResult "0" is success; it copies vsOutData0 and vsOutData1 into the
            // activity's id and userName and then posts message 1000.
            if ((activity.loginResult.getVnResult() != null) && (activity.loginResult.getVnResult().equals("0"))) {
                activity.id = activity.loginResult.getVsOutData0();
                activity.userName = activity.loginResult.getVsOutData1();
                activity.handler.sendEmptyMessage(1000);
            } else {
                // Concatenating with "" turns a null vsResultmsg into the text "null" instead of
                // throwing.
                activity.builder.setMessage("" + activity.loginResult.getVsResultmsg());
                activity.builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface paramAnonymous2DialogInterface, int paramAnonymous2Int) {
                        paramAnonymous2DialogInterface.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(paramAnonymous2DialogInterface, paramAnonymous2Int);
                    }
                });
                activity.builder.create().show();
            }
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
            activity.builder.setMessage("数据解析失败");
            activity.builder.setPositiveButton("确定", null);
            activity.builder.create().show();
        }
    }
}
