/*
 * Shows the layout without a title bar or window frame. Touches outside don't close it, though the
 * back key still cancels it by default.
 */
package com.valmelia.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.valmelia.xinfu.R;

/** Loading dialog: the app's progress view (layout public_dialog) on a clear background. */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
        // Must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.public_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }
}
