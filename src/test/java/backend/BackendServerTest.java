package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.valmelia.util.localpay.MD5Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import unnamed.AppConfig;
import unnamed.CryptoUtils;

public class BackendServerTest {

    private BackendServer server;
    private String gen;

    @Before
    public void setUp() {
        server = BackendServer.start(0);
        gen = server.getHost() + "/app/interface?interface=generalApp&vsDtype=";
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private JSONObject post(String url, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        return new JSONObject(new String(BackendServer.readAll(c.getInputStream()), StandardCharsets.UTF_8));
    }

    private String token() throws Exception {
        String t = post(server.getHost() + "/app/token").getJSONObject("data").getString("token");
        return CryptoUtils.encodeToken(t, AppConfig.appId);
    }

    private String sms(String phone) throws Exception {
        String ts = "1", nonce = "n";
        String sign = Users.md5(AppConfig.appId + phone + Users.md5(AppConfig.appId + MD5Util.getCurrTimeDate()) + nonce + ts);
        return post(server.getHost() + "/app/sendCode", "token", token(), "belongsapptype", AppConfig.appId, "phone", phone,
                "nostr", nonce, "timesstamp", ts, "sign", sign).getString("data");
    }

    private String result(JSONObject reply) throws Exception {
        return reply.getJSONObject("data").getString("vnResult");
    }

    private JSONObject register(String phone, String seqno, String code) throws Exception {
        return post(gen + "1", "token", token(), "vsInData1", CryptoUtils.encode("new"), "vsInData2", CryptoUtils.encode(phone),
                "vsInData3", CryptoUtils.encode(Users.md5("abc12345")), "seqno", CryptoUtils.encode(seqno), "code", CryptoUtils.encode(code));
    }

    private JSONObject login(String phone, String password, String device) throws Exception {
        return post(gen + "2", "token", token(), "vsInData1", CryptoUtils.encode(phone),
                "vsInData3", CryptoUtils.encode(Users.md5(password)), "userAgent", device);
    }

    @Test
    public void registerNeedsTheSmsCodeAndAFreePhone() throws Exception {
        String seqno = sms("13900000009");
        String code = server.smsCode("13900000009");
        assertEquals("1", result(register("13900000009", seqno, code.equals("1234") ? "4321" : "1234")));
        assertEquals("0", result(register("13900000009", seqno, code)));
        // the phone is now taken: the check names its owner and a second registration is refused
        JSONObject check = post(gen + "3005&vsInData2=13900000009&token=" + URLEncoder.encode(token(), "UTF-8"));
        assertEquals("new", check.getJSONObject("data").getString("vsOutData1"));
        seqno = sms("13900000009");
        assertEquals("1", result(register("13900000009", seqno, server.smsCode("13900000009"))));
    }

    @Test
    public void loginChecksPasswordAndKeepsOneDevice() throws Exception {
        assertEquals("1", result(login("13900000001", "wrong123", "dev-a")));
        JSONObject first = login("13900000001", "abc12345", "dev-a");
        assertEquals("0", result(first));
        String id = CryptoUtils.decode(first.getJSONObject("data").getString("vsOutData0"));
        String validate = server.getHost() + "/app/validateLogin";
        assertEquals("0", post(validate, "freshToken", first.getString("freshToken"), "userId", id, "userAgent", "dev-a").getString("returnCode"));
        login("13900000001", "abc12345", "dev-b");
        assertNotEquals("0", post(validate, "freshToken", first.getString("freshToken"), "userId", id, "userAgent", "dev-a").getString("returnCode"));
    }

    @Test
    public void signInOnceADay() throws Exception {
        String id = CryptoUtils.encode("10001");
        assertEquals("0", CryptoUtils.decode(post(gen + "12", "vsInData0", id).getJSONObject("data").getString("vsOutData1")));
        assertEquals("0", result(post(gen + "13", "vsInData0", id)));
        assertEquals("1", result(post(gen + "13", "vsInData0", id)));
        assertEquals("1", CryptoUtils.decode(post(gen + "12", "vsInData0", id).getJSONObject("data").getString("vsOutData1")));
    }
}
