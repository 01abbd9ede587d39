package com.valmelia.util;

/** The same helper as com.valmelia.util.localpay.MD5Util (md5, getNonceStr, getCurrTimeDate). */
public class MD5util extends com.valmelia.util.localpay.MD5Util {
}
