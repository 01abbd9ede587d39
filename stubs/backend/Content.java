// Stand-in for the app's content servers (modules, CMS pages, news, video, live, shops, bikes, reporter): data from data.json.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer.Req;

import static backend.BackendServer.gen;
import static backend.BackendServer.num;
import static backend.BackendServer.obj;
import static backend.BackendServer.slice;
import static backend.BackendServer.ret;

/**
 * Answers the app's content requests from the JSON data the backend server holds, replying through
 * its ret, gen and obj helpers or as hand-built HTML and XML strings. Likes, concerns, sign-ins,
 * visit counts, uploaded files, trades and records live only in this object's fields, so they
 * start empty on each run. Several handlers write into the shared data objects themselves (video
 * counts, like and concern flags, bike state, reporter fields), so later reads see those changes.
 * Trades are only ever put in the unpaid state, so the pay result page never shows a payment.
 */
final class Content {

    private final BackendServer s;
    private final JSONObject d;
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, Integer> visits = new HashMap<String, Integer>();
    private final Set<String> likes = new HashSet<String>();     // userId/videoId
    private final Set<String> concerns = new HashSet<String>();  // userId/concernId
    private final Set<String> videoUsers = new HashSet<String>();
    private final Set<String> meetingSigns = new HashSet<String>();
    final List<Object> records = new ArrayList<Object>();        // browse records, device reports, video shares
    private final Map<String, String> trades = new HashMap<String, String>(); // WeChat pay trade number -> state

    Content(BackendServer s) {
        this.s = s;
        this.d = s.data;
    }

    private JSONArray arr(String name) {
        JSONArray a = d.optJSONArray(name);
        return a == null ? new JSONArray() : a;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ------------------------------------------------------------------ app settings

    Object modules(Req r) {
        JSONArray out = new JSONArray();
        JSONArray all = arr("modules");
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.optJSONObject(i);
            if (m.optString("belongsapptype").equals(r.p("belongsapptype"))) out.put(m);
        }
        return ret(true, "success", out);
    }

    /** the server configuration (UserPrefs keys) that the config service stores */
    Object config(Req r) {
        return ret(true, "success", d.optJSONObject("config"));
    }

    Object versions(Req r) {
        return ret(true, "success", arr("versions"));
    }

    /** vsDtype=10000: the device report is kept; the reply names the newest version */
    Object version(Req r) {
        records.add(obj("type", "device", "app", r.p("vsInData0"), "user", r.p("vsInData2"), "device", r.p("vsInData3"),
                "phone", r.p("vsInData4"), "area", r.p("vsInData5"), "ip", r.p("vsInData6"), "time", now()));
        JSONObject v = arr("versions").optJSONObject(0);
        return gen(true, "success", 4, v.optString("versionName"), 6, v.optString("downloadUrl"), 5, v.optString("notes"));
    }

    Object ad(Req r) {
        JSONObject a = d.optJSONObject("ads").optJSONObject(r.p("vsInData0"));
        if (a == null) return gen(false, "暂无广告");
        return gen(true, "success", 13, a.optString("image"), 14, a.optString("link"));
    }

    Object agreement(Req r) {
        return ret(true, "success", obj("vnResult", "0", "vsOutData0", "", "vsOutData1", s.host + "/page/agreement",
                "vsOutData2", s.host + "/page/privacy"));
    }

    Object browseRecord(Req r) {
        records.add(obj("type", "browse", "module", r.p("vsInData2"), "user", r.p("vsInData3"), "title", r.p("vsinData6"),
                "start", r.p("vsinData7"), "duration", r.p("vsinData8")));
        return gen(true, "success");
    }

    // ------------------------------------------------------------------ files and pages

    /** multipart "file" kept; the reply carries its path relative to the image host */
    Object upload(Req r) {
        if (r.files.isEmpty()) return ret(false, "没有上传文件", "");
        String key = r.files.keySet().iterator().next();
        String name = r.fileNames.get(key);
        String path = "upload/" + (files.size() + 1) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
        files.put("/" + path, r.files.get(key));
        return ret(true, "上传成功", path);
    }

