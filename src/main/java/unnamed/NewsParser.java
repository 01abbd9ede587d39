package unnamed;

import com.valmelia.add.common.utils.JsonUtils;
import com.valmelia.news.info.ChannelInfo;
import com.valmelia.news.info.NewsInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Reads the news replies: channel lists, banner news and search results, each a list reply
 * ({"returnCode", "returnMsg", "data": [...]}, or a bare array) read by JsonParser.dataArray.
 */
public final class NewsParser {

    private NewsParser() {
    }

    /** The news channels, with their second-level channels in childChannelExpands. */
    public static ArrayList<ChannelInfo> parseChannels(String json) throws JSONException {
        return JsonUtils.fromJson(ChannelInfo.class, JsonParser.dataArray(json));
    }

    /** The banner news. */
    public static ArrayList<NewsInfo> parseNews(String json) throws JSONException {
        return JsonUtils.fromJson(NewsInfo.class, JsonParser.dataArray(json));
    }

    /** A page of search results; null when the reply holds no news. */
    public static ArrayList<NewsInfo> parseNewsList(String json) throws JSONException {
        JSONArray rows = JsonParser.dataArray(json);
        return rows.length() == 0 ? null : JsonUtils.fromJson(NewsInfo.class, rows);
    }
}
