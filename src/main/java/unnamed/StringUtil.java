package unnamed;

/** Text shortened for statistics labels. */
public final class StringUtil {

    private StringUtil() {
    }

    /** At most maxLen characters; "" for null. */
    public static String truncate(String s, int maxLen) {
        if (s == null) {
            return "";
        }
        return s.length() <= maxLen ? s : s.substring(0, maxLen);
    }
}
