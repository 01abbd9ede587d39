/*
 * Lists the device's pictures from MediaStore, newest first, in a three-column grid, and lets the
 * user toggle up to num of them. On done, each chosen file is compressed and the result is written
 * into another screen's static data. The selected list holds the selection, and getView reads it
 * to mark chosen cells, so every toggle redraws the grid. deliver picks the target from the
 * extras: AddActivity2.items when "class_name" names AddActivity2, the "html_web" preference when
 * "position0" is present, and otherwise MyNewsDetailActivity.templateFields.
 */
package com.valmelia.reporter.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valmelia.reporter.bean.txtandpicBean;
import com.valmelia.xinfu.R;

import java.util.ArrayList;

import unnamed.ImageUtil2;

/**
 * Picks up to "num" pictures of the device. They are made screen-sized into the reporter's photo
 * folder and handed to the screen named by "class_name": AddActivity2 gets them as new rows after
 * "position" ("add") or as the picture of that row; MyNewsDetailActivity as the picture of the
 * field at "position", or, for an empty rich-text field ("position0"), as its first content.
 */
public class ImggridActivity extends BaseActivity {
    /**
     * File paths from the MediaStore DATA column, in the order the grid shows them.
     */
    private final ArrayList<String> images = new ArrayList<String>();
    /**
     * Chosen paths in the order they were tapped; deliver makes rows in this same order.
     */
    private final ArrayList<String> selected = new ArrayList<String>();
    private int num;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_page);
        // Clamped to at least 1, so a missing, zero or negative extra still allows one picture.
        num = Math.max(1, getIntent().getIntExtra("num", 1));
        titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
        titleView.setText("选择图片");
        findViewById(R.id.back).setOnClickListener(this);
        loadImages();
        final GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<String>(this, 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell still carries the previous item's size, background and image, so
                // all three are set again each time.
                ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setPadding(4, 4, 4, 4);
                // Chosen pictures show a coloured frame through the 4-pixel padding; the others
                // have a transparent background.
                image.setBackgroundColor(selected.contains(images.get(position)) ? 0xffe53935 : 0x00000000);
                Glide.with(getContext()).load(images.get(position)).into(image);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                // Tapping a chosen picture unselects it. A new picture is added only while fewer
                // than num are chosen: with num 3 and three already chosen, a fourth tap only
                // shows the limit message.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < num) {
                    selected.add(path);
                } else {
                    Toast.makeText(ImggridActivity.this, "最多选择" + num + "张图片", Toast.LENGTH_SHORT).show();
                }
                ((ArrayAdapter<?>) grid.getAdapter()).notifyDataSetChanged();
                doneButton.setText("完成(" + selected.size() + "/" + num + ")");
            }
        });
        ((FrameLayout) findViewById(R.id.page_content)).addView(grid);
        doneButton = (Button) findViewById(R.id.page_button);
        doneButton.setText("完成(0/" + num + ")");
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this);
    }

    private void loadImages() {
        try {
            // Only the DATA column is read, sorted by DATE_ADDED in descending order.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    images.add(cursor.getString(0));
                }
                cursor.close();
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "请先授权读取内存卡权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClickListener(View v) {
        if (v.getId() == R.id.page_button) {
            // Pressing done with nothing chosen just closes the screen.
            if (!selected.isEmpty()) {
                deliver();
            }
            finish();
        } else if (v.getId() == R.id.back) {
            finish();
        }
    }

    private void deliver() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ArrayList<txtandpicBean> rows = new ArrayList<txtandpicBean>();
        for (String path : selected) {
            txtandpicBean row = new txtandpicBean();
            row.setTxt("");
            // Each chosen file is compressed against the screen metrics, and the row stores the
            // path that ImageUtil2 returns.
            row.setPic(ImageUtil2.compressImage(path, metrics));
            rows.add(row);
        }
        int position = getIntent().getIntExtra("position", 0);
        if (AddActivity2.class.getName().equals(getIntent().getStringExtra("class_name"))) {
            if (getIntent().getBooleanExtra("add", false)) {
                // Inserted after position in the order chosen: position 1 with two pictures puts
                // them at indices 2 and 3.
                AddActivity2.items.addAll(position + 1, rows);
            } else {
                // A replacement uses only the first chosen picture; PictrueActivity requests num 1
                // with "add" false for this case.
                AddActivity2.items.get(position).setPic(rows.get(0).getPic());
            }
        } else if (getIntent().hasExtra("position0")) {
            // For an empty rich-text field the pictures become the whole HTML, one div with an img
            // for each picture, replacing whatever "html_web" held.
            getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                    .putString("html_web", AddActivity2.toHtml(rows)).apply();
        } else if (MyNewsDetailActivity.templateFields != null) {
            // A picture field takes the path of the first picture as its content.
            MyNewsDetailActivity.templateFields.get(position).setFieldcontext(rows.get(0).getPic());
        }
    }
}
