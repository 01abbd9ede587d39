// Stand-in for the app server's account, points, sign-in and red-packet services (state kept in memory).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import backend.BackendServer.Req;
import com.valmelia.util.localpay.AESOperator;
import com.valmelia.util.localpay.MD5Util;
import com.valmelia.util.localpay.RSA2;
import com.valmelia.util.localpay.RequestHandler;

import unnamed.AppConfig;
import unnamed.CryptoUtils;

import static backend.BackendServer.gen;
import static backend.BackendServer.obj;
import static backend.BackendServer.resp;
import static backend.BackendServer.ret;

/**
 * Holds accounts in an insertion-ordered map keyed by ids counted up from 10001, seeded from the
 * server's "users" data, and answers the app's account, points, sign-in, red-packet and share-task
 * requests against them. Many calls first require a request token that matches the keyed transform
 * of one handed out by token(). Registration, password reset and phone binding or changing also
 * need the code that sms() stored for that phone, so sms() must run first, and a matching code is
 * removed once it is used. Login, registration and third-party login start a session, and
 * validateLogin later compares its fresh token and device. Points-server calls send an RSA-wrapped
 * AES key with encrypted JSON, and they need an access token from authToken whose user matches the
 * request's customerId. Once-a-day awards are tracked per user as source plus date. Red packets
 * add to a treasure or task balance that toPay withdraws from, and each of these changes is
 * written to the user's money log.
 */
final class Users {

    /** One account. */
    static final class User {
        String id, name = "", phone = "", pwd = "", head = "", code = "", otherCode = "";
        String freshToken = "", device = "";
        int points;
        double money, treasure;
        final JSONArray third = new JSONArray();       // {adtype, thirdid, userpic, openId, unionId}
        final JSONArray pointsLog = new JSONArray();   // {changeDate, changeDesc, changeType, logId, payPoints}
        final JSONArray moneyLog = new JSONArray();    // {time, desc, money, type}
        final Set<String> signDays = new HashSet<String>();
        final Set<String> awards = new HashSet<String>(); // source + day, for once-a-day points
        final Set<String> tasksDone = new HashSet<String>();
    }

    private final BackendServer s;
    private final Map<String, User> byId = new LinkedHashMap<String, User>();
    private final Set<String> tokens = new HashSet<String>();
    private final Map<String, String[]> sms = new HashMap<String, String[]>(); // phone -> {seqno, code}
    private final Map<String, String> accessTokens = new HashMap<String, String>(); // access token -> user id
    private final Set<String> openedBags = new HashSet<String>();
    private final List<JSONObject> shares = new ArrayList<JSONObject>();
    final List<JSONObject> feedback = new ArrayList<JSONObject>();
    private final SecureRandom rnd = new SecureRandom();
    private int nextId = 10001;

    Users(BackendServer s) {
        this.s = s;
        JSONArray seed = s.data.optJSONArray("users");
        for (int i = 0; seed != null && i < seed.length(); i++) {
            JSONObject o = seed.optJSONObject(i);
            User u = create(o.optString("name"), o.optString("phone"), md5(o.optString("password")), o.optString("head"));
            u.points = o.optInt("points");
            u.money = o.optDouble("money", 0);
            u.treasure = o.optDouble("treasure", 0);
            // the days signed in a row before today
            for (int d = 1; d <= o.optInt("signStreak"); d++) u.signDays.add(day(-d));
        }
    }

    String smsCode(String phone) {
        String[] c = sms.get(phone);
        return c == null ? "" : c[1];
    }

    // ------------------------------------------------------------------ helpers

