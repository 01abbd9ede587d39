package com.valmelia.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/** Checks that the installed package is signed with the release certificate of the app code. */
public class SignCheckUtils {

    /**
     * SHA-1 fingerprints ("AA:BB:...") of the release certificate of each app code. No release
     * certificate is known to this build, so none is listed and every package is refused.
     */
    private static final Map<String, String> RELEASE_SHA1 = new HashMap<String, String>();

    private final Context context;
    private final String appType;

    public SignCheckUtils(Context context, String appType) {
        this.context = context;
        this.appType = appType;
    }

    /** True only when the package's signing certificate is the expected one for the app code. */
    public boolean check() {
        String expected = RELEASE_SHA1.get(appType);
        String actual = getCertificateSHA1();
        return expected != null && actual != null && expected.equalsIgnoreCase(actual);
    }

    private String getCertificateSHA1() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
