// Stand-in for the ZBar module's scan loop: takes camera frames, decodes the crop area (through ZXing) and reports the text.
package com.zbar.lib.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zbar.lib.camera.CameraManager;

import java.util.Arrays;

public final class CaptureActivityHandler extends Handler {
    private static final int FRAME = 1;
    private final Activity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running = true;

    /** The activity (the app's CaptureActivity) gives the crop area and takes the result; both are reached by name. */
    public CaptureActivityHandler(Activity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
        CameraManager camera = CameraManager.get();
        if (camera != null) {
            camera.startPreview();
            camera.requestPreviewFrame(this, FRAME);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != FRAME || !running) {
            return;
        }
        String text = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
        if (text != null) {
            call("handleResult", text);
        } else if (CameraManager.get() != null) {
            CameraManager.get().requestPreviewFrame(this, FRAME);
        }
    }

    /**
     * Decodes a camera frame (NV21, landscape width x height): it is turned upright as the screen
     * shows it and the activity's crop area is read. Returns the code's text, or null.
     */
    public String decode(byte[] data, int width, int height) {
        byte[] upright = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                upright[x * height + height - y - 1] = data[y * width + x];
            }
        }
        int uprightWidth = height;
        int uprightHeight = width;
        int left = (Integer) call("getCropLeft");
        int top = (Integer) call("getCropTop");
        int cropWidth = (Integer) call("getCropWidth");
        int cropHeight = (Integer) call("getCropHeight");
        if (cropWidth <= 0 || cropHeight <= 0 || left < 0 || top < 0
                || left + cropWidth > uprightWidth || top + cropHeight > uprightHeight) {
            left = 0;
            top = 0;
            cropWidth = uprightWidth;
            cropHeight = uprightHeight;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(upright, uprightWidth, uprightHeight,
                left, top, cropWidth, cropHeight, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private Object call(String method, String... args) {
        try {
            Class<?>[] types = new Class<?>[args.length];
            Arrays.fill(types, String.class);
            return activity.getClass().getMethod(method, types).invoke(activity, (Object[]) args);
        } catch (Exception e) {
            throw new IllegalStateException(activity.getClass().getName() + " lacks " + method, e);
        }
    }

    public void quitSynchronously() {
        running = false;
        if (CameraManager.get() != null) {
            CameraManager.get().stopPreview();
        }
        removeMessages(FRAME);
    }
}
