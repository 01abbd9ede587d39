/*
 * Turns the five HTML special characters into entities and back, and turns null into "".
 */
package unnamed;

/** Rich text put into and taken out of the reporter XML. */
public final class HtmlEscaper {

    private HtmlEscaper() {
    }

    public static String escape(String html) {
        if (html == null) {
            return "";
        }
        // "&" is replaced first, so the "&" of the entities added after it is not escaped again.
        return html.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    public static String unescape(String text) {
        if (text == null) {
            return "";
        }
        // "&amp;" is replaced last, so "&amp;lt;" turns into "&lt;" and not into "<".
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&");
    }
}
