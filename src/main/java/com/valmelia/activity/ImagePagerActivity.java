/*
 * Shows a portrait, swipeable gallery of images with an optional caption per image and a "current
 * / total" indicator. The intent supplies a URL array, a caption array looked up by the same
 * index, and a start page. currentIndex follows the selected page and tells the download button
 * which URL to fetch. SaveImageTask streams that image into a random file in the cache directory
 * on a background thread, then on the UI thread decodes it bounded by the screen size and inserts
 * it into the media gallery. VisibilityHandler flips the text layout on message 1001; both helpers
 * hold the activity only weakly.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.fragment.ImageDetailFragment;
import com.valmelia.reporter.util.HackyViewPager;
import unnamed.ImageUtil;
import com.valmelia.xinfu.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import unnamed.LogUtil;

public class ImagePagerActivity extends FragmentActivity{

	/**
	 * Zero-based index of the page on screen, seeded from the intent and rewritten in
	 * onPageSelected; the download button reads it to pick the URL.
	 */
	private int currentIndex;
	
	private HackyViewPager pager;
	private RelativeLayout textLayout;
	private TextView indicator;
	
	/**
	 * Hidden and disabled when tapped; SaveImageTask re-enables it when it finishes or is
	 * cancelled, and makes it visible again only when a file path survived the download.
	 */
	private TextView downButton;
	
	private TextView contentText;
	private ScrollView scrollLayout;
	
	private final String statePositionKey = "STATE_POSITION";
	/**
	 * Intent extra names for the start index, the URL array and the caption array.
	 */
	private final String extraIndexKey = "image_index";
	private final String extraUrlsKey = "image_urls";
	private final String extraContentsKey = "image_contents";
	
	String[] imageUrls;
	String[] imageContents;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(R.anim.my_scale_img_action,R.anim.my_alpha_img_action);//轉換動畫
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before setContentView, or the framework throws because
		// content has already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//透明狀態欄
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	     //強制為豎屏
	     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	     //透明导航栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		setContentView(R.layout.image_detail_pager);

		// Falls back to page 0 when the extra is missing.
		int pagerPosition = getIntent().getIntExtra(extraIndexKey, 0);
		currentIndex = pagerPosition;
		
		imageUrls = getIntent().getStringArrayExtra(extraUrlsKey);
		imageContents = getIntent().getStringArrayExtra(extraContentsKey);
		textLayout = (RelativeLayout) findViewById(R.id.layout_partoftext);
		contentText = (TextView) findViewById(R.id.image_content);
		scrollLayout = (ScrollView) findViewById(R.id.layout_scroll);
		pager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
		pager.setAdapter(pagerAdapter);
		
		indicator = (TextView) findViewById(R.id.indicator);
		
		downButton = (TextView) findViewById(R.id.text_down);
		downButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				String downUrl=null;
				// Relies on imageUrls holding an entry at currentIndex.
				downUrl=imageUrls[currentIndex];
				// Relative editor paths get the web base prefix, so "ueditor/a.jpg" becomes
				// WebActivity.baseUrlPrefix + "/ueditor/a.jpg".
				if(downUrl.startsWith("ueditor")){
					downUrl=WebActivity.baseUrlPrefix+"/"+downUrl;
				}
				// Disabling and hiding the button stops a second tap from starting another task
				// while this one runs.
				v.setEnabled(false);
				v.setVisibility(View.GONE);
				new SaveImageTask(ImagePagerActivity.this).execute(downUrl);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		CharSequence text = getString(R.string.viewpager_indicator, 1, pager.getAdapter().getCount());
		// A caption is shown only when the array has an entry at the index and it is not blank; a
		// whitespace-only entry such as "  " hides the scroll area just like null.
		if (imageContents != null && imageContents.length > ImagePagerActivity.this.currentIndex)
		{
			if (TextUtils.isEmpty(imageContents[ImagePagerActivity.this.currentIndex]) ||
					TextUtils.isEmpty(imageContents[ImagePagerActivity.this.currentIndex].trim()))
			{
				scrollLayout.setVisibility(View.GONE);
			}
			else
			{
				contentText.setText(imageContents[ImagePagerActivity.this.currentIndex]);
				scrollLayout.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			scrollLayout.setVisibility(View.GONE);
		}
		indicator.setText(text);
		// 更新下标
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// arg0 is zero-based, so selecting the first of 5 pages passes 1 and 5 to the
				// indicator format.
				CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, pager.getAdapter().getCount());
				indicator.setText(text);
				ImagePagerActivity.this.currentIndex = arg0;
				// Same caption rule as in onCreate, with an extra guard on contentText.
				if (ImagePagerActivity.this.contentText != null &&
						ImagePagerActivity.this.imageContents != null &&
						ImagePagerActivity.this.imageContents.length > arg0)
				{
					if (TextUtils.isEmpty(imageContents[arg0]) ||
							TextUtils.isEmpty(imageContents[arg0].trim()))
					{
						scrollLayout.setVisibility(View.GONE);
					}
					else
					{
						contentText.setText(imageContents[arg0]);
						scrollLayout.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					scrollLayout.setVisibility(View.GONE);
				}
			}

		});

		// Runs after the listener is attached so that a non-zero start page fires onPageSelected,
		// which rewrites the indicator and caption; for page 0 the values set above already fit.
		pager.setCurrentItem(pagerPosition);
	}

	/**
	 * Does not call super, hence the lint suppression; only the pager position is written, under
	 * statePositionKey.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(statePositionKey, pager.getCurrentItem());
	}

	/**
	 * Supplies one ImageDetailFragment per URL; FragmentStatePagerAdapter destroys off-screen
	 * fragments, so getItem can be called again for the same position.
	 */
	class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] urls;

		public ImagePagerAdapter(FragmentManager fm, String[] urls) {
			super(fm);
			this.urls = urls;
		}

		@Override
		public int getCount() {
			// A null URL array yields an empty pager instead of a NullPointerException.
			return urls == null ? 0 : urls.length;
		}

		@Override
		public Fragment getItem(int position) {
			String url = urls[position];
			for(int i=0;i<2;i++){
	            LogUtil.log("url:"+urls[position]);
			}
			return ImageDetailFragment.newInstance(url);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the exit animation pair; any other key returns false, leaving it
		// unhandled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImagePagerActivity.this.finish();
			this.overridePendingTransition(R.anim.hyperspace_in_img,R.anim.scale_small_img);
			return true;
		}
		return false;
	}

	/**
	 * Static with a weak reference, so a running download does not keep a closed activity alive;
	 * each step that touches the activity first checks that it still exists.
	 */
	static class SaveImageTask extends AsyncTask<String, Integer, String> {

		private WeakReference<ImagePagerActivity> activityRef;
		/**
		 * downloadImage returns null on every path, so this field, not the task result, carries
		 * the downloaded path from the background thread to onPostExecute.
		 */
		private String filePath;

		private SaveImageTask(ImagePagerActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return downloadImage(params);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			updateProgress(progress);
		}

		@Override
		protected void onCancelled() {
			ImagePagerActivity activity = activityRef.get();
			if(activity == null) {
				return;
			}
			activity.downButton.setEnabled(true);
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			// result is always null here; saveToGallery reads filePath instead.
			saveToGallery(result);
		}


		protected String downloadImage(String... params) {

			ImagePagerActivity activity = activityRef.get();
			if (activity == null) {
				return null;
			}

			URL url = null;
			try {
				// Only params[0] is used; a malformed URL returns before filePath is set, so
				// saveToGallery just re-enables the button.
				url = new URL(params[0]);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			if (url == null) {
				return null;
			}
			HttpURLConnection urlConnection = null;
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				urlConnection = (HttpURLConnection) url.openConnection();

				urlConnection.setRequestMethod("GET");
				urlConnection.setDoInput(true);
				urlConnection.connect();
				int oriSize =urlConnection.getContentLength();

				File cacheDir = activity.getCacheDir();
				// A random UUID name keeps separate downloads from overwriting each other in the
				// cache directory.
				File downFilePath = new File(cacheDir, UUID.randomUUID().toString()+".jpg");
				this.filePath = downFilePath.getPath();
				if (!downFilePath.exists()) {
					File parenrDir = downFilePath.getParentFile();
					if (parenrDir != null) {
						parenrDir.mkdirs();
					}
				}

				fos = new FileOutputStream(downFilePath);
				is = urlConnection.getInputStream();
				urlConnection.getInputStream();

				byte []buffer=new byte[1024];
				long count = 0;
				int length = -1;
				// read blocks until it gets at least one byte or returns -1 at end of stream, so
				// the loop ends only at the end of the body.
				while ((length = is.read(buffer)) > 0) {
					count += length;
					// Percentage of bytes read so far, e.g. 512 of 2048 bytes gives 512 * 100 /
					// 2048 = 25; count is a long, so count * 100 stays in range for large files.
					publishProgress((int) ((count * 100) / oriSize));
					fos.write(buffer, 0, length);
				}
				fos.close();
				is.close();
			} catch (IOException e) {
				// Clearing the path makes saveToGallery skip a partly written file.
				this.filePath = null;
				e.printStackTrace();
			} finally {
				closeQuietly(fos);
				closeQuietly(is);
				// The connection is released whether the download succeeded or not.
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			return null;
		}

		protected void updateProgress(Integer... progress) {

		}

		/**
		 * Ignores null and logs close errors instead of throwing, so one failing close in the
		 * finally block does not skip the next.
		 */
		private static void closeQuietly(Closeable c) {
			if (c == null) {
				return;
			}
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Decodes the download bounded by the screen size, then inserts it into the gallery under
		 * a timestamp name. filePath is set as soon as the connection succeeds and cleared if the
		 * download fails.
		 */
		protected void saveToGallery(String path) {
			ImagePagerActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			activity.downButton.setEnabled(true);

			// The screen's pixel width and height bound the decoded bitmap, e.g. 1080 by 1920 on
			// such a display.
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int maxWidth = dm.widthPixels;
			int maxHeight = dm.heightPixels;

			if (!TextUtils.isEmpty(filePath)) {
				Bitmap mBitmap = ImageUtil.decodeScaleImage(filePath, maxWidth, maxHeight);
				String fileName = System.currentTimeMillis()+".jpg";
				// insertImage returns the new content URI string, or null when the insert fails;
				// the toast appears only on success.
				String savedUri = MediaStore.Images.Media.insertImage(activity.getApplicationContext().getContentResolver(),
						mBitmap, fileName, "牙医助理");
				if (savedUri != null) {
					Toast.makeText(activity,"已保存：" + fileName, Toast.LENGTH_SHORT).show();
				}

				// The button comes back whenever a file was downloaded, even if the gallery insert
				// failed.
				activity.downButton.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * Handles message 1001 by switching textLayout between VISIBLE and GONE; any other what value
	 * is ignored.
	 */
	public static class VisibilityHandler extends Handler{

		private WeakReference<ImagePagerActivity> activityRef;

		private VisibilityHandler(ImagePagerActivity activity) {
			this.activityRef = new WeakReference<ImagePagerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ImagePagerActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			// 1001: toggle the text layout
			if (msg.what == 1001) {
				if (activity.textLayout.getVisibility() == View.VISIBLE) {
					activity.textLayout.setVisibility(View.GONE);
				} else {
					activity.textLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that constructs the
	 * activity.
	 */
	public VisibilityHandler handler = new VisibilityHandler(this);

}
