// Stand-in for the Alipay SDK H5 pay result.
package com.alipay.sdk.util;

public class H5PayResultModel {
    public static final String CODE_CANCELLED = "6001";
    private final String resultCode;
    private final String returnUrl;

    public H5PayResultModel(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
