/*
 * Copies a login reply into local storage: each vsOutData field is decoded with CryptoUtils and
 * written either through UserPrefs or into the private "user" preferences file, together with the
 * login type and the third-party openId and unionId that the caller passes in.
 */
package com.valmelia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valmelia.bean.UpdateInfo;

import unnamed.CryptoUtils;
import unnamed.UserPrefs;

/** Stores the user of a login reply (vsOutData0 id, 1 name, 2 phone, 3 password, 15 avatar, 7 own and 8 entered referral code) and how they logged in. */
public class SaveUserInfoUtil {

    public static void setUserInfo(UpdateInfo info, Context context, int loginType, String openId, String unionId) {
        // The decoded id is kept in a local because it is stored twice: through UserPrefs and as
        // "mainID" in the "user" file.
        String userId = CryptoUtils.decode(info.getVsOutData0());
        UserPrefs.setUserId(context, userId);
        UserPrefs.setUserName(context, CryptoUtils.decode(info.getVsOutData1()));
        UserPrefs.setMobilePhone(context, CryptoUtils.decode(info.getVsOutData2()));
        UserPrefs.setPassword(context, CryptoUtils.decode(info.getVsOutData3()));
        UserPrefs.setAvatar(context, CryptoUtils.decode(info.getVsOutData15()));
        SharedPreferences.Editor editor = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        // The login type is written twice, as an int under "type" and as text under "loginType",
        // so a login type of 2 is read back as 2 or as "2" depending on the key.
        editor.putInt("type", loginType);
        editor.putString("loginType", String.valueOf(loginType));
        editor.putString("mainID", userId);
        editor.putString("openId", openId);
        editor.putString("unionId", unionId);
        editor.putString("mine_tuijianma", CryptoUtils.decode(info.getVsOutData7()));
        editor.putString("other_tuijianma", CryptoUtils.decode(info.getVsOutData8()));
        editor.apply();
    }
}
