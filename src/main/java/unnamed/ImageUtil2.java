package unnamed;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/** Reporter photos made screen-sized before upload. */
public final class ImageUtil2 {

    private ImageUtil2() {
    }

    /**
     * Decodes srcPath no larger than the screen and saves it as JPEG under StoragePaths.imageDir;
     * returns the new file's path, or srcPath when it cannot be decoded.
     */
    public static String compressImage(String srcPath, DisplayMetrics metrics) {
        Bitmap bitmap = ImageUtil.decodeScaleImage(srcPath, metrics.widthPixels, metrics.heightPixels);
        if (bitmap == null) {
            return srcPath;
        }
        String name = "c_" + System.currentTimeMillis() + ".jpg";
        ImageUtil.saveBitmap(bitmap, StoragePaths.imageDir, name);
        return StoragePaths.imageDir + name;
    }
}
