package com.valmelia.util.localpay;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.SignUtil;

/** MD5 digests, nonces and the date used in request signatures (com.valmelia.util.MD5util is the same class). */
public class MD5Util {

    /** Lower-case hex MD5 of the UTF-8 bytes of s (the digest of SignUtil, which signs in upper case). */
    public static String md5(String s) {
        return SignUtil.sign(s.getBytes(Charset.forName("UTF-8"))).toLowerCase(Locale.US);
    }

    /** A random 32-character nonce ("nonceStr" / "nostr"). */
    public static String getNonceStr() {
        return utils.getNoc(32);
    }

    /** Today's date as yyyyMMdd, the day part of the SMS request sign. */
    public static String getCurrTimeDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
