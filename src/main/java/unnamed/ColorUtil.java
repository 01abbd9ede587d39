package unnamed;

import android.graphics.Color;

/** Colours given as hex text, and whether a colour is light. */
public final class ColorUtil {

    private static final int DEFAULT_COLOR = 0xFFFF0000;

    private ColorUtil() {
    }

    /** "FF0000", "#FF0000", "fff" or "80FF0000"; red when the text is no colour. */
    public static int parseColor(String hex) {
        if (hex == null) {
            return DEFAULT_COLOR;
        }
        String value = hex.trim();
        if (value.startsWith("#")) {
            value = value.substring(1);
        }
        if (value.length() == 3) {
            value = "" + value.charAt(0) + value.charAt(0) + value.charAt(1) + value.charAt(1)
                    + value.charAt(2) + value.charAt(2);
        }
        value = "#" + value;
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return DEFAULT_COLOR;
        }
    }

    /** True for a light colour, which needs dark status-bar icons. */
    public static boolean getColorFlag(int color) {
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance > 186;
    }
}
