/*
 * Hashes the bytes with MD5 and writes the 16-byte digest as 32 upper-case hex digits.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Request signature for WeChat Pay: upper-case hex MD5 of the signed text. */
public final class SignUtil {

    private SignUtil() {
    }

    public static String sign(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking gives a value from 0 to 255, so each byte writes exactly two digits.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
