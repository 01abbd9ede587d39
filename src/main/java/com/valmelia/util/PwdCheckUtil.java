package com.valmelia.util;

/** Password rule of register, reset and change: at least eight characters, letters and digits both. */
public class PwdCheckUtil {

    public static boolean isLetterDigit(String pwd) {
        return pwd != null && pwd.length() >= 8 && pwd.matches("^[a-zA-Z0-9]+$")
                && pwd.matches(".*[a-zA-Z].*") && pwd.matches(".*[0-9].*");
    }
}
