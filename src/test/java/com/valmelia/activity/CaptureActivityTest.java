package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valmelia.Jobs;
import com.valmelia.xinfu.R;
import com.zbar.lib.camera.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppConfig;

/** A code seen by the camera is decoded by the scanner and handled in the mode the caller asked for. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Before
    public void setUp() {
        Jobs.backend();
        // a phone on silent: the beep's MediaPlayer reads a file descriptor that the JVM here keeps closed
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /** Opens the scan screen with the caller's extras and shows it a QR code of text through the camera. */
    private static CaptureActivity scan(Intent extras, String text) throws Exception {
        CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class, extras).setup().get();
        SurfaceView preview = a.findViewById(R.id.capture_preview);
        a.surfaceCreated(preview.getHolder());
        java.lang.reflect.Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // the code in the screen's crop frame, upright as the screen shows it; the camera delivers it turned
        int side = Math.min(a.getCropWidth(), a.getCropHeight());
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int cx = size.height - 1 - y - a.getCropLeft(), cy = x - a.getCropTop();
                boolean dark = cx >= 0 && cy >= 0 && cx < side && cy < side && code.get(cx, cy);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idle(); // the scan loop decodes the frame and hands on its text there
        return a;
    }

    private static Intent open() {
        return new Intent().setClassName("com.valmelia.xinfu", CaptureActivity.class.getName());
    }

    @Test
    public void plainScanShowsTextAndOpensLinks() throws Exception {
        scan(open(), "ABC-12345");
        assertTrue(Jobs.dialogText(), Jobs.dialogText().contains("扫描内容") && Jobs.dialogText().contains("ABC-12345"));

        CaptureActivity a = scan(open(), AppConfig.HOST + "/page/about");
        assertTrue(Jobs.dialogText().contains(AppConfig.HOST + "/page/about"));
        Jobs.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(AppConfig.HOST + "/page/about", web.getStringExtra("url"));

        a = scan(open(), AppConfig.HOST + "/page/about?scanType=1");
        web = shadowOf(a).getNextStartedActivity();
        assertEquals(AppConfig.HOST + "/page/about?scanType=1&onapp=yes", web.getStringExtra("url"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void modesHandTheTextBack() throws Exception {
        CaptureActivity a = scan(open().putExtra("is_fapiao", true), "INV-0001");
        assertEquals("INV-0001", WebActivity.qrCodeResult);
        assertTrue(a.isFinishing());

        a = scan(open().putExtra("is_hongbao", true), "BAG-42");
        assertEquals(300, shadowOf(a).getResultCode());
        assertEquals("BAG-42", shadowOf(a).getResultIntent().getStringExtra("result"));

        a = scan(open().putExtra("is_localPay", true), "PAY-7");
        assertEquals(1001, shadowOf(a).getResultCode());
    }

    @Test
    public void meetingSignInOnceThenRefused() throws Exception {
        String meeting = AppConfig.HOST + "/sign/meeting?meetingId=m1";
        String phone = String.format("139%08d", System.currentTimeMillis() % 100000000L); // not signed in yet
        Intent sign = open().putExtra("is_qiandao", true).putExtra("phone", phone);
        scan(sign, meeting.replace("127.0.0.1", "localhost"));   // a code for another host gets no phone number
        Jobs.await(() -> Jobs.dialogText().contains("签到失败"));
        scan(sign, meeting);
        Jobs.await(() -> Jobs.dialogText().contains("签到成功"));

        scan(sign, meeting);
        Jobs.await(() -> Jobs.dialogText().contains("签到失败"));
        assertTrue(Jobs.dialogText(), Jobs.dialogText().contains("您已签到") && Jobs.dialogText().contains("重新签到"));
    }
}
