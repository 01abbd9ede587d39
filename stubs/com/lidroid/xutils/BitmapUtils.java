// Stand-in for xUtils 2 BitmapUtils: loads an image (URL or file) on a worker thread, keeps it in memory and shows it in the view.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {
    /**
     * Images are kept only in this memory cache, which is capped at an eighth of the heap limit;
     * xUtils BitmapUtils also keeps them in a disk cache by default, so here every image is loaded
     * again after the process restarts.
     */
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-bitmap");
            t.setDaemon(true);
            return t;
        }
    });
    /** the uri each view was last asked to show: a late result for an older uri is dropped */
    private static final Map<View, String> WANTED = Collections.synchronizedMap(new WeakHashMap<View, String>());

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int loadFailedImage;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        this.loadFailedImage = resId;
        return this;
    }

    public <T extends View> void display(final T container, final String uri) {
        final String key = uri == null ? "" : uri;
        WANTED.put(container, key);
        Bitmap cached = MEMORY.get(key);
        if (cached != null) {
            show(container, cached);
            return;
        }
        final int failedImage = loadFailedImage;
        EXECUTOR.execute(new Runnable() {
            public void run() {
                final Bitmap bitmap = load(key);
                if (bitmap != null) {
                    MEMORY.put(key, bitmap);
                }
                main.post(new Runnable() {
                    public void run() {
                        if (!key.equals(WANTED.get(container))) {
                            return;
                        }
                        if (bitmap != null) {
                            show(container, bitmap);
                        } else if (failedImage != 0) {
                            if (container instanceof ImageView) {
                                ((ImageView) container).setImageResource(failedImage);
                            } else {
                                container.setBackgroundResource(failedImage);
                            }
                        }
                    }
                });
            }
        });
    }

    private void show(View container, Bitmap bitmap) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private Bitmap load(String uri) {
        if (uri.length() == 0) {
            return null;
        }
        try {
            byte[] data;
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                try {
                    if (conn.getResponseCode() >= 300) {
                        return null;
                    }
                    data = readAll(conn.getInputStream());
                } finally {
                    conn.disconnect();
                }
            } else if (uri.startsWith("assets/")) {
                data = readAll(context.getAssets().open(uri.substring("assets/".length())));
            } else {
                data = readAll(new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri));
            }
            // shrink by powers of two until the image fits the screen
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int max = Math.max(Math.max(dm.widthPixels, dm.heightPixels), 1);
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= max
                    || options.outHeight / (options.inSampleSize * 2) >= max) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
