/*
 * Builds the player's options: preparing times out after 10 000 ms, live streaming is set to 0 and
 * the codec setting is 0.
 */
package com.valmelia.util;

import com.pili.pldroid.player.AVOptions;

/** Playback options of the short-video player. */
public class Utils_qn {

    public static AVOptions createAVOptions() {
        AVOptions options = new AVOptions();
        options.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10 * 1000);
        options.setInteger(AVOptions.KEY_LIVE_STREAMING, 0);
        options.setInteger(AVOptions.KEY_MEDIACODEC, 0);
        return options;
    }
}
