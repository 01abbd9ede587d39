package unnamed;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class CryptoUtilsTest {

    @Test
    public void valueCodecRoundTrips() {
        String plain = "13812345678 张三 &=?";
        String wire = CryptoUtils.encode(plain);
        assertNotEquals(plain, wire);
        assertEquals(plain, CryptoUtils.decode(wire));
        assertEquals(plain, CryptoUtils.decrypt(CryptoUtils.encrypt(plain)));
        assertEquals("", CryptoUtils.decode(null));
    }

    @Test
    public void tokenTransformDependsOnTheAppCode() {
        String token = "a1b2c3d4";
        assertEquals(CryptoUtils.encodeToken(token, "20001"), CryptoUtils.encodeToken(token, "20001"));
        assertNotEquals(CryptoUtils.encodeToken(token, "20001"), CryptoUtils.encodeToken(token, "20002"));
        assertNotEquals(token, CryptoUtils.encodeToken(token, "20001"));
    }

    @Test
    public void signIsUpperCaseMd5() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", SignUtil.sign("abc".getBytes()));
    }
}
