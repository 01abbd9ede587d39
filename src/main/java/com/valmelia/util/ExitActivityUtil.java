package com.valmelia.util;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.UserPrefs;

/** Logs the user out on this device: clears the stored login as the screens' logout blocks do. */
public class ExitActivityUtil {

    public static void ExitActivity(Context context) {
        UserPrefs.setUserId(context, "");
        UserPrefs.setUserName(context, "");
        UserPrefs.setMobilePhone(context, "");
        UserPrefs.setPassword(context, "");
        UserPrefs.setAvatar(context, "");
        SharedPreferences.Editor editor = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        editor.putString("score", "0");
        editor.putString("userLevel", "0");
        editor.putInt("type", 0);
        editor.putBoolean("isHaveVideoUser", false);
        editor.apply();
    }
}
