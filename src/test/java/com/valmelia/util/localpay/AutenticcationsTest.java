/*
 * Runs the points-server exchange against BackendServer: GetSysTime obtains an access token and
 * server time into UserPrefs. NewScoreParams then seals a points payload, which is posted with
 * xUtils, and the reply's responseCode must be "1000". Both waits poll the main looper with short
 * sleeps, because the requests answer through callbacks.
 */
package com.valmelia.util.localpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import unnamed.UserPrefs;

/** The points-server exchange against the backend stand-in: token, then a sealed points call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutenticcationsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Stopping the server after each test lets the next test start its own.
        BackendServer.stop();
    }

    @Test
    public void getsTokenThenAwardsPoints() throws Exception {
        String host = BackendServer.start(0).getHost();
        // Storing the host as "authServerUrl" points the token request at this server.
        UserPrefs.setConfig(context, "authServerUrl", host);

        // The password is passed as its MD5 hash.
        Autenticcations.GetSysTime(context, "10001", MD5Util.md5("abc12345"));
        // The token arrives asynchronously: up to 500 rounds of idle(), each sleeping about 10 ms,
        // give roughly 5 seconds.
        for (int i = 0; i < 500 && TextUtils.isEmpty(UserPrefs.getAccessToken(context)); i++) {
            idle();
        }
        assertFalse(TextUtils.isEmpty(UserPrefs.getAccessToken(context)));

        JSONObject payload = new JSONObject();
        payload.put("customerId", "10001");
        // The timestamp is the server time stored by the token exchange.
        payload.put("timestamp", UserPrefs.getServerTime(context));
        payload.put("sourceId", "3");
        payload.put("desc", "分享");
        final String[] reply = new String[1];
        new HttpUtils().send(HttpRequest.HttpMethod.POST, host + "/api/users/points",
                Autenticcations.NewScoreParams(context, payload), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        reply[0] = info.result;
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        // A failure still fills the reply, so the wait ends and the failed
                        // assertion shows the message.
                        reply[0] = "{\"responseCode\":\"failed " + msg + "\"}";
                    }
                });
        waitFor(reply);
        assertEquals("1000", new JSONObject(reply[0]).getString("responseCode"));
    }

    /**
     * The same 500-round bound as above; on timeout it returns quietly and the assertion fails
     * instead.
     */
    private static void waitFor(String[] value) throws InterruptedException {
        for (int i = 0; i < 500 && TextUtils.isEmpty(value[0]); i++) {
            idle();
        }
    }

    /**
     * Running the main looper delivers pending callbacks, and the sleep gives the network thread
     * time; an interrupt is re-flagged rather than lost.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
