package unnamed;

import com.valmelia.add.common.utils.JsonUtils;
import com.valmelia.bean.DianboInfo;
import com.valmelia.bean.LiveInfo;
import com.valmelia.bean.MainInfo;
import com.valmelia.bean.MovieInfo;
import com.valmelia.bean.NearShopInfo;
import com.valmelia.bean.Pvbean;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.bean.WeatherInfo;
import com.valmelia.bean.scoreInfo;
import com.valmelia.bean.shouyebean;
import com.valmelia.bean.shouyeiremarkbean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;

/**
 * Reads the server's JSON replies. Replies of the main API are {"returnCode", "returnMsg", "data"};
 * generalApp calls carry {"vnResult", "vsResultmsg", "vsOutData0".."vsOutData56"} in data, still
 * encoded (callers decode them with CryptoUtils). List replies hold their rows in data, or are a
 * bare array; an error reply has no rows, so it gives an empty list.
 */
public final class JsonParser {

    private JsonParser() {
    }

    /** The rows of a list reply: a bare array, or the data array of an envelope. */
    static JSONArray dataArray(String json) throws JSONException {
        Object value = new JSONTokener(json == null ? "" : json).nextValue();
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof JSONObject) {
            JSONArray rows = ((JSONObject) value).optJSONArray("data");
            return rows != null ? rows : new JSONArray();
        }
        throw new JSONException("not a JSON reply: " + json);
    }

    /** A generalApp reply; null for an empty body. */
    public static UpdateInfo parseUpdateInfo(String json) throws JSONException {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        JSONObject reply = new JSONObject(json);
        UpdateInfo info = JsonUtils.fromJson(UpdateInfo.class, reply);
        JSONObject data = reply.optJSONObject("data");
        if (data != null) {
            JsonUtils.fill(info, data);
        }
        return info;
    }

    public static UpdateInfo parseUpdateResult(String json) throws JSONException {
        return parseUpdateInfo(json);
    }

    /** An upload reply: vsResultmsg gets the stored path (data) on success, else returnMsg. */
    public static UpdateInfo parseUploadResult(String json) throws JSONException {
        JSONObject reply = new JSONObject(json);
        UpdateInfo info = new UpdateInfo();
        info.setReturnCode(reply.optString("returnCode"));
        info.setReturnMsg(reply.optString("returnMsg"));
        info.setVsResultmsg("0".equals(info.getReturnCode())
                ? reply.optString("data") : info.getReturnMsg());
        return info;
    }

    public static UpdateInfo parseUploadInfo(String json) throws JSONException {
        return parseUploadResult(json);
    }

    /** The module list (tabs and splash ads). */
    public static ArrayList<MainInfo> parseMainInfos(String json) throws JSONException {
        return JsonUtils.fromJson(MainInfo.class, dataArray(json));
    }

    public static ArrayList<MainInfo> parseMainInfoList(String json) throws JSONException {
        return parseMainInfos(json);
    }

    /** The modules of a visual page; each module's iremarks text is read into its remark bean. */
    public static ArrayList<shouyebean> parseSectionList(String json) throws JSONException {
        ArrayList<shouyebean> sections = JsonUtils.fromJson(shouyebean.class, dataArray(json));
        for (shouyebean section : sections) {
            String remarks = section.getIremarks();
            if (remarks != null && remarks.trim().length() > 0) {
                section.setShouyeiremarkbean(JsonUtils.fromJson(shouyeiremarkbean.class,
                        new JSONObject(remarks)));
            }
        }
        return sections;
    }

    public static ArrayList<shouyebean> parseSections(String json) throws JSONException {
        return parseSectionList(json);
    }

    /** The visual page's visit-count flag ("0" shows the total visits), "" when absent. */
    public static String parseShowVisitCount(String json) throws JSONException {
        return new JSONObject(json).optString("showVisitCount");
    }

    public static String parseBottomControl(String json) throws JSONException {
        return parseShowVisitCount(json);
    }

    public static String parsePageFlag(String json) throws JSONException {
        return parseShowVisitCount(json);
    }

    /** The visit-count reply; an empty bean when the reply cannot be read. */
    public static Pvbean parsePvbean(String json) {
        Pvbean bean = JsonUtils.jsonObject(Pvbean.class, json);
        return bean != null ? bean : new Pvbean();
    }

    public static Pvbean parsePv(String json) {
        return parsePvbean(json);
    }

    /** The points bill: rows of changeDesc, payPoints, changeDate. */
    public static ArrayList<scoreInfo> parseScoreList(String json) throws JSONException {
        JSONArray rows = dataArray(json);
        ArrayList<scoreInfo> scores = new ArrayList<scoreInfo>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            scores.add(new scoreInfo(row.optString("changeDesc"), row.optString("payPoints"),
                    row.optString("changeDate")));
        }
        return scores;
    }

    public static ArrayList<DianboInfo> parseDianboList(String json) throws JSONException {
        return JsonUtils.fromJson(DianboInfo.class, dataArray(json));
    }

    public static ArrayList<MovieInfo> parseMovieList(String json) throws JSONException {
        return JsonUtils.fromJson(MovieInfo.class, dataArray(json));
    }

    public static ArrayList<LiveInfo> parseLiveList(String json) throws JSONException {
        return JsonUtils.fromJson(LiveInfo.class, dataArray(json));
    }

    public static ArrayList<LiveInfo> parseLiveInfoList(String json) throws JSONException {
        return parseLiveList(json);
    }

    /** The nearby shops; null when the reply cannot be read. */
    public static ArrayList<NearShopInfo> parseNearShops(String json) {
        try {
            return JsonUtils.fromJson(NearShopInfo.class, dataArray(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public static ArrayList<NearShopInfo> parseNearShopList(String json) {
        return parseNearShops(json);
    }

    /** The weather in data; the reply may come wrapped as callback(...). Null on failure. */
    public static WeatherInfo parseWeatherInfo(String json) {
        if (json == null) {
            return null;
        }
        String body = json.trim();
        if (body.endsWith(";")) {
            body = body.substring(0, body.length() - 1).trim();
        }
        int open = body.indexOf('(');
        if (!body.startsWith("{") && open >= 0 && body.endsWith(")")) {
            body = body.substring(open + 1, body.length() - 1);
        }
        try {
            JSONObject data = new JSONObject(body).optJSONObject("data");
            return data != null ? JsonUtils.fromJson(WeatherInfo.class, data) : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
