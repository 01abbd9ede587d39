package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** J44: the e-bike list's command buttons, through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CarCommandTaskTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void eachLabelSendsItsCommandThenTheListReloads() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserPrefs.setConfig(activity, "serverUrl", BackendServer.start(0).getHost());
        final List<Integer> messages = new ArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        CarInfo alarmed = new CarInfo();
        alarmed.setCarNumber("B10002");

        send(activity, "取消报警", handler, alarmed, messages);
        assertEquals("取消报警：指令已发送", ShadowToast.getTextOfLatestToast());
        send(activity, "取消报警", handler, alarmed, messages);
        assertEquals("取消报警失败：车辆没有报警", ShadowToast.getTextOfLatestToast());
        send(activity, "准备设防", handler, alarmed, messages);
        assertEquals("准备设防：指令已发送", ShadowToast.getTextOfLatestToast());
        assertEquals(3, messages.size());
        assertEquals(Integer.valueOf(3005), messages.get(2));
    }

    private static void send(Activity activity, String label, Handler handler, CarInfo car, List<Integer> messages)
            throws InterruptedException {
        int before = messages.size();
        new CarCommandTask(activity, label, "app", handler, car).send();
        for (int i = 0; i < 500 && messages.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
