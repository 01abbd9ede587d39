// Stand-in for the Tencent X5 WebChromeClient: the browser callbacks that com.tencent.smtt.sdk.WebView forwards from android.webkit.
package com.tencent.smtt.sdk;

import android.net.Uri;
import android.os.Message;

/**
 * FileChooserParams has only getAcceptTypes, lacking the real getMode and createIntent.
 */
public class WebChromeClient {

    public abstract static class FileChooserParams {
        public abstract String[] getAcceptTypes();
    }

    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        callback.onReceiveValue(null);
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        return false;
    }
}
