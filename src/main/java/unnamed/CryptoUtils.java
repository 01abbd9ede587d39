package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * The request codec of the generalApp protocol, shared with the server.
 * Scheme: the UTF-8 bytes are XORed with a key stream, then Base64 encoded. The key stream is
 * SHA-256(key + ":" + n) for the blocks n = 0, 1, 2 ... concatenated.
 * - encode/decode (vsInData / vsOutData values): key = VALUE_KEY; decode(encode(x)) equals x.
 * - encodeToken(token, appCode): the per-request token with the app code as key; the server
 *   checks that the token it issued, transformed with the caller's app code, is what comes back.
 * null or "" gives "". Text that is not Base64 is handed back by decode unchanged.
 */
public final class CryptoUtils {

    private static final String VALUE_KEY = "generalApp-vsData";

    private CryptoUtils() {
    }

    public static String encode(String plain) {
        return transform(plain, VALUE_KEY);
    }

    public static String encrypt(String plain) {
        return encode(plain);
    }

    public static String decode(String wire) {
        if (wire == null || wire.isEmpty()) {
            return "";
        }
        try {
            byte[] data = Base64.getDecoder().decode(wire.trim());
            return new String(xor(data, VALUE_KEY), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return wire;
        }
    }

    public static String decrypt(String wire) {
        return decode(wire);
    }

    /** The token sent with a request: the issued token transformed with the app code. */
    public static String encodeToken(String token, String appCode) {
        return transform(token, appCode);
    }

    private static String transform(String text, String key) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        byte[] data = xor(text.getBytes(StandardCharsets.UTF_8), key);
        return Base64.getEncoder().encodeToString(data);
    }

    private static byte[] xor(byte[] data, String key) {
        byte[] out = new byte[data.length];
        byte[] block = null;
        for (int i = 0; i < data.length; i++) {
            if (i % 32 == 0) {
                block = sha256(key + ":" + (i / 32));
            }
            out[i] = (byte) (data[i] ^ block[i % 32]);
        }
        return out;
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
