// Stand-in for the Juxian live SDK's login callback: keeps the user the app signed in.
package com.live.tidemedia.juxian.impl;

public class CallBackUtils {
    private static String userId;
    private static String nickName;

    public static void doSdkLoginSuccess(String id, String name, String app, int loginType, String info) {
        userId = id;
        nickName = name;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getNickName() {
        return nickName;
    }
}
