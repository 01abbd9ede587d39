// Stand-in for the Juxian live SDK's live-room screen: a plain Activity that keeps the app's login hook; the live service is not rebuilt.
package com.live.tidemedia.juxian;

import android.app.Activity;
import android.os.Bundle;

import com.live.tidemedia.juxian.impl.CallBackUtils;

public class LibLiveActivity extends Activity {
    private static OnSdkLoginListener loginListener;

    public static void setOnSdkLoginListener(OnSdkLoginListener listener) {
        loginListener = listener;
    }

    /** The live room needs a signed-in user: without one it asks the app to sign in. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CallBackUtils.getUserId() == null && loginListener != null) {
            loginListener.onLogin(this, getIntent().getStringExtra("liveType"), getIntent().getStringExtra("kind"),
                    getIntent().getStringExtra("oneID"), getIntent().getStringExtra("sdk"), getIntent().getStringExtra("pass"));
        }
    }

    public interface OnSdkLoginListener {
        void onLogin(Activity activity, String liveType, String kind, String oneID, String sdk, String pass);
    }
}
