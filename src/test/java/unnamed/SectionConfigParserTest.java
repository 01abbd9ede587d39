package unnamed;

import com.valmelia.bean.BaseUiInfo;

import org.json.JSONException;
import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class SectionConfigParserTest {

    @Test
    public void sectionsGoodErrorAndMalformed() throws JSONException {
        ArrayList<BaseUiInfo> sections = SectionConfigParser.parse("{\"returnCode\":\"0\",\"data\":[{\"peizhi_name\":\"nav\","
                + "\"c_name\":\"服务\",\"c_style\":\"2\",\"scale\":\"0.4\",\"categoryInfo\":[{\"title\":\"缴费\",\"thumb\":\"t\",\"url\":\"u\"}]}]}");
        assertEquals("nav", sections.get(0).getPeizhi_name());
        assertEquals("0.4", sections.get(0).getScale());
        assertEquals("t", sections.get(0).getCategoryInfo().get(0).getThumb());
        assertEquals(0, SectionConfigParser.parse("{\"returnCode\":\"1001\",\"returnMsg\":\"x\"}").size());
        try {
            SectionConfigParser.parse("{\"data\":[{\"categoryInfo\":\"oops\"}]}");
            fail();
        } catch (JSONException expected) {
        }
    }
}
