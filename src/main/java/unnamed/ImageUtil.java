package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saving a bitmap to a file, and decoding an image file scaled down to a size. */
public final class ImageUtil {

    private ImageUtil() {
    }

    /** Writes bmp to dir/fileName (PNG for ".png" names, else JPEG); creates dir if missing. */
    public static void saveBitmap(Bitmap bmp, String dir, String fileName) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            LogUtil.log("saveBitmap: cannot create " + dir);
            return;
        }
        boolean png = fileName.toLowerCase().endsWith(".png");
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
            bmp.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtil.log("saveBitmap: " + e.getMessage());
        }
    }

    /** The image at path, decoded at the largest power-of-two reduction that fits maxW x maxH. */
    public static Bitmap decodeScaleImage(String path, int maxW, int maxH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth > maxW * sample || options.outHeight > maxH * sample) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
