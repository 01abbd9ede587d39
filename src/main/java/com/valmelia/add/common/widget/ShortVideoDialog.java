package com.valmelia.add.common.widget;

import android.support.v4.app.DialogFragment;

/** Dialog of the short-video entry; the main screen only creates it. */
public class ShortVideoDialog extends DialogFragment {
}
