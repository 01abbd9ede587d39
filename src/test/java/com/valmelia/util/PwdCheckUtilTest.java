/*
 * Checks that PwdCheckUtil.isLetterDigit accepts eight or more characters mixing letters and
 * digits, and rejects input that is shorter, all one kind, contains a space, or is null.
 */
package com.valmelia.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PwdCheckUtilTest {

    @Test
    public void needsEightLettersAndDigits() {
        assertTrue(PwdCheckUtil.isLetterDigit("abc12345"));
        assertTrue(PwdCheckUtil.isLetterDigit("12345678Z"));
        // Seven characters, one below the minimum.
        assertFalse(PwdCheckUtil.isLetterDigit("abc1234"));
        assertFalse(PwdCheckUtil.isLetterDigit("abcdefgh"));
        assertFalse(PwdCheckUtil.isLetterDigit("12345678"));
        assertFalse(PwdCheckUtil.isLetterDigit("abc 12345"));
        assertFalse(PwdCheckUtil.isLetterDigit(null));
    }
}
