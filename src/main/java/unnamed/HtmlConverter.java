package unnamed;

import org.jsoup.nodes.Document;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** An HTML document as a data: URL that a web view can load. */
public final class HtmlConverter {

    private HtmlConverter() {
    }

    public static String toUrl(Document doc) {
        byte[] html = doc.outerHtml().getBytes(StandardCharsets.UTF_8);
        return "data:text/html;charset=utf-8;base64," + Base64.getEncoder().encodeToString(html);
    }
}
