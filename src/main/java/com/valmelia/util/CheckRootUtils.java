package com.valmelia.util;

import java.io.File;

/** Root check of the splash screen. */
public class CheckRootUtils {

    private static final String[] SU_DIRS = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/",
            "/vendor/bin/", "/su/bin/", "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/",
            "/data/local/"};

    /** True when an "su" binary is found in one of the usual places. */
    public static boolean CheckRootPathSU() {
        for (String dir : SU_DIRS) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
