package com.valmelia.util;

import android.content.Context;

import unnamed.LogUtil;

/** The reading-data switch ("openRead=1" in the module list) and its mark on each page change. */
public class MakeDataUtils {

    public static boolean isOpen = false;

    public static void setZGFCdata(Context context) {
        if (isOpen) {
            LogUtil.log("ZGFC data: " + context.getClass().getSimpleName() + " " + System.currentTimeMillis());
        }
    }
}
