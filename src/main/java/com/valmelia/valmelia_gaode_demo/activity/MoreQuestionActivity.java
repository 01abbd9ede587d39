/*
 * Shows one of two static help texts under a themed title bar. The "type" extra picks both the
 * title and the text, and the text is added as a TextView to the page_content frame of the shared
 * title-page layout.
 */
package com.valmelia.valmelia_gaode_demo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmelia.valmelia_gaode_demo.R;

/**
 * Help page of the balance screen: "type" "1" is the red-packet help, "2" the more questions.
 */
public class MoreQuestionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_page);
		findViewById(R.id.layout_maintitle_bg).setBackgroundColor(color_tbb);
		// Only the exact string "1" selects the red-packet help; a missing extra or any other
		// value, such as "2", shows the more-questions text.
		boolean redBagHelp = "1".equals(getIntent().getStringExtra("type"));
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText(redBagHelp ? "红包帮助" : "更多问题");
		titleText.setTextColor(color_tbt);
		ImageView backView = (ImageView) findViewById(R.id.back);
		backView.setColorFilter(color_tbt);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView content = new TextView(this);
		// Padding and line spacing are raw pixels, so they look smaller on denser screens.
		content.setPadding(32, 32, 32, 32);
		content.setLineSpacing(8, 1);
		content.setTextColor(0xff333333);
		content.setText(redBagHelp ? R.string.redbag_help : R.string.more_question);
		((FrameLayout) findViewById(R.id.page_content)).addView(content);
	}
}
