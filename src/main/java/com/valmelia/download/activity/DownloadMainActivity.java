/*
 * Lists the download manager's tasks, starts new downloads and opens finished files. onCreate
 * fetches the shared manager, wires the list to DownloadInfoAdapter, and may queue a download from
 * the "loadUrl" and "fileName" intent extras. The adapter reads each row live from the manager and
 * binds it to a holdler, whose buttons stop, resume or remove that task. Each bound holder is also
 * attached, through a weak reference, to its task's request callback. onResume and onPause send
 * matching page start and end events.
 */
package com.valmelia.download.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.allyes.analytics.data.message.PageEvent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.activity.BaseActivity;
import com.valmelia.download.service.BaseMoreDownloadHolder;
import com.valmelia.download.service.MoreDownloadInfo;
import com.valmelia.download.service.MoreDownloadManager;
import com.valmelia.download.service.MoreDownloadRequestCallBack;
import com.valmelia.download.service.MoreDownloadService;
import com.valmelia.util.CustomDialog2;
import com.valmelia.util.Monitor;
import com.valmelia.util.OpenFiles;
import com.valmelia.xinfu.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import unnamed.DateFormatter;
import unnamed.LogUtil;
import unnamed.PageType;

/**
 * 下载主界面
 *
 */
public class DownloadMainActivity extends BaseActivity {

	/**
	 * Comes from MoreDownloadService in onCreate; every list, button and adapter call below goes
	 * through it.
	 */
	private MoreDownloadManager downloadManager;
	/**
	 * Fixed source used only by the download button handler enterBtn.
	 */
	private String url = unnamed.AppConfig.HOST + "/download/parkinglot.apk";
	/**
	 * These three view fields stay null until ViewUtils.inject(this) runs in onCreate.
	 */
	@ViewInject(R.id.lv_content)
	private ListView lv_content;

	@ViewInject(R.id.btn_download)
	private Button btn_download;

	@ViewInject(R.id.btn_downloadList)
	private Button btn_downloadList;

	private DownloadInfoAdapter adapter;
	/**
	 * Opaque red as ARGB, passed to the error dialog builder in openFile.
	 */
	private int color = 0xffff0000;

	@Override
	protected void onRestart() {
		// Redraws rows so state changes made while the activity was stopped show when it returns.
		adapter.notifyDataSetChanged();
		super.onRestart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_main);
		String loadUrl = getIntent().getStringExtra("loadUrl");
		String fileName = getIntent().getStringExtra("fileName");

		// 获取主色调
		View main_layout = findViewById(R.id.layout_main_bg);
		View main_title_layout = findViewById(R.id.layout_maintitle_bg);
		main_layout.setBackgroundColor(color_tbb);
		main_title_layout.setBackgroundColor(color_tbb);
		// 自定义标题栏
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		final TextView right_btn = (TextView) findViewById(R.id.threetitle);

