/*
 * Shows a download screen for one APK whose URL is built from AppConfig.HOST, and drives the
 * download by sending start and stop intents to DownloadService. The download button toggles
 * between start and stop using downloadState. The receiver registered in onCreate and unregistered
 * in onDestroy mirrors progress broadcasts into the bar and text, and sets the state back to
 * downloading on each update. A static flag lets other code ask this screen to close the next time
 * it resumes.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.bean.FileIfo;
import com.valmelia.service.DownloadService;
import com.valmelia.xinfu.R;

import unnamed.LogUtil;

public class Down_yyp2p_Activity extends BaseOtherActivity {
	private Button downloadButton;
	private Button stopButton;
	private TextView progressText;
	private TextView nameTextView;
	private ProgressBar progressBar;

	/**
	 * The same FileIfo instance is put into both the start and the stop intents.
	 */
	FileIfo fileInfo;
	/**
	 * 0 means idle, so the next tap starts; 1 means downloading, so the next tap stops. Both the
	 * click handler and the progress receiver write it.
	 */
	int downloadState = 0;
	TextView messageView;
	RelativeLayout progressLayout;
    /**
     * Checked in onResume: when it is set the activity finishes and the flag is cleared, so one
     * request closes one resumed instance.
     */
    public static boolean exitRequested;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.down);
		initViews();
		setFinishOnTouchOutside(false);

		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_UPDATE");
		// Registered before any button can be tapped, so updates from a download started here are
		// received; it is paired with unregisterReceiver in onDestroy.
		registerReceiver(progressReceiver, filter);

		fileInfo = new FileIfo(0, "yyp2p.apk",
				unnamed.AppConfig.HOST + "/download/p2p.apk", 0, 0);
		nameTextView.setText("智能看家下载");

		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Example: the first tap with state 0 sends ACTION_START, shows the progress
				// layout and relabels the button; the second tap sends ACTION_STOP and resets the
				// state to 0.
				if (downloadState == 0) {
					Intent intent = new Intent(
							Down_yyp2p_Activity.this,
							 DownloadService.class);
					intent.setAction("ACTION_START");
					intent.putExtra("fileifo", fileInfo);
					startService(intent);
					messageView.setVisibility(View.GONE);
					progressLayout.setVisibility(View.VISIBLE);
					downloadButton.setText("暂停");
					downloadState = 1;
				} else {
					Intent intent = new Intent(
							Down_yyp2p_Activity.this,
							 DownloadService.class);
					intent.setAction("ACTION_STOP");
					intent.putExtra("fileifo", fileInfo);
					startService(intent);
					downloadButton.setText("下载");
					downloadState = 0;
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * Reads "finished" as a percentage for both the bar and the text, defaulting to 0 when it is
	 * absent; 42 sets the bar to 42 and shows "42%". Because every update sets the state to 1, a
	 * broadcast that arrives after a stop tap flips the button back to its pause label.
	 */
	BroadcastReceiver progressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("ACTION_UPDATE".equals(intent.getAction())) {
				progressBar.setProgress(intent.getIntExtra("finished", 0));
				progressText.setText(intent.getIntExtra("finished", 0) + "%");
				LogUtil.log("下载");
				messageView.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				downloadState = 1;
				downloadButton.setText("暂停");
			}
		}
	};

	private void initViews() {
		// themeColor is supplied by BaseOtherActivity.
		findViewById(R.id.layout_maintitle_bg).setBackgroundColor(themeColor);
		downloadButton = (Button) findViewById(R.id.download_bt);
		stopButton = (Button) findViewById(R.id.stop_bt);
		nameTextView = (TextView) findViewById(R.id.name_tv);
		progressBar = (ProgressBar) findViewById(R.id.myprogressBar);
		progressText = (TextView) findViewById(R.id.pro_text);
		messageView = (TextView) findViewById(R.id.msg);
		progressLayout = (RelativeLayout) findViewById(R.id.relate);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.log("ondesto:");
		unregisterReceiver(progressReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (exitRequested) {
			this.finish();
			exitRequested = false;
		}
	}
}
