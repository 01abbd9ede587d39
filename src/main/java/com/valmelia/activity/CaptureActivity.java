/*
 * Runs a camera QR scanner and sends each decoded string to one of several handlers, chosen by
 * boolean extras read from the starting intent. onResume opens the camera once the preview surface
 * exists, and initCamera maps the on-screen crop frame into camera-resolution pixels. It then
 * creates the decode handler, which onPause quits and nulls before the camera driver is closed.
 * handleResult beeps and vibrates, then acts on the scan in one of these ways: it writes a static
 * field, returns an activity result, calls JumpInterfaceUtil, opens WebActivity, shows a dialog,
 * or posts a message that starts the sign-in POST carrying the phone extra.
 */
package com.valmelia.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.allyes.analytics.data.message.PageEvent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.util.CustomDialog;
import com.valmelia.util.CustomDialog2;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.util.Monitor;
import com.valmelia.xinfu.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zbar.lib.camera.CameraManager;
import com.zbar.lib.decode.CaptureActivityHandler;
import com.zbar.lib.decode.InactivityTimer;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;

import unnamed.LogUtil;
import unnamed.UserPrefs;
import unnamed.JsonParser;
import unnamed.PageType;

/**
 * 二维码扫描
 */
public class CaptureActivity extends BaseOtherActivity implements
		SurfaceHolder.Callback {

	/**
	 * Decode handler created by initCamera and quit and nulled in onPause, so it is null while the
	 * activity is paused.
	 */
	private CaptureActivityHandler handler;
	/**
	 * True while the preview surface exists. surfaceCreated and surfaceDestroyed set it, and
	 * onResume reads it to choose between opening the camera at once or waiting for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Notified on every scan result and shut down in onDestroy.
	 */
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed in every onResume from the ringer mode, and read by initBeepSound and
	 * playBeepAndVibrate.
	 */
	private boolean playBeep;
	private boolean vibrate;
	private RelativeLayout progressLayout;
    /**
     * One builder is reused for every sign-in outcome. Each outcome overwrites the title, message
     * or button it needs, and anything it leaves unset keeps its earlier value.
     */
    private CustomDialog2.Builder signDialogBuilder;


	// 裁剪的区域
	private int cropLeft = 0;
	/**
	 * Crop rectangle in camera-resolution pixels, written by initCamera and zero until the camera
	 * has opened once.
	 */
	private int cropTop = 0;
	private int cropWidth = 0;
	private int cropHeight = 0;

	public int getCropLeft() {
		return cropLeft;
	}

	public void setCropLeft(int cropLeft) {
		this.cropLeft = cropLeft;
	}

	public int getCropTop() {
		return cropTop;
	}

	public void setCropTop(int cropTop) {
		this.cropTop = cropTop;
	}

	public int getCropWidth() {
		return cropWidth;
	}

	public void setCropWidth(int cropWidth) {
		this.cropWidth = cropWidth;
	}

	public int getCropHeight() {
		return cropHeight;
	}

	public void setCropHeight(int cropHeight) {
		this.cropHeight = cropHeight;
	}

	// 扫描区域和父容器
	private RelativeLayout captureContainer = null;
	private RelativeLayout cropLayout = null;

	/**
	 * Alias of this, used to build intents and dialogs from inside anonymous listeners.
	 */
	Context context=this;




	/**
	 * handleResult checks the modes in order: fapiao, then hongbao, then localPay, and the first
	 * true flag wins. qiandaoMode is only consulted later, for ASCII content without "scanType=".
	 */
	boolean fapiaoMode=false;
	boolean hongbaoMode=false;//抢红包场景
    boolean qiandaoMode=false;//签到场景
    boolean localPayMode=false;//商城线下支付扫码
    /**
     * Holds the "phone" extra, which is null when the intent does not carry it, and is appended to
     * the sign-in URL.
     */
    private String phone="";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        setContentView(R.layout.activity_qr_scan);

        //扫码参数
		Intent data=CaptureActivity.this.getIntent();
		phone=data.getStringExtra("phone");
		LogUtil.log("phone:"+phone);
		fapiaoMode=data.getBooleanExtra("is_fapiao",false);
		hongbaoMode=data.getBooleanExtra("is_hongbao",false);
		qiandaoMode=data.getBooleanExtra("is_qiandao",false);
		localPayMode=data.getBooleanExtra("is_localPay",false);
		// Asks for storage and camera permission. The callback only logs a grant, and camera setup
		// below goes ahead whatever the answer.
		new RxPermissions(CaptureActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA).subscribe(aBoolean -> onCameraPermissionResult(aBoolean));
		dialogBuilder = new CustomDialog.Builder(context);
		// 初始化 CameraManager
		CameraManager.init(getApplication());
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		// capture_containter 图片背景
		captureContainer = (RelativeLayout) findViewById(R.id.capture_containter);
		// cropLayout 区域图片背景
		cropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
		// 横线动画
		ImageView mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);
		// Y scales from 0 to 1 around the default top-left pivot over 1200 ms and restarts
		// forever, so the scan line repeatedly grows downward from the top.
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(1200);
		mQrLineView.startAnimation(animation);

        // The progress overlay starts hidden, and both sign-in callbacks hide it again.
        progressLayout = (RelativeLayout)findViewById(R.id.public_pro_relative);
        progressLayout.setVisibility(View.GONE);

        // Built once with a title and a dismiss-only button; requestSignIn later replaces the
        // message and button.
        signDialogBuilder = new CustomDialog2.Builder(this, dialogStyle);
        signDialogBuilder.setTitle("会议签到");
        signDialogBuilder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
	}





	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface survived the pause, the camera opens right away; otherwise surfaceCreated
		// opens it. The PUSH_BUFFERS type matters only on old Android versions, where camera
		// preview requires it.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep only plays in normal ringer mode, so silent and vibrate modes turn it off.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
		// Page analytics "start" event, paired with the "end" event sent in onPause.
		PageEvent pageService = Monitor.GetPublicPageEvent(PageType.SCANCODE.getPageName(), null, null, null);
		PageEvent pageData = Monitor.GetPrivatePageEvent(PageType.SCANCODE.getPageName(), null, null, null, null, null);
		Monitor.PageEvent(this, "start", PageType.SCANCODE.getPageId(), pageService,pageData);

	}



	@Override
	protected void onPause() {
		super.onPause();
		// Decoding is stopped before the driver is closed. Nulling the handler lets initCamera
		// create a new one on the next resume.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
		PageEvent pageService = Monitor.GetPublicPageEvent(PageType.SCANCODE.getPageName(), null, null, null);
		PageEvent pageData = Monitor.GetPrivatePageEvent(PageType.SCANCODE.getPageName(), null, null, null, null, null);
		Monitor.PageEvent(this, "end", PageType.SCANCODE.getPageId(), pageService,pageData);
	}

	@Override
	public void onDestroy() {
		// Releases the beep player here, because onPause keeps it for reuse.
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

    /**
     * Static and log-only: a denial leaves no trace here.
     */
    private static void onCameraPermissionResult(Boolean aBoolean) {
        if (aBoolean){
            LogUtil.log("读卡权限已经授权");
        }
    }

    boolean active=true;
    /**
     * Created on the main thread during construction, so its messages run there. The weak
     * reference keeps a queued message from holding the activity alive.
     */
    WeakActivityHandler handler2=new WeakActivityHandler(this);

    /**
     * Written in handleResult just before message 101 is sent and read when that message is
     * handled.
     */
    private String pendingSignCode;


	/**
	 * 扫描成功，处理反馈信息
	 *
	 * @param result
	 */
	public void handleResult(String result) {
        // Feedback comes first, then routing. Every branch except the plain-content dialogs
        // finishes the activity or hands off the result.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        LogUtil.log("二维码扫描内容" + result);

		if (fapiaoMode){

			try{
				// Hands the result to WebActivity through its static field. Any exception is
				// ignored and the screen still closes.
				WebActivity.qrCodeResult=result;
			}catch (Exception e){
			}
			finish();
		}
		else if (hongbaoMode){
			Intent intent=new Intent();
			intent.putExtra("result",result);
			// The caller tells the two modes apart in onActivityResult by result code, 300 for
			// hongbao and 1001 for localPay, and reads the "result" extra either way.
			setResult(300,intent);
			finish();
		}  else if (localPayMode){
			Intent intent=new Intent();
			intent.putExtra("result",result);
			setResult(1001,intent);
			finish();

        }
		else {
			//普通扫码  或者web页面扫码
			//结果包含有scanType关键字，则交给JumpInterfaceUtil处理
			if (result.contains("scanType=")){
				// The content is passed on with a "scanType;" prefix, e.g. "a?scanType=2" becomes
				// "scanType;a?scanType=2".
				JumpInterfaceUtil.setData(this,"scanType;"+result,null,null);
				finish();
			}else {
				dialogBuilder.setTitle("扫描内容");
				dialogBuilder.setMessage(result);
				//字节数相等 判断为纯ASCII内容
				if (result.getBytes().length==result.length()){
					if (qiandaoMode){
						pendingSignCode = result;
						// Sign-in goes through handler2 instead of a direct requestSignIn call.
						handler2.sendEmptyMessage(101);
					}
					else if (!result.contains("www.")&&!result.contains("http")&&!result.contains(".com")
							&&!result.contains(".jsp")){
						//显示数据即可
						dialogBuilder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									@SensorsDataInstrumented
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										SensorsDataAutoTrackHelper.trackDialog(dialog, which);
									}
								});
						dialogBuilder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									@SensorsDataInstrumented
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										SensorsDataAutoTrackHelper.trackDialog(dialog, which);
									}
								});
						dialogBuilder.create().show();
					}
					else{

						//直接打开连接 如果是自家链接则直接跳转 否则显示对话框
						String host = Uri.parse(result).getHost();
						if (host != null && host.contains("chinashadt")){
							//打开连接
							finish();
							Intent intent=new Intent(context, WebActivity.class);
                             // Matching URLs containing "Estimate" get "onapp=yes" and the device
                             // id appended as the uuid query parameter.
                             if (result.contains("Estimate")){
                                 intent.putExtra("url",JumpInterfaceUtil.addQuery(result,"onapp=yes&uuid="+UserPrefs.getDeviceId(CaptureActivity.this)));
                             }else {
                                 intent.putExtra("url",result);
                             }
							startActivity(intent);
						}else{
							//显示数据即可
							dialogBuilder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										@SensorsDataInstrumented
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											finish();
											Intent intent=new Intent(context, WebActivity.class);
											intent.putExtra("url",result);
											startActivity(intent);
											SensorsDataAutoTrackHelper.trackDialog(dialog, which);
										}
									});
							dialogBuilder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										@SensorsDataInstrumented
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											SensorsDataAutoTrackHelper.trackDialog(dialog, which);
										}
									});
							dialogBuilder.create().show();
						}


					}
				}else {
					//显示数据即可
					dialogBuilder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								@SensorsDataInstrumented
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									SensorsDataAutoTrackHelper.trackDialog(dialog, which);
								}
							});
					dialogBuilder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								@SensorsDataInstrumented
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									SensorsDataAutoTrackHelper.trackDialog(dialog, which);
								}
							});
					dialogBuilder.create().show();
				}
			}

		}

	}

	/**
	 * Created in onCreate and shared by every plain-content dialog. Its buttons are reset before
	 * each show.
	 */
	CustomDialog.Builder dialogBuilder;

	/**
	 * 初始化照相机
	 *
	 * @param surfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// Any IOException or RuntimeException in this block returns before a handler exists, so
		// decoding never starts. This includes the ArithmeticException raised when the container
		// has zero width or height.
		try {
			CameraManager.get().openDriver(surfaceHolder);
			Point point = CameraManager.get().getCameraResolution();

			// The resolution's y becomes the width and its x the height, so the view axes are
			// scaled against swapped camera axes.
			int width = point.y;
			int height = point.x;

			// Multiplying before dividing keeps integer precision. With a width of 1080, a
			// container 720 wide and a crop left of 240, the result is 240*1080/720 = 360.
			int cropLeft = cropLayout.getLeft() * width
					/ captureContainer.getWidth();
			int cropTop = cropLayout.getTop() * height
					/ captureContainer.getHeight();

			int cropWidth = cropLayout.getWidth() * width
					/ captureContainer.getWidth();
			int cropHeight = cropLayout.getHeight() * height
					/ captureContainer.getHeight();

			// 设置截取的图片宽高
            setCropLeft( cropLeft);
            setCropTop(cropTop);
            setCropWidth(cropWidth);
            setCropHeight(cropHeight);
		} catch (IOException ioe) {

			return;
		} catch (RuntimeException e) {

			return;
		}
		// Only one handler is created per camera session; onPause clears it.
		if (handler == null) {
			handler = new CaptureActivityHandler(this);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice if the callback repeats.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume will wait for surfaceCreated instead of opening the camera.
		hasSurface = false;

	}

	/**
	 * Null between onPause and the next successful initCamera.
	 */
	public Handler getCaptureHandler() {
		return handler;
	}

	/**
	 * The player is prepared only once and reused. On an IOException it is released and set to
	 * null, so playBeepAndVibrate skips the sound.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// 在音乐流上播放提示音
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			// The descriptor is closed on both the success path and the failure path.
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.5f, 0.5f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer.release();
				mediaPlayer = null;
				try {
					file.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private static final long VIBRATE_DURATION = 200L;

	/**
	 * Plays the beep when enabled and prepared, then vibrates for VIBRATE_DURATION, which is 200
	 * ms.
	 */
	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};


	/**
	 * http请求服务端进行签到
	 */
	UpdateInfo signInfo;
	/**
	 * The phone number is only sent when the host contains the allowed substring or equals the
	 * host of the configured server URL; otherwise the failure dialog shows and no request is
	 * made. The parameter is joined with "&" or "?", so "h/s?id=7" becomes "h/s?id=7&phone=" plus
	 * the phone value.
	 */
	public void requestSignIn(String mCurrentUrl) {
		//手机号只发往自家或本应用服务器的签到地址
		String host = Uri.parse(mCurrentUrl).getHost();
		if (host == null || !(host.contains("chinashadt") || host.equals(Uri.parse(UserPrefs.getServerUrl(this)).getHost()))) {
			showSignFailed();
			return;
		}
		HttpUtils httpUtil=new HttpUtils();
		String encodetUrl="";

        if (mCurrentUrl.contains("?")){
            encodetUrl=mCurrentUrl+"&phone="+phone;
        }else{
            encodetUrl=mCurrentUrl+"?phone="+phone;
        }

		// The empty prefix leaves the final URL equal to encodetUrl.
		String newUrl="";

		// A POST with no body; the phone travels only in the query string.
		httpUtil.send(HttpRequest.HttpMethod.POST, newUrl+encodetUrl,new RequestCallBack<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				System.out.println(current + "/" + total);
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
                progressLayout.setVisibility(View.GONE);
				LogUtil.log("请求失败");

                //弹框提示
                showSignFailed();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
                progressLayout.setVisibility(View.GONE);
				LogUtil.log("请求成功" + arg0.result);
				try {
					signInfo = JsonParser.parseUpdateInfo(arg0.result);

					//数据错误的签到状态
					if (TextUtils.isEmpty(signInfo.getSuccess())){
                        progressLayout.setVisibility(View.GONE);
                        //弹框提示
                        signDialogBuilder.setTitle("签到失败");
                        signDialogBuilder.setMessage(""+signInfo.getVsResultmsg());
                        signDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        }).create().show();
                    } else{
                        //正常的签到状态
                        if (signInfo.getSuccess().equals("true")){
                            signDialogBuilder.setMessage("签到成功");
                            signDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            });

                        }else if (signInfo.getSuccess().equals("false")){
                            signDialogBuilder.setTitle("签到失败");
                            signDialogBuilder.setMessage(""+signInfo.getVsResultmsg());
                            signDialogBuilder.setPositiveButton("重新签到", new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    //重新签到
                                    Intent intent=new Intent(CaptureActivity.this,CaptureActivity.class);
                                    startActivity(intent);
                                    finish();
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            });
                        }
                        // Shown for any non-empty success value, using whatever builder state is
                        // set at that point.
                        signDialogBuilder.create().show();
                    }
				} catch (JSONException e) {
					LogUtil.log("签到解析异常");
					showSignFailed();
				}
			}
		});

	}

	/** "签到失败" in the sign-in dialog; its button closes the scan screen. */
	private void showSignFailed() {
		signDialogBuilder.setMessage("签到失败");
		signDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		}).create().show();
	}





	/**
	 * Message 101 triggers requestSignIn with pendingSignCode. Messages that arrive after the
	 * activity has been collected are dropped.
	 */
	static class WeakActivityHandler extends Handler {
		private WeakReference<CaptureActivity> activityRef;

		private WeakActivityHandler(CaptureActivity activity) {
			activityRef = new WeakReference<CaptureActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CaptureActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
					case 101:
                        //调用请求接口
                        activity.requestSignIn(activity.pendingSignCode);
						break;

				}
			}

		}

	}




}