    Object file(Req r) {
        byte[] b = files.get(r.path.substring(r.path.indexOf("/upload/")));
        return b;
    }

    /** placeholder pictures: a 64x64 PNG of one colour taken from the name */
    Object image(Req r) throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (r.path.hashCode() & 0x7f7f7f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** web pages: named pages of the data file, else a page that names what was asked */
    Object page(Req r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (name.equals("payResult")) return payResult(r);
        JSONObject p = d.optJSONObject("pages").optJSONObject(name);
        String title = p != null ? p.optString("title") : r.p("title").isEmpty() ? name : r.p("title");
        String body = p != null ? p.optString("body") : r.p("videoUrl").isEmpty() ? r.path : "<video src=\"" + r.p("videoUrl") + "\" controls></video>";
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    /** the sign packet of a trade; the trade is held unpaid (nothing here takes a payment) */
    Object wxTrade(Req r) {
        String no = r.p("tradeNo");
        if (!trades.containsKey(no)) trades.put(no, "未支付");
        long t = System.currentTimeMillis() / 1000;
        return "<xml><appid>" + d.optJSONObject("config").optString("wxAppId") + "</appid><partnerid>1900000001</partnerid><prepayid>wx"
                + Users.md5(no).substring(0, 20) + "</prepayid><noncestr>" + Users.md5(no + t).substring(0, 16) + "</noncestr><timestamp>"
                + t + "</timestamp><appkey>standin</appkey><redirect_uri>" + s.host + "/page/payResult?tradeNo=" + no + "</redirect_uri></xml>";
    }

    /** the page that the WeChat pay reply reopens (redirect_uri): the trade number and the state held for it */
    private Object payResult(Req r) {
        String no = r.p("tradeNo");
        String state = trades.containsKey(no) ? trades.get(no) : "订单不存在";
        return "<html><head><meta charset=\"utf-8\"><title>支付结果</title></head><body><h3>支付结果</h3><p>订单号：" + no
                + "</p><p>" + state + "</p></body></html>";
    }

    // ------------------------------------------------------------------ CMS pages

    /** "<V2>/MIS/visualization/android" and ".../app/column?channelid=": the page named by the part before /MIS */
    Object visualPage(Req r) {
        String base = r.path.substring(0, r.path.indexOf("/MIS/"));
        String key = base.substring(base.lastIndexOf('/') + 1);
        if (!r.p("channelid").isEmpty()) key = "column:" + r.p("channelid");
        Object p = d.optJSONObject("visualPages").opt(key);
        return p == null ? ret(false, "页面不存在", new JSONArray()) : p;
    }

    Object categoryPage(Req r) {
        String base = r.path.substring(0, r.path.indexOf("/MIS/"));
        Object p = d.optJSONObject("visualPages").opt(base.substring(base.lastIndexOf('/') + 1) + ":category");
        return p == null ? ret(false, "页面不存在", new JSONArray()) : p;
    }

    Object visitCount(Req r) {
        String key = r.path + "?" + r.p("module") + "&" + r.p("tenantId");
        int n = (visits.containsKey(key) ? visits.get(key) : d.optInt("visitBase")) + 1;
        visits.put(key, n);
        return obj("returnCode", "0", "returnMsg", "success", "data", String.valueOf(n));
    }

    Object weather(Req r) {
        JSONObject w = d.optJSONObject("weather");
        JSONObject c = w.optJSONObject(r.p("city"));
        if (c == null) c = w.optJSONObject(w.optString("default"));
        return c;
    }

    // ------------------------------------------------------------------ news

    Object newsChannels(Req r) {
        return ret(true, "success", arr("channels"));
    }

    Object newsBanner(Req r) {
        JSONArray out = new JSONArray();
        JSONArray all = arr("news");
        for (int i = 0; i < all.length(); i++) if (all.optJSONObject(i).optBoolean("banner")) out.put(all.opt(i));
        return ret(true, "success", out);
    }

    /** by channel ("channel") or keyword ("searchContent"), paged by page/pageNum and size/getSize */
    Object newsList(Req r) {
        String key = r.p("searchContent").trim(), channel = r.p("channel");
        JSONArray hit = new JSONArray();
        JSONArray all = arr("news");
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.optJSONObject(i);
            if (!channel.isEmpty() && !channel.equals(n.optString("channel"))) continue;
            if (!key.isEmpty() && !(n.optString("title") + n.optString("context")).contains(key)) continue;
            hit.put(n);
        }
        int page = num(r.p("pageNum").isEmpty() ? r.p("page") : r.p("pageNum"), 1);
        int size = num(r.p("getSize").isEmpty() ? r.p("size") : r.p("getSize"), 10);
        JSONArray out = slice(hit, page, size);
        return ret(true, out.length() == 0 ? "没有找到相关新闻" : "success", out);
    }

    // ------------------------------------------------------------------ video on demand, live

    Object vodChannels(Req r) {
        return "1".equals(r.p("party")) ? d.optJSONObject("vod").optJSONArray("partyChannels") : d.optJSONObject("vod").optJSONArray("channels");
    }

    /** movies of one channel (channelId) or of a whole column (columnId = a channel with sub-channels), 10 a page */
    Object vodList(Req r) {
        Set<String> ids = new HashSet<String>();
        String col = r.p("columnId");
        if (!r.p("channelId").isEmpty()) ids.add(r.p("channelId"));
        JSONArray tree = (JSONArray) vodChannels(r);
        for (int i = 0; i < tree.length(); i++) {
            JSONObject c = tree.optJSONObject(i);
            if (!c.optString("id").equals(col)) continue;
            ids.add(col);
            JSONArray sub = c.optJSONArray("channelList");
            for (int j = 0; sub != null && j < sub.length(); j++) ids.add(sub.optJSONObject(j).optString("id"));
        }
        JSONArray hit = new JSONArray();
        JSONArray all = d.optJSONObject("vod").optJSONArray("movies");
        for (int i = 0; i < all.length(); i++) if (ids.contains(all.optJSONObject(i).optString("channelType"))) hit.put(all.opt(i));
        return slice(hit, num(r.p("page"), 1), 10);
    }

    Object liveList(Req r) {
        return arr("live");
    }

    // ------------------------------------------------------------------ nearby shops

    /** shops by distance from userLng/userLat (metres, "distance"), optionally by name, page currentNum of size */
    Object nearShops(Req r) {
        final double lng = parse(r.p("userLng")), lat = parse(r.p("userLat"));
        String name = r.p("name").trim();
        List<JSONObject> hit = new ArrayList<JSONObject>();
        JSONArray all = arr("shops");
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.optJSONObject(i);
            if (!name.isEmpty() && !(o.optString("title") + o.optString("snippet")).contains(name)) continue;
            JSONObject c;
            try {
                c = new JSONObject(o.toString());
                c.put("distance", String.valueOf(Math.round(metres(lat, lng, c.optDouble("shopLat"), c.optDouble("shopLng")))));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            hit.add(c);
        }
        Collections.sort(hit, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(a.optLong("distance"), b.optLong("distance"));
            }
        });
        return ret(true, "success", slice(new JSONArray(hit), num(r.p("currentNum"), 1), num(r.p("size"), 20)));
    }

    private static double parse(String v) {
        try {
            return Double.parseDouble(v);
        } catch (Exception e) {
            return 0;
        }
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
    }

    // ------------------------------------------------------------------ short videos

    /** recommended (all) or local (belongsAppType = the area of the video) videos, 20 a page; like/concern for userId */
    Object shortVideos(Req r) {
        boolean local = r.path.endsWith("local");
        String area = r.p("belongsAppType"), user = r.p("userId");
        JSONArray hit = new JSONArray();
        JSONArray all = arr("shortVideos");
        for (int i = 0; i < all.length(); i++) {
            JSONObject v = all.optJSONObject(i);
            if (local && !area.equals(v.optString("belongsAppType"))) continue;
            try {
                v.put("like", likes.contains(user + "/" + v.optString("videoId")));
                v.put("concern", concerns.contains(user + "/" + v.optString("userId")));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            hit.put(v);
        }
        int size = num(r.p("size"), 20), page = num(r.p("page"), 1);
        JSONArray out = slice(hit, page, size);
        return obj("success", true, "msg", "success", "data", obj("last", Math.max(page, 1) * size >= hit.length(), "content", out));
    }

    private JSONObject video(String id) {
        JSONArray all = arr("shortVideos");
        for (int i = 0; i < all.length(); i++) if (all.optJSONObject(i).optString("videoId").equals(id)) return all.optJSONObject(i);
        return null;
    }

    private static void add(JSONObject v, String field, int n) {
        try {
            v.put(field, String.valueOf(num(v.optString(field), 0) + n));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Object videoLike(Req r) {
        JSONObject v = video(r.p("videoId"));
        if (v == null || r.p("userId").isEmpty()) return obj("success", false, "msg", "参数错误");
        String k = r.p("userId") + "/" + r.p("videoId");
        boolean on = likes.add(k);
        if (!on) likes.remove(k);
        add(v, "likeNumber", on ? 1 : -1);
        return obj("success", true, "msg", "success", "data", on);
    }

    Object videoConcern(Req r) {
        if (r.p("userId").isEmpty() || r.p("concernId").isEmpty()) return obj("success", false, "msg", "参数错误");
        String k = r.p("userId") + "/" + r.p("concernId");
        boolean on = concerns.add(k);
        if (!on) concerns.remove(k);
        return obj("success", true, "msg", "success", "data", on);
    }

    Object videoPlayed(Req r) {
        JSONObject v = video(r.p("videoId"));
        if (v != null) add(v, "seeNumber", 1);
        return obj("success", v != null, "msg", v == null ? "视频不存在" : "success");
    }

    Object videoBrowse(Req r) {
        records.add(r.text());
        return obj("success", true, "msg", "success");
    }

    Object systemParam(Req r) {
        String k = r.p("paramKey");
        return obj("success", true, "msg", "success", "data", obj("paramKey", k, "paramValue", d.optJSONObject("systemParams").optString(k)));
    }

    Object videoShare(Req r) {
        JSONObject v = video(r.p("videoId"));
        if (v != null) add(v, "shareNumber", 1);
        records.add(obj("type", "videoShare", "user", r.p("userId"), "video", r.p("videoId"), "channel", r.p("shareChannel")));
        return obj("success", v != null, "msg", v == null ? "视频不存在" : "success");
    }

    Object videoUser(Req r) {
        if (r.p("userId").isEmpty()) return obj("success", false, "msg", "参数错误");
        videoUsers.add(r.p("userId"));
        return obj("success", true, "msg", "success");
    }

    // ------------------------------------------------------------------ scan-to-sign, bikes

    Object meetingSign(Req r) {
        String phone = r.p("phone");
        JSONObject m = d.optJSONObject("meetings").optJSONObject(r.p("meetingId"));
        if (m == null || phone.isEmpty()) return obj("success", "false", "vsResultmsg", "会议不存在");
        if (!meetingSigns.add(r.p("meetingId") + "/" + phone)) return obj("success", "false", "vsResultmsg", "您已签到");
        return obj("success", "true", "vsResultmsg", m.optString("name") + " 签到成功");
    }

    Object carList(Req r) {
        JSONArray out = new JSONArray();
        JSONArray all = arr("bikes");
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optString("ownerPhone").equals(r.p("userPhone"))) out.put(all.opt(i));
        }
        return obj("resCode", "200", "resMsg", "success", "carInfo", out);
    }

    /** command 1 arm, 2 disarm, 3 cancel the alarm; state "1" armed, "0" disarmed, "2" alarm */
    Object carCommand(Req r) {
        JSONArray all = arr("bikes");
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = all.optJSONObject(i);
            if (!b.optString("carNumber").equals(r.p("carNumber"))) continue;
            String c = r.p("command"), st = b.optString("state");
            if ("3".equals(c) && !"2".equals(st)) return obj("resCode", "400", "resMsg", "车辆没有报警");
            try {
                b.put("state", "1".equals(c) ? "1" : "0");
                b.put("lastTime", now());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return obj("resCode", "200", "resMsg", "指令已发送");
        }
        return obj("resCode", "404", "resMsg", "车辆不存在");
    }

    // ------------------------------------------------------------------ citizen reporter (XML)

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).replaceAll("^<!\\[CDATA\\[|\\]\\]>$", "") : "";
    }

    private static String cdata(String v) {
        return "<![CDATA[" + v + "]]>";
    }

    private static String xml(boolean ok, String msg, String data) {
        return "<xml><return_code>" + ok + "</return_code><return_msg>" + cdata(msg) + "</return_msg>" + data + "</xml>";
    }

    private JSONObject record(String id) {
        return d.optJSONObject("reporter").optJSONObject(id);
    }

    private static String fields(JSONArray f) {
        StringBuilder b = new StringBuilder("<data>");
        for (int i = 0; i < f.length(); i++) {
            JSONObject o = f.optJSONObject(i);
            b.append("<field><fieldkey>").append(o.optString("fieldkey")).append("</fieldkey><fieldtype>").append(o.optString("fieldtype"))
                    .append("</fieldtype><fieldtitle>").append(cdata(o.optString("fieldtitle"))).append("</fieldtitle><fieldcontext>")
                    .append(cdata(o.optString("fieldcontext"))).append("</fieldcontext></field>");
        }
        return b.append("</data>").toString();
    }

    Object recordDetail(Req r) {
        JSONObject rec = record(tag(r.text(), "recordId"));
        return rec == null ? xml(false, "记录不存在", "") : xml(true, "success", "<checkStatus>" + rec.optString("checkStatus") + "</checkStatus>" + fields(rec.optJSONArray("fields")));
    }

    /** save (checkStatus 0) or submit (1) the fields of a record; a submitted record stays closed */
    Object recordSubmit(Req r) throws Exception {
        String x = r.text();
        JSONObject rec = record(tag(x, "recordId"));
        if (rec == null) return xml(false, "记录不存在", "");
        if ("1".equals(rec.optString("checkStatus"))) return xml(false, "已提交的记录不能修改", "");
        JSONArray f = rec.optJSONArray("fields");
        Matcher m = Pattern.compile("<field>(.*?)</field>", Pattern.DOTALL).matcher(x);
        while (m.find()) {
            String key = tag(m.group(1), "fieldkey");
            for (int i = 0; i < f.length(); i++) {
                if (f.optJSONObject(i).optString("fieldkey").equals(key)) f.optJSONObject(i).put("fieldcontext", tag(m.group(1), "fieldcontext"));
            }
            if ("title".equals(key)) rec.put("title", tag(m.group(1), "fieldcontext"));
        }
        rec.put("checkStatus", tag(x, "checkStatus"));
        return xml(true, "1".equals(tag(x, "checkStatus")) ? "提交成功" : "保存成功", "");
    }

    /** reporter images: each part kept, the reply gives the stored path per field key */
    Object recordUpload(Req r) {
        StringBuilder b = new StringBuilder("<data>");
        for (Map.Entry<String, byte[]> e : r.files.entrySet()) {
            String name = r.fileNames.get(e.getKey());
            String path = "/upload/" + (files.size() + 1) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
            files.put(path, e.getValue());
            b.append("<field><fieldkey>").append(e.getKey()).append("</fieldkey><fieldcontext>").append(s.host).append(path).append("</fieldcontext></field>");
        }
        return r.files.isEmpty() ? xml(false, "没有上传文件", "") : xml(true, "success", b.append("</data>").toString());
    }

    Object recordList(Req r) {
        StringBuilder b = new StringBuilder("<data>");
        JSONObject all = d.optJSONObject("reporter");
        for (Iterator<String> it = all.keys(); it.hasNext(); ) {
            String id = it.next();
            JSONObject rec = all.optJSONObject(id);
            String cover = "";
            JSONArray f = rec.optJSONArray("fields");
            for (int i = 0; i < f.length(); i++) {
                if ("6".equals(f.optJSONObject(i).optString("fieldtype"))) cover = f.optJSONObject(i).optString("fieldcontext");
            }
            b.append("<record><recordId>").append(id).append("</recordId><title>").append(cdata(rec.optString("title")))
                    .append("</title><checkStatus>").append(rec.optString("checkStatus")).append("</checkStatus><img>")
                    .append(cdata(cover)).append("</img></record>");
        }
        return xml(true, "success", b.append("</data>").toString());
    }
}
