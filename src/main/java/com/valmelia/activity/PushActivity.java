/*
 * Lets the user switch push notifications on or off. The screen tints its title bar with colours
 * inherited from BaseActivity and sets the switch from a stored push-disabled flag. On each toggle
 * it asks the Umeng PushAgent to enable or disable push. The flag is written only from the agent's
 * success callbacks, so it records the last change the agent confirmed.
 */
package com.valmelia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.view.SwitchButton;
import com.valmelia.xinfu.R;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import unnamed.LogUtil;
import unnamed.UserPrefs;

public class PushActivity extends BaseActivity {
    private SwitchButton switchButton;
@Override
public void onCreate(Bundle savedInstanceState){
super.onCreate(savedInstanceState);
setContentView(R.layout.activity_push);

    View layout_main_bg = findViewById(R.id.layout_main_bg);
    View layout_maintitle_bg = findViewById(R.id.layout_maintitle_bg);
    // The page and its title bar share the same background colour.
    layout_main_bg.setBackgroundColor(color_tbb);
    layout_maintitle_bg.setBackgroundColor(color_tbb);
    TextView mTitle = (TextView) findViewById(R.id.title);//标题
    mTitle.setText("推送管理");
   final ImageView mBack = (ImageView) findViewById(R.id.back);
    ImageView mPush = (ImageView) findViewById(R.id.set_push);
    mBack.setColorFilter(color_tbt);
    mTitle.setTextColor(color_tbt);
    mPush.setColorFilter(color);
    mBack.setOnClickListener((new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            PushActivity.this.finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }));

    final PushAgent pushAgent = PushAgent.getInstance(this);
    switchButton = (SwitchButton) findViewById(R.id.switch_btn);
    // An empty flag means push is on; any non-empty value, such as the "1" written below, means
    // off.
    if(TextUtils.isEmpty(UserPrefs.getPushDisabled(this))){
        switchButton.setChecked(true);
    }else {
        switchButton.setChecked(false);
    }
    switchButton.setmOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void OnCheckedChanged(boolean isOpen) {
                // isOpen is the switch's new state after the user's tap.
                if(isOpen){
                    pushAgent.enable(new IUmengCallback() {
                        @Override
                        public void onSuccess() {
                            // Clearing the flag to "" makes the switch start checked the next time
                            // this screen opens.
                            UserPrefs.setPushDisabled(PushActivity.this,"");
                            LogUtil.info("开启推送成功");
                        }
                        @Override
                        public void onFailure(String s, String s1) {
                            LogUtil.info("开启推送失败"+s+":"+s1);
                        }
                    });

                }else {
                    pushAgent.disable(new IUmengCallback() {
                        @Override
                        public void onSuccess() {
                            // "1" is non-empty, so the check in onCreate reads it as disabled and
                            // starts the switch unchecked.
                            UserPrefs.setPushDisabled(PushActivity.this,"1");
                            LogUtil.info("关闭推送成功");
                        }
                        @Override
                        public void onFailure(String s, String s1) {
                            LogUtil.info("关闭推送失败"+s+":"+s1);
                        }
                    });
                }
        
        }
    });
}


}
