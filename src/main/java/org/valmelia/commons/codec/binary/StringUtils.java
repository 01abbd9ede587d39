package org.valmelia.commons.codec.binary;

/** The project's name for commons-codec's StringUtils; hands on to it. */
public class StringUtils {

    public static boolean equals(CharSequence cs1, CharSequence cs2) {
        return org.apache.commons.codec.binary.StringUtils.equals(cs1, cs2);
    }
}
