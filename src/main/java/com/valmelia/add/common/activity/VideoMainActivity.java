/*
 * Shows a page with a record button and a status line; the button hands recording to whatever
 * camera app answers the capture intent, and the reply in onActivityResult writes the saved
 * video's Uri into the status line.
 */
package com.valmelia.add.common.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmelia.activity.BaseActivity;
import com.valmelia.activity.ThemeColors;

/**
 * Entry of the short-video shooting module (signed-in users): records a video with the device's
 * camera app and shows where it was saved.
 */
public class VideoMainActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult, so only the reply to this launch updates the
     * status line.
     */
    private static final int REQUEST_RECORD = 1;
    private TextView state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView below, because Android refuses window features once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = ThemeColors.page(this, "拍摄", color_tbb, color_tbt);
        Button record = new Button(this);
        record.setText("开始拍摄");
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // No EXTRA_OUTPUT is given, so the camera app picks where to store the video
                    // and reports it as the Uri in the result's data.
                    startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_RECORD);
                } catch (ActivityNotFoundException e) {
                    // startActivityForResult throws this when no installed app handles the capture
                    // action, so the user gets a toast instead of a crash.
                    Toast.makeText(VideoMainActivity.this, "未找到可用的相机", Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(record);
        state = new TextView(this);
        state.setPadding(30, 30, 30, 30);
        root.addView(state);
        setContentView(root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recording comes back without RESULT_OK, and a reply with no data Uri is
        // skipped, so in both cases the status line keeps its text.
        if (requestCode == REQUEST_RECORD && resultCode == RESULT_OK && data != null && data.getData() != null) {
            state.setText("视频已保存：" + data.getData());
        }
    }
}
