package com.valmelia.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** Shows the server's message when the login check fails. */
public class CheckTokenUtils {

    public static void ShowToastMsg(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
