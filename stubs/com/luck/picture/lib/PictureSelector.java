// Stand-in for PictureSelector: picks local images through the system picker and returns them (cropped when asked).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private static final int MAX_SIDE = 1080;
    static Context appContext;
    static PictureSelectionModel lastModel;
    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    /** The media chosen in the picker whose result Intent is given. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<LocalMedia>();
        if (data == null || appContext == null) {
            return result;
        }
        // PictureSelector reads the chosen list from the result extras; this stub instead takes
        // the Uris of the picker result, copies content Uris into the cache, and logs and leaves
        // out any Uri it cannot read.
        List<Uri> uris = new ArrayList<Uri>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            try {
                File file = localFile(uri);
                // Cropping here is automatic, with no crop screen as in PictureSelector, and uses
                // the options of the model from the most recent forResult.
                String cut = lastModel != null && lastModel.crop ? crop(file, lastModel.aspectX, lastModel.aspectY) : null;
                result.add(new LocalMedia(file.getAbsolutePath(), cut));
            } catch (Exception e) {
                Log.e("PictureSelector", "cannot read " + uri, e);
            }
        }
        return result;
    }

    private static File localFile(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return new File(uri.getPath());
        }
        File copy = new File(appContext.getCacheDir(), "picture_" + System.nanoTime());
        InputStream in = appContext.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(copy);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return copy;
    }

    /** Centre crop to the aspect ratio, at most MAX_SIDE pixels on a side, saved as JPEG in the cache. */
    private static String crop(File file, int aspectX, int aspectY) throws Exception {
        Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if (width * aspectY > height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(width, height));
        if (scale < 1f) {
            cut = Bitmap.createScaledBitmap(cut, Math.round(width * scale), Math.round(height * scale), true);
        }
        File out = new File(appContext.getCacheDir(), "picture_crop_" + System.nanoTime() + ".jpg");
        FileOutputStream stream = new FileOutputStream(out);
        try {
            cut.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } finally {
            stream.close();
        }
        return out.getAbsolutePath();
    }
}
