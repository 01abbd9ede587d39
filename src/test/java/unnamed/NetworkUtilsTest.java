package unnamed;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NetworkUtilsTest {

    @Test
    public void phoneNumberCheck() {
        assertTrue(NetworkUtils.isPhoneNumber("13812345678"));
        assertFalse(NetworkUtils.isPhoneNumber("12812345678"));
        assertFalse(NetworkUtils.isPhoneNumber("1381234567"));
    }
}