    private User create(String name, String phone, String pwd, String head) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.name = name;
        u.phone = phone;
        u.pwd = pwd;
        u.head = head;
        u.code = Integer.toString(100000 + rnd.nextInt(900000), 36).toUpperCase();
        byId.put(u.id, u);
        return u;
    }

    private User byPhone(String phone) {
        if (phone.isEmpty()) return null;
        for (User u : byId.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    private User byLogin(String login) {
        User u = byPhone(login);
        if (u != null) return u;
        for (User x : byId.values()) if (login.equals(x.name) && !login.isEmpty()) return x;
        return null;
    }

    private User user(String id) {
        return byId.get(id);
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String random(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(rnd.nextInt(32)));
        return b.toString();
    }

    static String today() {
        return day(0);
    }

    /** the date n days from today */
    static String day(int n) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + n * 24L * 3600 * 1000));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** a vsInData value as sent through the value codec */
    private static String dec(Req r, String name) {
        String v = r.p(name);
        if (v.isEmpty()) return v;
        try {
            String d = CryptoUtils.decode(v);
            return d == null ? "" : d;
        } catch (Exception e) {
            return v;
        }
    }

    private static String enc(String v) {
        return CryptoUtils.encode(v == null ? "" : v);
    }

    /** the token of a request is the keyed transform of a token that this server issued */
    private boolean tokenOk(Req r) {
        String t = r.p("token").replace(' ', '+');
        for (String issued : tokens) if (t.equals(CryptoUtils.encodeToken(issued, AppConfig.appId))) return true;
        return false;
    }

    private static JSONObject badToken() {
        return gen(false, "token校验失败");
    }

    private boolean smsOk(String phone, String seqno, String code) {
        String[] c = sms.get(phone);
        if (c == null || !c[0].equals(seqno) || !c[1].equals(code)) return false;
        sms.remove(phone);
        return true;
    }

    /** the generalApp reply that carries an account: 0 id, 1 name, 2 phone, 3 password, 15 head, 7/8 codes */
    private JSONObject account(User u, String msg) {
        JSONObject o = gen(true, msg, 0, enc(u.id), 1, enc(u.name), 2, enc(u.phone), 3, enc(u.pwd), 15, enc(u.head),
                7, enc(u.code), 8, enc(u.otherCode), 9, enc(""), 10, enc(""), 20, "0");
        try {
            o.put("freshToken", u.freshToken);
            o.getJSONObject("data").put("freshToken", u.freshToken);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private void startSession(User u, Req r) {
        u.freshToken = random(24);
        u.device = r.p("userAgent").isEmpty() ? r.p("vsInData20") : r.p("userAgent");
    }

    private int addPoints(User u, int n, String desc, String type) {
        u.points += n;
        u.pointsLog.put(obj("changeDate", now(), "changeDesc", desc, "changeType", type,
                "logId", String.valueOf(u.pointsLog.length() + 1), "payPoints", String.valueOf(n)));
        return n;
    }

    private JSONObject rules() {
        return s.data.optJSONObject("points");
    }

    // ------------------------------------------------------------------ token, SMS

    Object token(Req r) {
        String t = random(32);
        tokens.add(t);
        return ret(true, "success", obj("token", t, "userId", ""));
    }

    Object sms(Req r) {
        if (!tokenOk(r)) return ret(false, "token校验失败", "");
        String phone = r.p("phone");
        String app = r.p("belongsapptype");
        String sign = md5(app + phone + md5(app + MD5Util.getCurrTimeDate()) + r.p("nostr") + r.p("timesstamp"));
        if (!sign.equalsIgnoreCase(r.p("sign"))) return ret(false, "签名错误", "");
        if (!phone.matches("1\\d{10}")) return ret(false, "手机号格式不正确", "");
        String seqno = random(16);
        String code = String.valueOf(1000 + rnd.nextInt(9000));
        sms.put(phone, new String[]{seqno, code});
        System.out.println("backend SMS to " + phone + ": " + code);
        return ret(true, "短信发送成功，请耐心等候", seqno);
    }

    // ------------------------------------------------------------------ accounts (generalApp)

    Object phoneCheck(Req r) {
        if (!tokenOk(r)) return ret(false, "token校验失败", obj("vnResult", "1"));
        User u = byPhone(r.p("vsInData2"));
        return ret(true, "success", u == null ? obj("vnResult", "0", "vsOutData0", "", "vsOutData1", "", "vsOutData3", "")
                : obj("vnResult", "0", "vsOutData0", u.id, "vsOutData1", u.name, "vsOutData3", u.head));
    }

    Object register(Req r) {
        if (!tokenOk(r)) return badToken();
        String name = dec(r, "vsInData1"), phone = dec(r, "vsInData2"), pwd = dec(r, "vsInData3");
        if (name.isEmpty() || phone.isEmpty() || pwd.isEmpty()) return gen(false, "注册信息不完整");
        if (byPhone(phone) != null) return gen(false, "该手机号已被占用");
        if (!smsOk(phone, dec(r, "seqno"), dec(r, "code"))) return gen(false, "验证码错误");
        User u = create(name, phone, pwd, dec(r, "vsInData15"));
        String friend = dec(r, "vsInData8");
        for (User f : byId.values()) if (f != u && f.code.equalsIgnoreCase(friend)) u.otherCode = f.code;
        startSession(u, r);
        return account(u, "注册成功");
    }

    Object login(Req r) {
        if (!tokenOk(r)) return badToken();
        User u = byLogin(dec(r, "vsInData1"));
        if (u == null || !u.pwd.equalsIgnoreCase(dec(r, "vsInData3"))) return gen(false, "用户名或密码错误");
        startSession(u, r);
        return account(u, "登录成功");
    }

    Object thirdLogin(Req r) {
        if (!tokenOk(r)) return badToken();
        String type = dec(r, "vsInData5"), thirdId = dec(r, "vsInData6"), openId = dec(r, "vsInData10");
        if (openId.isEmpty() && thirdId.isEmpty()) return gen(false, "第三方数据异常");
        User u = byThird(type, thirdId, openId);
        if (u == null) {
            // a new third-party account gets the initial password "000000" (Change_pwd_Activity then hides the old one)
            u = create(dec(r, "vsInData1"), "", md5("000000"), dec(r, "vsInData15"));
            u.third.put(obj("adtype", type, "thirdid", thirdId, "userpic", u.head, "openId", openId, "unionId", dec(r, "vsInData11")));
        }
        startSession(u, r);
        return account(u, "登录成功");
    }

    private User byThird(String type, String thirdId, String openId) {
        for (User u : byId.values()) {
            for (int i = 0; i < u.third.length(); i++) {
                JSONObject t = u.third.optJSONObject(i);
                if (type.equals(t.optString("adtype")) && (thirdId.equals(t.optString("thirdid")) || openId.equals(t.optString("openId")))) return u;
            }
        }
        return null;
    }

    Object resetPassword(Req r) {
        if (!tokenOk(r)) return badToken();
        String phone = dec(r, "vsInData2");
        User u = byPhone(phone);
        if (u == null) return gen(false, "该手机号未注册");
        if (!smsOk(phone, dec(r, "seqno"), dec(r, "code"))) return gen(false, "验证码错误");
        u.pwd = dec(r, "vsInData3");
        return gen(true, "密码修改成功");
    }

    /** vsDtype=3: vsInData20 "2" password, "3" bind phone, "4" change phone, "6" nickname and avatar */
    Object update(Req r) {
        if (!tokenOk(r)) return badToken();
        User u = user(dec(r, "vsInData0"));
        if (u == null) return gen(false, "用户不存在");
        String mode = r.p("vsInData20");
        if ("2".equals(mode)) {
            if (!u.pwd.equalsIgnoreCase(dec(r, "vsInData16"))) return gen(false, "旧密码错误");
            u.pwd = dec(r, "vsInData3");
            return account(u, "密码修改成功");
        }
        if ("3".equals(mode) || "4".equals(mode)) {
            String phone = dec(r, "vsInData2");
            User other = byPhone(phone);
            if (other != null && other != u) return gen(false, "该手机号已被占用");
            if ("4".equals(mode) && !u.pwd.equalsIgnoreCase(dec(r, "vsInData3"))) return gen(false, "密码错误");
            if (!smsOk(phone, dec(r, "seqno"), dec(r, "code"))) return gen(false, "验证码错误");
            u.phone = phone;
            if ("3".equals(mode)) {
                u.pwd = dec(r, "vsInData3");
                if (!dec(r, "vsInData15").isEmpty()) u.head = dec(r, "vsInData15");
            }
            return account(u, "3".equals(mode) ? "绑定成功" : "手机号修改成功");
        }
        if ("6".equals(mode)) {
            if (!dec(r, "vsInData1").isEmpty()) u.name = dec(r, "vsInData1");
            if (!dec(r, "vsInData15").isEmpty()) u.head = dec(r, "vsInData15");
            return account(u, "修改成功");
        }
        return gen(false, "不支持的操作");
    }

    Object bindThird(Req r) {
        if (!tokenOk(r)) return badToken();
        User u = user(r.p("vsInData0"));
        String type = r.p("vsInData5"), thirdId = r.p("vsInData6"), openId = r.p("vsInData10");
        if (u == null) return ret(false, "用户不存在", obj("vsResultmsg", "用户不存在"));
        User other = byThird(type, thirdId, openId);
        if (other != null && other != u) return ret(false, "该账号已被其他用户绑定", obj("vsResultmsg", "该账号已被其他用户绑定"));
        if (other == null) u.third.put(obj("adtype", type, "thirdid", thirdId, "userpic", r.p("vsInData15"), "openId", openId, "unionId", r.p("vsInData11")));
        return ret(true, "success", obj("vnResult", "0", "vsResultmsg", "绑定成功"));
    }

    Object thirdList(Req r) {
        User u = user(r.p("customerid"));
        if (u == null) return ret(false, "用户不存在", new JSONArray());
        return ret(true, "success", u.third);
    }

    Object userInfoCheck(Req r) {
        String in = r.q.get("interface");
        User u = user(in.substring("generalApp".length()));
        if (u == null) return ret(true, "success", obj("vsOutData19", "-1"));
        return ret(true, "success", obj("vsOutData19", "1", "vsOutData1", u.name, "vsOutData15", u.head));
    }

    /** single-device login: the fresh token of the last login, from the same device */
    Object validateLogin(Req r) {
        User u = user(r.p("userId"));
        if (u == null) return ret(false, "账号不存在", "");
        if (!u.freshToken.equals(r.p("freshToken")) || !u.device.equals(r.p("userAgent"))) {
            return ret(false, "您的账号已在其他设备登录", "");
        }
        return ret(true, "success", "");
    }

    Object feedback(Req r) {
        if (!tokenOk(r)) return badToken();
        if (r.p("vsInData2").trim().isEmpty()) return gen(false, "反馈内容不能为空");
        feedback.add(obj("contact", r.p("vsInData1"), "content", r.p("vsInData2"), "time", now()));
        return gen(true, "提交成功，感谢您的反馈");
    }

    Object referral(Req r) {
        if (!tokenOk(r)) return badToken();
        User u = user(r.p("vsInData0"));
        String code = r.p("vsInData1").trim();
        if (u == null) return gen(false, "请先登录");
        if (!u.otherCode.isEmpty()) return gen(false, "您已填写过邀请码");
        if (code.equalsIgnoreCase(u.code)) return gen(false, "不能填写自己的邀请码");
        for (User f : byId.values()) {
            if (f.code.equalsIgnoreCase(code)) {
                u.otherCode = f.code;
                addPoints(f, rules().optInt("referral"), "邀请好友", "4");
                return gen(true, "提交成功");
            }
        }
        return gen(false, "邀请码不存在");
    }

    /** cancel the account: a form page (phone and password), then the account is gone */
    Object cancelPage(Req r) {
        String msg = "";
        if ("POST".equals(r.method)) {
            User u = byPhone(r.p("phone"));
            if (u == null || !u.pwd.equalsIgnoreCase(md5(r.p("password")))) msg = "手机号或密码错误";
            else {
                byId.remove(u.id);
                msg = "账号已注销";
            }
        }
        return "<html><head><meta charset=\"utf-8\"><title>注销账号</title></head><body><h3>注销账号</h3><p>" + msg
                + "</p><form method=\"post\">手机号<input name=\"phone\"/> 密码<input name=\"password\" type=\"password\"/>"
                + "<button type=\"submit\">注销</button></form></body></html>";
    }

    // ------------------------------------------------------------------ points and sign-in

    /** vsDtype=100: 0 type (1 register, 2 login, 3 share, other: live), 1 user id; register once, login once a day */
    Object score(Req r) {
        if (!tokenOk(r)) return badToken();
        User u = user(dec(r, "vsInData1"));
        if (u == null) return gen(false, "用户不存在");
        String type = dec(r, "vsInData0");
        String key = "1".equals(type) ? "register" : "2".equals(type) ? "login" : "3".equals(type) ? "share" : "live";
        String once = "register".equals(key) ? key : key + today();
        int got = 0;
        if ("share".equals(key) || u.awards.add(once)) got = addPoints(u, rules().optInt(key), rules().optString(key + "Desc", key), type);
        return gen(true, "success", 0, enc(String.valueOf(u.points)), 1, enc(String.valueOf(got)));
    }

    Object scoreInfo(Req r) {
        if (!tokenOk(r)) return badToken();
        User u = user(r.p("vsInData1"));
        return u == null ? gen(false, "用户不存在") : gen(true, "success", 0, String.valueOf(u.points));
    }

    Object level(Req r) {
        if (!tokenOk(r)) return ret(false, "token校验失败", obj("vnResult", "1"));
        User u = user(r.p("vsInData0"));
        int lv = u == null ? 0 : 1 + u.points / Math.max(1, rules().optInt("perLevel", 100));
        return ret(true, "success", obj("vnResult", "0", "vsOutData17", String.valueOf(lv)));
    }

    /** the points bill, newest first: rows of changeDesc, payPoints, changeDate */
    Object billList(Req r) {
        User u = user(r.p("customerid"));
        JSONArray list = new JSONArray();
        for (int i = u == null ? -1 : u.pointsLog.length() - 1; i >= 0; i--) list.put(u.pointsLog.opt(i));
        return ret(u != null, u == null ? "用户不存在" : "success", list);
    }

    /** today's cell of the sign-in grid: the days signed in a row before today, plus one */
    private int signDays(User u) {
        int n = 0;
        while (u.signDays.contains(day(-(n + 1)))) n++;
        return n + 1;
    }

    Object signStatus(Req r) {
        User u = user(dec(r, "vsInData0"));
        if (u == null) return gen(false, "请先登录");
        String signed = u.signDays.contains(today()) ? "1" : "0";
        return gen(true, "success", 0, enc(String.valueOf(rules().optInt("sign"))), 1, enc(signed), 2, enc(String.valueOf(signDays(u))));
    }

    Object sign(Req r) {
        User u = user(dec(r, "vsInData0"));
        if (u == null) return gen(false, "请先登录");
        if (!u.signDays.add(today())) return gen(false, "今日已经签到!");
        int n = addPoints(u, rules().optInt("sign"), "每日签到", "5");
        return gen(true, "签到成功，获得" + n + "积分", 0, enc(String.valueOf(u.points)));
    }

    // ------------------------------------------------------------------ points server

    private JSONObject keys() {
        return s.data.optJSONObject("pointsServer");
    }

    Object sysTime(Req r) {
        return resp("1000", "success", String.valueOf(System.currentTimeMillis()));
    }

    /** /token/getToken: state = RSA(AES key), params = AES(signed JSON); reply the same way with the access token */
    Object authToken(Req r) throws Exception {
        JSONObject k = keys();
        if (!k.optString("clientId").equals(r.p("clientId"))) return obj("responseCode", "1003", "error", "invalid_client", "error_description", "客户端无效");
        JSONObject p = open(r);
        TreeMap<Object, Object> signed = new TreeMap<Object, Object>();
        for (Iterator<String> it = p.keys(); it.hasNext(); ) {
            String name = it.next();
            if (!"signature".equals(name)) signed.put(name, p.getString(name));
        }
        signed.put("clientIdSecret", k.optString("clientIdSecret"));
        if (!RequestHandler.createSign(signed, null, "utf-8").equals(p.optString("signature"))) {
            return obj("responseCode", "1003", "error", "invalid_sign", "error_description", "签名错误");
        }
        User u = user(p.optString("customerId"));
        if (u == null || !u.pwd.equalsIgnoreCase(p.optString("password"))) {
            return obj("responseCode", "1001", "error", "invalid_user", "error_description", "用户验证失败");
        }
        String access = random(32);
        accessTokens.put(access, u.id);
        return resp("1000", "success", sealed("token", obj("access_token", access).toString()));
    }

    /** {state: RSA(new AES key), name: AES(text)} as the app's points calls read it */
    private JSONObject sealed(String name, String text) throws Exception {
        String key = random(16);
        String state = RSA2.encryptBASE64(RSA2.encrypt(key.getBytes("UTF-8"), keys().optString("publicKey")));
        return obj("state", state, name, AESOperator.encrypt(text, key));
    }

    /** the JSON sealed in a points call: "state" = RSA(AES key) with the public key, "params" = AES(JSON) */
    private JSONObject open(Req r) throws Exception {
        String key = new String(RSA2.decrypt(RSA2.decryptBASE64(r.p("state")), keys().optString("privateKey")), "UTF-8");
        return new JSONObject(AESOperator.decrypt(r.p("params"), key));
    }

    /** the JSON of a points call with the access token it carries; null = unknown token or another user's */
    private JSONObject authParams(Req r) throws Exception {
        String id = accessTokens.get(r.p("access_token"));
        if (id == null) return null;
        JSONObject p = open(r);
        return id.equals(p.optString("customerId")) ? p : null;
    }

    private Object expired() {
        return obj("responseCode", "1004", "error", "expired_token", "error_description", "token已过期");
    }

    Object awardPoints(Req r) throws Exception {
        JSONObject p = authParams(r);
        if (p == null) return expired();
        User u = user(p.optString("customerId"));
        if (u == null) return obj("responseCode", "1001", "error", "invalid_error", "error_description", "用户不存在");
        String src = p.optString("sourceId");
        int n = rules().optJSONObject("sources").optInt(src, rules().optInt("login"));
        String once = src + today();
        if (!u.awards.add(once)) return obj("responseCode", "1002", "data", obj("sumPoints", String.valueOf(u.points), "newPoints", "0"), "error", JSONObject.NULL);
        addPoints(u, n, p.optString("desc", src), src);
        return obj("responseCode", "1000", "data", obj("sumPoints", String.valueOf(u.points), "newPoints", String.valueOf(n)), "error", JSONObject.NULL);
    }

    Object authChangePhone(Req r) throws Exception {
        JSONObject p = authParams(r);
        if (p == null) return expired();
        User u = user(p.optString("customerId"));
        if (u == null) return obj("responseCode", "1001", "error", "invalid_error");
        return obj("responseCode", u.phone.equals(p.optString("mobilePhone")) ? "1000" : "1005", "error", JSONObject.NULL);
    }

    Object detailPoints(Req r) throws Exception {
        JSONObject p = authParams(r);
        if (p == null) return expired();
        User u = user(p.optString("customerId"));
        if (u == null) return obj("responseCode", "1001", "error", "invalid_error");
        int off = BackendServer.num(p.optString("offset"), 0), lim = BackendServer.num(p.optString("limit"), 20);
        JSONArray list = new JSONArray();
        for (int i = u.pointsLog.length() - 1 - off; i >= 0 && list.length() < lim; i--) list.put(u.pointsLog.get(i));
        return resp("1000", "success", sealed("account", list.toString()));
    }

    Object payPoints(Req r) throws Exception {
        JSONObject p = authParams(r);
        if (p == null) return expired();
        User u = user(p.optString("customerId"));
        if (u == null) return obj("responseCode", "1001", "error", "invalid_error");
        return obj("responseCode", "1000", "data", String.valueOf(u.points), "error", JSONObject.NULL);
    }

    // ------------------------------------------------------------------ red packets, share tasks

    private static String money(double m) {
        return String.format("%.2f", m);
    }

    private void moneyLog(User u, double m, String desc, String type) {
        u.moneyLog.put(obj("time", now(), "desc", desc, "money", money(m), "type", type));
    }

    Object maxMoney(Req r) {
        User u = user(r.p("customerId"));
        return u == null ? resp("1001", "用户不存在", "") : resp("1000", "success", money(u.money));
    }

    Object moneyList(Req r) {
        User u = user(r.p("customerId").isEmpty() ? r.p("uid") : r.p("customerId"));
        return u == null ? resp("1001", "用户不存在", new JSONArray()) : resp("1000", "success", u.moneyLog);
    }

    /** withdraw the whole amount asked for: payType 0 from the task red packets, 1 from the treasure hunt */
    Object toPay(Req r) {
        User u = user(r.p("customerId"));
        if (u == null) return resp("1001", "用户不存在", "");
        if (r.p("openId").isEmpty()) return resp("1002", "openId为空", "");
        double m;
        try {
            m = Double.parseDouble(r.p("money"));
        } catch (NumberFormatException e) {
            return resp("1002", "金额错误", "");
        }
        boolean treasure = "1".equals(r.p("payType"));
        double have = treasure ? u.treasure : u.money;
        double min = treasure ? 10 : 1;
        if (m < min || m > have + 1e-9) return resp("1002", m < min ? "金额不足" + (int) min + "元" : "余额不足", "");
        if (treasure) u.treasure -= m;
        else u.money -= m;
        moneyLog(u, -m, "提现到微信", treasure ? "2" : "1");
        return resp("1000", "提现成功", money(m));
    }

    /** [{customerid, customername, redpacket_momey}]; the user id ends the path ("...=<uid>") or is a parameter */
    Object treasureBalance(Req r) {
        User u = null;
        for (String v : r.q.values()) if (u == null) u = user(v);
        JSONArray a = new JSONArray();
        if (u != null) a.put(obj("customerid", u.id, "customername", u.name, "redpacket_momey", money(u.treasure)));
        else a.put(obj("customerid", "", "customername", "", "redpacket_momey", "0.00"));
        return a;
    }

    Object openRedBag(Req r) {
        User u = user(r.p("vsInData1"));
        String bag = r.p("vsInData2");
        if (u == null) return obj("vnResult", "1", "vsResultmsg", "请先登录");
        JSONObject b = s.data.optJSONObject("redBags").optJSONObject(bag);
        if (b == null) return obj("vnResult", "1", "vsResultmsg", "红包不存在");
        if (!openedBags.add(bag)) return obj("vnResult", "1", "vsResultmsg", "红包已被领取");
        double m = b.optDouble("money");
        u.treasure += m;
        moneyLog(u, m, "寻宝红包 " + b.optString("shopName"), "2");
        return obj("vnResult", "0", "vsResultmsg", money(m));
    }

    /** is a treasure hunt open in the area (the area id ends the path or is a parameter) */
    Object redBagArea(Req r) {
        JSONObject bags = s.data.optJSONObject("redBags");
        Set<String> asked = new HashSet<String>(r.q.values());
        asked.add(r.path.substring(r.path.lastIndexOf('/') + 1));
        for (Iterator<String> it = bags.keys(); it.hasNext(); ) {
            String id = it.next();
            if (asked.contains(bags.optJSONObject(id).optString("areaId")) && !openedBags.contains(id)) {
                return obj("vnResult", "0", "vsResultmsg", "寻宝活动进行中");
            }
        }
        return obj("vnResult", "1", "vsResultmsg", "寻宝功能暂未开放!");
    }

    /** the unopened red packets of an area: [{bagNO, mOMEY, shopName, shopImg, latLonPoint}] */
    Object redBagList(Req r) {
        JSONObject bags = s.data.optJSONObject("redBags");
        JSONArray a = new JSONArray();
        for (Iterator<String> it = bags.keys(); it.hasNext(); ) {
            String id = it.next();
            JSONObject b = bags.optJSONObject(id);
            if (r.p("areaId").equals(b.optString("areaId")) && !openedBags.contains(id)) {
                a.put(obj("bagNO", id, "mOMEY", money(b.optDouble("money")), "shopName", b.optString("shopName"),
                        "shopImg", b.optString("shopImg"), "latLonPoint", b.optString("latLonPoint")));
            }
        }
        return a;
    }

    private JSONObject task(String url) {
        JSONArray tasks = s.data.optJSONArray("tasks");
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject t = tasks.optJSONObject(i);
            if (url.contains("taskFlag=" + t.optString("taskId"))) return t;
        }
        return null;
    }

    Object taskCheck(Req r) {
        JSONObject t = task(r.p("url"));
        if (t == null) return resp("1001", "该页面没有分享任务", "");
        User u = user(r.p("customerId"));
        String status = u != null && u.tasksDone.contains(t.optString("taskId")) ? "1" : "0";
        return resp("1000", "success", obj("receiveStatus", status, "taskId", t.optString("taskId"), "taskHelp", t.optString("taskHelp"),
                "listUrl", t.optString("listUrl"), "listTitle", t.optString("listTitle"), "listImages", t.optString("listImages")));
    }

    Object shareSave(Req r) {
        if (r.p("url").isEmpty()) return resp("1001", "分享地址为空", "");
        shares.add(obj("customerId", r.p("customerId"), "yys", r.p("yys"), "shareChannel", r.p("shareChannel"),
                "url", r.p("url"), "title", r.p("title"), "systype", r.p("systype"), "time", now()));
        return resp("1000", "保存成功", "");
    }

    /** the task's red packet, once per user, after a saved share of the task's page */
    Object taskRed(Req r) {
        User u = user(r.p("customerId"));
        String id = r.p("taskId");
        if (u == null) return resp("1001", "请先登录", "");
        JSONObject t = null;
        for (JSONObject sh : shares) {
            if (u.id.equals(sh.optString("customerId")) && task(sh.optString("url")) != null
                    && id.equals(task(sh.optString("url")).optString("taskId"))) t = task(sh.optString("url"));
        }
        if (t == null) return resp("1002", "请先分享任务页面", "");
        if (!u.tasksDone.add(id)) return resp("1003", "您已领取过该任务红包", "");
        double m = t.optDouble("money");
        u.money += m;
        moneyLog(u, m, "分享任务红包", "1");
        return resp("1000", "恭喜您获得红包", obj("money", money(m)));
    }
}
