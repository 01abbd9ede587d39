package unnamed;

import android.app.Application;

/** Start-up hook run on every launch, outside the consent gate; it starts no SDK. */
public final class SdkInitHelper {

    private SdkInitHelper() {
    }

    public static void init(Application app, Object config) {
        LogUtil.log("SdkInitHelper.init " + app.getPackageName() + (config == null ? "" : " " + config));
    }
}
