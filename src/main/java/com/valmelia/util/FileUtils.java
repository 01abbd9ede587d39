package com.valmelia.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.ImageUtil;

/** Compression of camera photos before upload. */
public class FileUtils {

    /**
     * Writes the photo at srcPath, scaled down to fit 1280 pixels and as JPEG of quality 80, to the
     * file destPath and returns it; the original file when it can't be read or written.
     */
    public static File compressFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        Bitmap bitmap = ImageUtil.decodeScaleImage(srcPath, 1280, 1280);
        if (bitmap == null) {
            return src;
        }
        File dest = new File(destPath);
        FileOutputStream out = null;
        try {
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            out = new FileOutputStream(dest);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                return src;
            }
            return dest;
        } catch (Exception e) {
            return src;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
