/*
 * Shows one picture and passes any replacement on to ImggridActivity. A "context" path that
 * contains /News/image/ is loaded as it is; any other path goes through CheckStartWithHttpUtil
 * with the server's resource prefix. Every click that reaches onClickListener closes this screen.
 * The replace button first starts the grid for a single picture, which replaces the row or field
 * at the same position.
 */
package com.valmelia.reporter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valmelia.util.CheckStartWithHttpUtil;
import com.valmelia.xinfu.R;

import unnamed.UrlPaths;

/**
 * Shows the picture of a record field or rich-text row ("context": a local path or a stored
 * path) and offers to replace it through the image grid, for the same "position" of the screen
 * named by "class_name".
 */
public class PictrueActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_page);
        String title = getIntent().getStringExtra("title");
        titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
        titleView.setText(title == null ? "编辑图片" : title);
        findViewById(R.id.back).setOnClickListener(this);
        String picture = getIntent().getStringExtra("context");
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ((FrameLayout) findViewById(R.id.page_content)).addView(image);
        // The base URL plus resourcePath and the stored path are passed to
        // CheckStartWithHttpUtil.isStartHttp, and Glide loads what it returns.
        Glide.with(this).load(picture != null && picture.contains("/News/image/") ? picture
                : CheckStartWithHttpUtil.isStartHttp(getBaseUrl() + UrlPaths.resourcePath + "/", picture)).into(image);
        Button replaceButton = (Button) findViewById(R.id.page_button);
        replaceButton.setText("更换图片");
        replaceButton.setVisibility(View.VISIBLE);
        replaceButton.setOnClickListener(this);
    }

    @Override
    public void onClickListener(View v) {
        if (v.getId() == R.id.page_button) {
            Intent intent = new Intent(this, ImggridActivity.class);
            intent.putExtra("type", true);
            intent.putExtra("position", getIntent().getIntExtra("position", 0));
            // With "add" false and num 1, ImggridActivity replaces the picture at position instead
            // of inserting new rows.
            intent.putExtra("add", false);
            intent.putExtra("class_name", getIntent().getStringExtra("class_name"));
            intent.putExtra("num", 1);
            startActivity(intent);
        }
        // Also runs for the back view and after the grid is started, so the grid returns to the
        // screen below this one.
        finish();
    }
}
