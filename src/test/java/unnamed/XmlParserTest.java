package unnamed;

import com.valmelia.reporter.activity.MyNewsDetailActivity;
import com.valmelia.reporter.bean.ChannelBean;
import com.valmelia.reporter.bean.ResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

    private static InputStream in(String xml) throws IOException {
        return new ByteArrayInputStream(xml.getBytes("UTF-8"));
    }

    private static ChannelBean field(String key, String type, String context) {
        ChannelBean field = new ChannelBean();
        field.setFieldkey(key);
        field.setFieldtype(type);
        field.setFieldcontext(context);
        return field;
    }

    @Test
    public void recordReplies() throws Exception {
        String record = "<?xml version=\"1.0\" encoding=\"utf-8\" ?><xml><return_code>true</return_code><return_msg>ok</return_msg>"
                + "<data><field><fieldkey>title</fieldkey><fieldtype>1</fieldtype><fieldtitle>标题</fieldtitle>"
                + "<fieldcontext>路灯坏了</fieldcontext></field><field><fieldkey>pic</fieldkey><fieldtype>6</fieldtype>"
                + "<fieldcontext/></field></data></xml>";
        assertEquals("true", XmlParser.parseResult(in(record)).getRetrun_code());
        List<ChannelBean> fields = XmlParser.parseChannels(in(record));
        assertEquals(2, fields.size());
        assertEquals("路灯坏了", fields.get(0).getFieldcontext());
        assertEquals("6", fields.get(1).getFieldtype());

        ResultBean error = XmlParser.parseResult(in("<xml><return_code>false</return_code><return_msg>无此记录</return_msg></xml>"));
        assertEquals("false", error.getRetrun_code());
        assertEquals("无此记录", error.getRetrun_msg());
        try {
            XmlParser.parseResult(in("{\"not\":\"xml\"}"));
            fail();
        } catch (Exception expected) {
        }
    }

    @Test
    public void uploadPutsServerPathsIntoSubmittedFields() throws IOException {
        MyNewsDetailActivity.submittedFields = new ArrayList<ChannelBean>();
        MyNewsDetailActivity.submittedFields.add(field("title", "1", "t"));
        MyNewsDetailActivity.submittedFields.add(field("pic", "6", "/sdcard/News/image/1.jpg"));
        MyNewsDetailActivity.uploadIndexes.clear();
        MyNewsDetailActivity.uploadIndexes.add("1");
        XmlParser.parseUploadResult("<xml><return_code>true</return_code><data><field><fieldkey>pic</fieldkey>"
                + "<fieldcontext>/upload/2026/1.jpg</fieldcontext></field></data></xml>");
        assertEquals("/upload/2026/1.jpg", MyNewsDetailActivity.submittedFields.get(1).getFieldcontext());
        assertEquals("t", MyNewsDetailActivity.submittedFields.get(0).getFieldcontext());
        assertTrue(MyNewsDetailActivity.uploadIndexes.isEmpty());
        try {
            XmlParser.parseUploadResult("<xml><unclosed>");
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void firstImageOfRichText() {
        assertEquals("/res/a.png", XmlParser.findFirstImage("<p>x</p><IMG alt='a' src=\"/res/a.png\"><img src='b.png'>"));
        assertEquals("", XmlParser.findFirstImage("<p>no image</p>"));
    }
}
