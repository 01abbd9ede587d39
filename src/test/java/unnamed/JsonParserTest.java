package unnamed;

import com.valmelia.bean.DianboInfo;
import com.valmelia.bean.MainInfo;
import com.valmelia.bean.MovieInfo;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.bean.WeatherInfo;
import com.valmelia.bean.shouyebean;

import org.json.JSONException;
import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class JsonParserTest {

    private static void assertMalformed(String json) {
        try {
            JsonParser.parseMainInfos(json);
            fail("no JSONException for " + json);
        } catch (JSONException expected) {
        }
    }

    @Test
    public void generalAppReplies() throws JSONException {
        UpdateInfo ok = JsonParser.parseUpdateInfo("{\"returnCode\":\"0\",\"returnMsg\":\"\",\"freshToken\":\"ft\","
                + "\"data\":{\"vnResult\":\"0\",\"vsResultmsg\":\"ok\",\"vsOutData0\":\"MTI=\",\"vsOutData20\":0}}");
        assertEquals("0", ok.getVnResult());
        assertEquals("MTI=", ok.getVsOutData0());
        assertEquals("0", ok.getVsOutData20());
        assertEquals("ft", ok.getFreshToken());
        assertNull(ok.getVsOutData1());

        UpdateInfo error = JsonParser.parseUpdateResult(
                "{\"returnCode\":\"0\",\"data\":{\"vnResult\":\"-1\",\"vsResultmsg\":\"密码错误\"}}");
        assertEquals("-1", error.getVnResult());
        assertEquals("密码错误", error.getVsResultmsg());
        assertNull(JsonParser.parseUpdateInfo(""));
        try {
            JsonParser.parseUpdateInfo("<html>502</html>");
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void uploadReplyCarriesPathOrError() throws JSONException {
        UpdateInfo ok = JsonParser.parseUploadResult("{\"returnCode\":\"0\",\"returnMsg\":\"ok\",\"data\":\"/up/a.jpg\"}");
        assertEquals("0", ok.getReturnCode());
        assertEquals("/up/a.jpg", ok.getVsResultmsg());
        UpdateInfo error = JsonParser.parseUploadInfo("{\"returnCode\":\"1\",\"returnMsg\":\"too big\"}");
        assertEquals("too big", error.getVsResultmsg());
    }

    @Test
    public void listReplies() throws JSONException {
        ArrayList<MainInfo> modules = JsonParser.parseMainInfoList(
                "{\"returnCode\":\"0\",\"data\":[{\"V1\":\"1\",\"LOADTYPE\":\"shouye\",\"URLADR\":\"http://h/p\"}]}");
        assertEquals("1", modules.get(0).getV1());
        assertEquals("shouye", modules.get(0).getlOADTYPE());
        assertEquals("http://h/p", modules.get(0).getuRLADR());

        ArrayList<DianboInfo> channels = JsonParser.parseDianboList(
                "[{\"id\":7,\"name\":\"电影\",\"channelList\":[{\"id\":\"71\",\"name\":\"动作\"}]}]");
        assertEquals("7", channels.get(0).getId());
        assertEquals("动作", channels.get(0).getChannelList().get(0).getName());

        ArrayList<MovieInfo> movies = JsonParser.parseMovieList("{\"returnCode\":\"0\",\"data\":[{\"name\":\"m\","
                + "\"childItem\":[{\"name\":\"第1集\",\"url\":\"u1\"}],\"channelList\":[{\"channelType\":\"2\"}]}]}");
        assertEquals("第1集", movies.get(0).getChildItem().get(0).getName());
        assertEquals("2", movies.get(0).getChannelList().get(0).getChannelType());

        assertEquals("5", JsonParser.parseScoreList(
                "{\"returnCode\":\"0\",\"data\":[{\"changeDesc\":\"签到\",\"payPoints\":5}]}").get(0).getAddnum());
        assertEquals(0, JsonParser.parseLiveList("{\"returnCode\":\"1001\",\"returnMsg\":\"no\"}").size());
        assertMalformed("");
        assertMalformed("not json");
    }

    @Test
    public void visualPage() throws JSONException {
        String page = "{\"returnCode\":\"0\",\"showVisitCount\":\"0\",\"data\":["
                + "{\"controlId\":\"slider\",\"iremarks\":{\"style\":3,\"scale\":0.5,\"radius\":true,\"showTitle\":\"1\"},"
                + "\"shouyeitembeans\":[{\"TITLE\":\"t\",\"IMG\":\"i\",\"URL\":\"u\",\"NewsId\":\"9\"}]},"
                + "{\"controlId\":\"oneColumnAd\",\"iremarks\":\"\",\"AD\":\"1\"}]}";
        ArrayList<shouyebean> sections = JsonParser.parseSectionList(page);
        assertEquals(3, sections.get(0).getShouyeiremarkbean().getStyle());
        assertEquals(0.5, sections.get(0).getShouyeiremarkbean().getScale(), 0);
        assertTrue(sections.get(0).getShouyeiremarkbean().isRadius());
        assertEquals("9", sections.get(0).getShouyeitembeans().get(0).getNewsId());
        assertEquals(0, sections.get(1).getShouyeiremarkbean().getStyle());
        assertEquals(0, sections.get(1).getShouyeitembeans().size());
        assertEquals("0", JsonParser.parsePageFlag(page));
        assertEquals("", JsonParser.parseBottomControl("{\"returnCode\":\"1\"}"));
        assertEquals(0, JsonParser.parseSections("{\"returnCode\":\"1\",\"returnMsg\":\"x\"}").size());
        try {
            JsonParser.parseSectionList("{\"data\":[{\"iremarks\":\"{broken\"}]}");
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void parsersThatNeverThrow() {
        assertEquals("12", JsonParser.parsePvbean("{\"returnCode\":\"0\",\"data\":12}").getData());
        assertNull(JsonParser.parsePv("oops").getData());
        assertEquals("故宫", JsonParser.parseNearShops(
                "{\"returnCode\":\"0\",\"data\":[{\"Title\":\"故宫\",\"list_picture\":[\"a\"]}]}").get(0).getTitle());
        assertNull(JsonParser.parseNearShopList("oops"));
        WeatherInfo weather = JsonParser.parseWeatherInfo(
                "cb({\"returnCode\":\"0\",\"data\":{\"city\":\"北京\",\"tmp\":\"3\",\"ADDURL\":\"http://w\"}});");
        assertEquals("北京", weather.getCity());
        assertEquals("http://w", weather.getADDURL());
        assertNull(JsonParser.parseWeatherInfo("{\"returnCode\":\"1001\",\"returnMsg\":\"no city\"}"));
        assertNull(JsonParser.parseWeatherInfo("cb(oops)"));
        assertFalse(JsonParser.parseNearShops("[]") == null);
    }
}
