// Stand-in for the PLDroidPlayer info listener (3: first frame rendered, 8088: one loop played).
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_LOOP_DONE = 8088;

    void onInfo(int what, int extra);
}
