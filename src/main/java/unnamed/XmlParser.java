package unnamed;

import com.valmelia.reporter.activity.MyNewsDetailActivity;
import com.valmelia.reporter.bean.ChannelBean;
import com.valmelia.reporter.bean.ResultBean;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the reporter server's XML replies:
 * {@code <xml><return_code/><return_msg/><data><field><fieldkey/><fieldtype/><fieldtitle/>
 * <fieldcontext/></field>...</data></xml>}. An upload reply lists, per uploaded part (named by
 * its fieldkey), the stored path in fieldcontext.
 */
public final class XmlParser {

    private static final Pattern IMG_SRC = Pattern.compile(
            "<img[^>]*?\\ssrc\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);

    private XmlParser() {
    }

    private static Document read(InputSource source) throws IOException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    /** The result header; return_code "false" marks a failure. */
    public static ResultBean parseResult(InputStream in) throws Exception {
        Element root = read(new InputSource(in)).getDocumentElement();
        ResultBean result = new ResultBean();
        result.setRetrun_code(text(root, "return_code"));
        result.setRetrun_msg(text(root, "return_msg"));
        return result;
    }

    /** The fields of a record. */
    public static List<ChannelBean> parseChannels(InputStream in) throws Exception {
        NodeList nodes = read(new InputSource(in)).getElementsByTagName("field");
        List<ChannelBean> fields = new ArrayList<ChannelBean>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Element node = (Element) nodes.item(i);
            ChannelBean field = new ChannelBean();
            field.setFieldkey(text(node, "fieldkey"));
            field.setFieldtype(text(node, "fieldtype"));
            field.setFieldtitle(text(node, "fieldtitle"));
            field.setFieldcontext(text(node, "fieldcontext"));
            fields.add(field);
        }
        return fields;
    }

    /**
     * Puts the stored paths of an upload reply into MyNewsDetailActivity.submittedFields, at the
     * uploaded indexes whose fieldkey they name, so the record is submitted with server paths.
     */
    public static void parseUploadResult(String xml) throws IOException {
        NodeList nodes = read(new InputSource(new StringReader(xml))).getElementsByTagName("field");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element node = (Element) nodes.item(i);
            String key = text(node, "fieldkey");
            for (String index : MyNewsDetailActivity.uploadIndexes) {
                ChannelBean field = MyNewsDetailActivity.submittedFields.get(Integer.parseInt(index));
                if (key.equals(field.getFieldkey())) {
                    field.setFieldcontext(text(node, "fieldcontext"));
                }
            }
        }
        MyNewsDetailActivity.uploadIndexes.clear();
    }

    /** The src of the first img tag in the HTML, or "". */
    public static String findFirstImage(String html) {
        if (html == null) {
            return "";
        }
        Matcher matcher = IMG_SRC.matcher(html);
        return matcher.find() ? matcher.group(1) : "";
    }
}
