/*
 * A one-field text editor that is set up entirely from intent extras; saving writes straight into
 * static lists owned by other screens. onCreate builds the EditText from "context", "length",
 * "type" and "enable". The save button appears only when editing is enabled, so in the read-only
 * case the user can only go back. save picks the target: a row of AddActivity2.items when "tuwen"
 * is set, otherwise the field of MyNewsDetailActivity.templateFields at "position".
 */
package com.valmelia.reporter.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valmelia.reporter.bean.txtandpicBean;
import com.valmelia.xinfu.R;

import unnamed.HtmlEscaper;

/**
 * Edits one text ("context", at most "length" characters, numbers only with "type" 0, read-only
 * unless "enable"). Saving writes it back: into the rich-text rows of AddActivity2 ("tuwen"; a new
 * row after "position" with "addnext") or into the record field at "position" (kept escaped, as
 * the record screen reads it).
 */
public class EditextActivity extends BaseActivity {
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_page);
        String title = getIntent().getStringExtra("title");
        titleView = (TextView) findViewById(com.daasuu.ei.R.id.title);
        titleView.setText(title == null ? "编辑文字" : title);
        findViewById(R.id.back).setOnClickListener(this);
        editText = new EditText(this);
        editText.setGravity(Gravity.TOP);
        editText.setText(getIntent().getStringExtra("context"));
        // A length of 0, or a missing extra, means no limit; a length of 50 caps the input at 50
        // characters.
        int length = getIntent().getIntExtra("length", 0);
        if (length > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
        // The default of -1 keeps the normal text keyboard; only 0 switches to digits.
        if (getIntent().getIntExtra("type", -1) == 0) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        boolean enable = getIntent().getBooleanExtra("enable", false);
        editText.setEnabled(enable);
        ((FrameLayout) findViewById(R.id.page_content)).addView(editText);
        if (enable) {
            Button saveButton = (Button) findViewById(R.id.page_button);
            saveButton.setText("保存");
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClickListener(View v) {
        if (v.getId() == R.id.page_button) {
            save(editText.getText().toString());
            finish();
        } else if (v.getId() == R.id.back) {
            finish();
        }
    }

    private void save(String text) {
        // A missing position means 0. With "addnext" set, the new row goes right after that
        // position: position 2 inserts at index 3.
        int position = getIntent().getIntExtra("position", 0);
        if (getIntent().getBooleanExtra("tuwen", false)) {
            if (getIntent().getBooleanExtra("addnext", false)) {
                txtandpicBean row = new txtandpicBean();
                row.setTxt(text);
                row.setPic("");
                AddActivity2.items.add(position + 1, row);
            } else {
                AddActivity2.items.get(position).setTxt(text);
            }
        } else if (MyNewsDetailActivity.templateFields != null) {
            // Escaped before it is stored. When templateFields is null, the edited text is not
            // stored anywhere.
            MyNewsDetailActivity.templateFields.get(position).setFieldcontext(HtmlEscaper.escape(text));
        }
    }
}