		right_btn.setBackgroundResource(R.drawable.default_text_bg);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText("列表管理");
		right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(DownloadMainActivity.this, DownloadMainActivity.class);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		TextView tv_title = (TextView) findViewById(com.daasuu.ei.R.id.title);
		tv_title.setText("下载");
		// 设置title文字颜色、right按钮末班、返回按钮颜色
		back.setColorFilter(color_tbt);
		tv_title.setTextColor(color_tbt);
		right_btn.setTextColor(color_tbt);
		// Only the APK check below tests the manager for null; later calls use it directly.
		downloadManager = MoreDownloadService.getDownloadManager(getApplicationContext());
		if (downloadManager != null && !TextUtils.isEmpty(loadUrl)) {
			// The ".apk" check covers three spellings only, so a link with ".aPk" is not recorded
			// as the last download URL.
			if (loadUrl.contains(".apk") || loadUrl.contains(".Apk") || loadUrl.contains(".APK")) {
				downloadManager.setLastDownLoadUrl(loadUrl);
			}
		}
		// Must come before lv_content and btn_downloadList are used, since injection fills those
		// fields.
		ViewUtils.inject(this);
		adapter = new DownloadInfoAdapter();
		lv_content.setAdapter(adapter);
		// The row position is used directly as the index into the manager's list, matching the
		// adapter's getItem.
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("SdCardPath")
			@SensorsDataInstrumented
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 判断这个文件是不是下载完成了的，如果是下载完成的文件，就执行打开操作
				MoreDownloadInfo downloadInfo = downloadManager.getDownloadInfo(position);
				LogUtil.info("当前状态:" + downloadInfo.getState().name());
				LogUtil.info("当前文件路径:" + downloadInfo.getFileSavePath());
				// Only finished tasks are opened; any other state just shows its enum name in a
				// toast.
				if (downloadInfo.getState() == HttpHandler.State.SUCCESS) {
					LogUtil.info("准备打开文件");
					openFile(downloadInfo.getFileSavePath());
				} else {
					Toast.makeText(DownloadMainActivity.this, downloadInfo.getState().name(),
							Toast.LENGTH_SHORT).show();
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);

			}
		});
		// Like the title bar button, this opens another instance of this same screen.
		btn_downloadList.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(DownloadMainActivity.this, DownloadMainActivity.class);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// Both extras must be non-empty, so a link without a name adds nothing to the list.
		if (!TextUtils.isEmpty(loadUrl) && !TextUtils.isEmpty(fileName)) {
			toDownloadInfo(loadUrl, fileName);
		}
	}

	/**
	 * 打开 SDCARD 中已经下载好的文件
	 *
	 * @param fileName 文件路径
	 * @return 总是返回 false
	 */
	public boolean openFile(String fileName) {
		// A null intent returns at once with no dialog, unlike a failed startActivity.
		Intent intent = OpenFiles.toOpenFile(fileName);
		if (intent == null) {
			LogUtil.debug("11111111111111111111");
			return false;
		}
		LogUtil.debug("222222222221");
		// Every path returns false, so callers cannot tell whether the file was opened.
		try {
			LogUtil.debug("13333333333");
			startActivity(intent);
		} catch (Exception e) {
			LogUtil.debug("14444444444444");
			LogUtil.debug("打开异常");
			// 获取弹出框
			CustomDialog2.Builder builder = new CustomDialog2.Builder(DownloadMainActivity.this, color);
			// 设置弹出框属性
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						@SensorsDataInstrumented
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							SensorsDataAutoTrackHelper.trackDialog(dialog, which);
						}
					});
			builder.setMessage("无法打开此文件，请先安装打开此文件的浏览软件!（如：WPS）");
			// 创建显示弹出框
			builder.create().show();
			return false;
		}
		LogUtil.debug("5555555555");
		LogUtil.debug("1666666666666");
		return false;
	}

	/**
	 * Bound by annotation through ViewUtils.inject in onCreate, not through a listener set in
	 * code.
	 */
	@OnClick(R.id.btn_download)
	@SuppressLint("SdCardPath")
	public void enterBtn(View view) {
		// The current milliseconds make each target unique: at 123 ms the file is DOWNLOAD_PATH +
		// "123sjzs.apk".
		final String target = com.valmelia.service.DownloadService.DOWNLOAD_PATH + System.currentTimeMillis()
				+ "sjzs.apk";
		try {
			downloadManager.addNewDownload(url, "手机助手",
					target, true, true, new MoreDownloadRequestCallBack());
			adapter.notifyDataSetChanged();
		} catch (DbException e) {
			LogUtil.info("错误");
		}
	}

	/**
	 * @param loadUrl  文件下载路径
	 * @param fileName 文件名称
	 */
	@SuppressLint("SdCardPath")
	public void toDownloadInfo(String loadUrl, String fileName) {
		// The timestamp prefix keeps repeated downloads of the same name apart, but fileName comes
		// from the intent unchecked, so the path is checked next.
		final String target = com.valmelia.service.DownloadService.DOWNLOAD_PATH + DateFormatter.format(System.currentTimeMillis(), "MM_dd_HH:mm:ss_") + fileName;
		// With a fileName such as "/../../a.apk", the parent segments climb out of the download
		// folder, so no task is added.
		if (!isInsideDownloadDir(target)) {
			LogUtil.info("错误");
			return;
		}
		try {
			downloadManager.addNewDownload(loadUrl, fileName,
					target, true, false, new MoreDownloadRequestCallBack());
			adapter.notifyDataSetChanged();
		} catch (DbException e) {
			LogUtil.info("错误");
		}
	}

	/**
	 * Compares canonical paths, so "." and ".." segments are resolved before the prefix test.
	 */
	private static boolean isInsideDownloadDir(String path) {
		try {
			// The trailing separator keeps a sibling folder such as "dl2" from matching a base of
			// "dl".
			String basePath = new File(com.valmelia.service.DownloadService.DOWNLOAD_PATH).getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, so the download is skipped.
			return false;
		}
	}


	/**
	 * Keeps no list of its own; count and items come from the manager on each call, so
	 * notifyDataSetChanged shows its current contents.
	 */
	class DownloadInfoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return downloadManager.getDownloadInfoListCount();
		}

		@Override
		public Object getItem(int position) {
			return downloadManager.getDownloadInfo(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, matching the position-based lookups elsewhere.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			holdler hode = null;
			MoreDownloadInfo downloadInfo = downloadManager.getDownloadInfo(position);
			/**
			 * 缓存机制的实现
			 */
			if (convertView == null) {
				convertView = View.inflate(DownloadMainActivity.this, R.layout.download_item, null);
				hode = new holdler(downloadInfo);
				// 初始化item界面
				ViewUtils.inject(hode, convertView);
				// 将holder和转换视图条目绑定
				convertView.setTag(hode);
				hode.refresh();
			} else {
				hode = (holdler) convertView.getTag();
				// 每个holder中保存着一个下载信息的对象
				hode.update(downloadInfo);
			}

			// Tasks without a handler get no callback wiring and show only what the holder drew.
			HttpHandler handler = downloadInfo.getHandler();
			if (handler != null) {
				// 取得之前的callBack
				MoreDownloadManager.ManagerCallBack callback = (MoreDownloadManager.ManagerCallBack) handler
						.getRequestCallBack();
				// A missing base callback is filled with a fresh one, and an existing one is kept.
				if (callback.getBaseCallBack() == null) {
					callback.setBaseCallBack(new MoreDownloadRequestCallBack());
				}
				// Recycled rows make this re-point the callback at whichever holder now shows the
				// task; the weak reference does not keep that holder alive.
				callback.setUserTag(new WeakReference<holdler>(hode));
			}
			return convertView;
		}

	}

	/**
	 * Base class owns the downloadInfo field read by all three methods here.
	 */
	public class holdler extends BaseMoreDownloadHolder {
		@ViewInject(R.id.download_label)
		TextView label;
		@ViewInject(R.id.download_pb)
		ProgressBar progressBar;
		@ViewInject(R.id.download_state)
		TextView state;
		@ViewInject(R.id.download_remove_btn)
		ImageView removeBtn;
		@ViewInject(R.id.download_stop_btn)
		Button stopBtn;


		public holdler(MoreDownloadInfo downloadInfo) {
			super(downloadInfo);
		}

		@Override
		public void refresh() {

			label.setText(downloadInfo.getFileName());
			state.setText(downloadInfo.getState().toString());

			// Converts bytes to a percent: 512 of 2048 gives 512*100/2048 = 25; an unknown or zero
			// length shows 0.
			if (downloadInfo.getFileLength() > 0) {
				progressBar.setProgress((int) (downloadInfo.getProgress() * 100 / downloadInfo
						.getFileLength()));
			} else {
				progressBar.setProgress(0);
			}

			// Recycled rows may have a hidden button from a finished task, so visibility and text
			// are reset before the switch.
			stopBtn.setVisibility(View.VISIBLE);
			stopBtn.setText("暂停");

			HttpHandler.State state = downloadInfo.getState();
			// Known states replace the raw text set above; the default branch leaves the enum's
			// toString.
			switch (state) {
				case WAITING:
					this.state.setText("等待中");
					stopBtn.setText("暂停");
					break;
				case STARTED:
					this.state.setText("准备下载");
					stopBtn.setText("暂停");
					break;
				case LOADING:
					this.state.setText("下载中");
					stopBtn.setText("暂停");
					break;
				case CANCELLED:
					this.state.setText("暂停中");
					stopBtn.setText("继续");
					break;
				case SUCCESS:
					this.state.setText("下载完成，已保存至/sdcard/A_QCZL_Download/中");
					stopBtn.setVisibility(View.INVISIBLE);
					break;
				case FAILURE:
					this.state.setText("失败，请重试");
					stopBtn.setText("重试");
					break;
				default:
					break;
			}
		}

		/**
		 * 删除按钮特定处理
		 */
		@OnClick(R.id.download_remove_btn)
		public void remove(View view) {
			try {
				// The task leaves the manager before its file is deleted; the delete result is not
				// checked.
				downloadManager.removeDownload(downloadInfo);
				File file = new File(downloadInfo.getFileSavePath());
				if(file.exists()){
					file.delete();
				}
				// Runs only when removal succeeds, so a database failure leaves the row shown.
				adapter.notifyDataSetChanged();
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}
		}

		/**
		 * 下载暂停按钮特定处理
		 */
		@OnClick(R.id.download_stop_btn)
		public void stop(View view) {
			HttpHandler.State state = downloadInfo.getState();
			// Running states are stopped; cancelled or failed ones resume with a fresh callback;
			// SUCCESS does nothing, and its button is hidden anyway.
			switch (state) {
				case WAITING:
				case STARTED:
				case LOADING:
					try {
						downloadManager.stopDownload(downloadInfo);
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
					break;
				case CANCELLED:
				case FAILURE:
					try {
						downloadManager.resumeDownload(downloadInfo,
								new MoreDownloadRequestCallBack());
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The same public and private events are built in onPause, so each "start" here pairs with
		// an "end" there.
		PageEvent page = Monitor.GetPublicPageEvent(PageType.DOWNLOAD.getCode(), null, null, null);
		PageEvent page2 = Monitor.GetPrivatePageEvent(PageType.DOWNLOAD.getCode(), null, null, null, null, null);
		Monitor.PageEvent(this, "start", PageType.DOWNLOAD.getName(), page, page2);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageEvent page = Monitor.GetPublicPageEvent(PageType.DOWNLOAD.getCode(), null, null, null);
		PageEvent page2 = Monitor.GetPrivatePageEvent(PageType.DOWNLOAD.getCode(), null, null, null, null, null);

		Monitor.PageEvent(this, "end", PageType.DOWNLOAD.getName(), page, page2);
	}
}
