package unnamed;

import android.os.Environment;

/** Folder of the citizen reporter's photos (paths holding "/News/image/" are local files). */
public final class StoragePaths {

    private StoragePaths() {
    }

    public static final String imageDir = Environment.getExternalStorageDirectory() + "/News/image/";
}
