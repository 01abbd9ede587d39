package unnamed;

import android.content.Context;

/** Log of the pages and channels the user visits. */
public final class ChannelRecorder {

    private ChannelRecorder() {
    }

    public static void record(Context context, String module, String channel, String extra) {
        LogUtil.log("visit module=" + module + " channel=" + channel + (extra == null || extra.isEmpty() ? "" : " " + extra));
    }
}
