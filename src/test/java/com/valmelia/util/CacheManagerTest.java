/*
 * Writes a 3 MiB file into a "web" folder under the cache directory, then checks that the reported
 * total is in megabytes. It then clears the cache and checks that the size reads "0.00K" while the
 * cache directory itself remains.
 */
package com.valmelia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheManagerTest {

    @Test
    public void sizesAndClearsTheCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A subfolder makes clearing reach nested files.
        File dir = new File(context.getCacheDir(), "web");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "page.bin"));
        // 3 * 1024 * 1024 = 3,145,728 zero bytes, well past the kilobyte unit.
        out.write(new byte[3 * 1024 * 1024]);
        out.close();
        // settings clear only a cache that is not shown in "K"
        assertTrue(CacheManager.getTotalCacheSize(context).endsWith("M"));

        CacheManager.clearAllCache(context);
        assertEquals("0.00K", CacheManager.getTotalCacheSize(context));
        assertTrue(context.getCacheDir().exists());
    }
}
