// Stand-in for PictureSelector's chosen media item: the local file and, when cropping was asked, the cropped copy.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final String cutPath;

    public LocalMedia(String path, String cutPath) {
        this.path = path;
        this.cutPath = cutPath;
    }

    public String getPath() {
        return path;
    }

    public String getCutPath() {
        return cutPath;
    }
}
