// Stand-in for the Tencent X5 WebStorage: clears the android.webkit storage of the pages.
package com.tencent.smtt.sdk;

public class WebStorage {
    private static final WebStorage instance = new WebStorage();

    public static WebStorage getInstance() {
        return instance;
    }

    public void deleteAllData() {
        android.webkit.WebStorage.getInstance().deleteAllData();
    }
}
