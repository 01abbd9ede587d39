package unnamed;

import com.valmelia.news.info.ChannelInfo;
import com.valmelia.news.info.NewsInfo;

import org.json.JSONException;
import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class NewsParserTest {

    @Test
    public void channelsWithChildren() throws JSONException {
        ArrayList<ChannelInfo> channels = NewsParser.parseChannels("{\"returnCode\":\"0\",\"data\":["
                + "{\"title\":\"本地\",\"key\":\"bd\",\"is_natave\":true,\"childChannelExpands\":[{\"title\":\"区县\"}]}]}");
        assertTrue(channels.get(0).isIs_natave());
        assertEquals("区县", channels.get(0).getChildChannelExpands().get(0).getTitle());
        channels.add(new ChannelInfo());
        assertEquals(0, NewsParser.parseChannels("{\"returnCode\":\"1001\",\"returnMsg\":\"x\"}").size());
    }

    @Test
    public void newsAndSearchResults() throws JSONException {
        String page = "{\"returnCode\":\"0\",\"returnMsg\":\"\",\"data\":[{\"title\":\"t\",\"recordJumpUrl\":\"http://n/1\","
                + "\"images\":[\"http://n/1.jpg\"]}]}";
        ArrayList<NewsInfo> news = NewsParser.parseNewsList(page);
        assertEquals("http://n/1", news.get(0).getRecordJumpUrl());
        assertEquals("http://n/1.jpg", news.get(0).getImages().get(0));
        assertEquals(1, NewsParser.parseNews(page).size());
        assertNull(NewsParser.parseNewsList("{\"returnCode\":\"1\",\"returnMsg\":\"已无更多信息\"}"));
        try {
            NewsParser.parseNews("<html/>");
            fail();
        } catch (JSONException expected) {
        }
    }
}
