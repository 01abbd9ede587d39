package com.valmelia.util.localpay;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.SortedMap;

import unnamed.SignUtil;

/** Signature of the points-server request parameters. */
public class RequestHandler {

    /**
     * Joins "name=value" of every non-empty value in key order with "&" (the signature itself
     * left out), appends "&key=" + key when a key is given, and returns the upper-case MD5 of it.
     */
    public static String createSign(SortedMap<?, ?> params, String key, String charset) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            String name = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            if (value == null || "".equals(value.toString()) || "signature".equals(name)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(name).append('=').append(value);
        }
        if (key != null) {
            sb.append("&key=").append(key);
        }
        return SignUtil.sign(sb.toString().getBytes(Charset.forName(charset)));
    }
}
