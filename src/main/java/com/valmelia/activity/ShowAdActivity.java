/*
 * Shows an ad whose address comes from the "advUrl" intent extra; the ad view is built by
 * AdLayoutBuilder into a container in the layout. If the extra is missing or empty, the activity
 * finishes before any view is set up. The back and close buttons both simply finish. onPause also
 * finishes, so the screen does not survive going into the background.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.xinfu.R;

import unnamed.AdLayoutBuilder;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class ShowAdActivity extends BaseWebActivity
{
    private ImageView backButton;
    private ImageView closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showad);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A null or empty extra ends the activity here; the early return skips the button lookups
        // and listener setup.
        String advUrl = getIntent().getStringExtra("advUrl");
        if (TextUtils.isEmpty(advUrl))
        {
            this.finish();
            return;
        }
        backButton = (ImageView) findViewById(R.id.back);
        closeButton = (ImageView) findViewById(R.id.close);
        backButton.setOnClickListener(new OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                ShowAdActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

        closeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                ShowAdActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        // Only the back icon is tinted, using titleIconColor from the base class; the close icon
        // keeps its own colour.
        backButton.setColorFilter(titleIconColor);

        // The container with id lin_webad receives the ad view built from the address.
        AdLayoutBuilder.addAdView((LinearLayout) findViewById(R.id.lin_webad), this, advUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Adds nothing; key handling is left entirely to the base class.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Because the activity finishes on pause, switching apps or opening another screen closes
        // the ad, and it is not shown again on return.
        finish();
    }

}
