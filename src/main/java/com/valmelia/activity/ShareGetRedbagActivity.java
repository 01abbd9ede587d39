/*
 * Shows a red-packet popup whose content comes from the launching intent: the amount from
 * RedbagNum, or, when flag is "1", the responseMsg text in place of the amount. Each of the three
 * exits (close icon, share button, back key) clears the layout background, returns result 1003
 * with an isToShare extra, finishes and plays the same exit animation. Only the share button
 * returns isToShare "0"; close and back both return "1".
 */
package com.valmelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.xinfu.R;

public class ShareGetRedbagActivity extends Activity {
    /**
     * 红包金额
     */
    private String redbagNum="0";
    /**
     * Text shown in place of the amount when the flag extra is "1".
     */
    private String responseMsg="";
    /**
     * 标识：0 表示有金额，1表示提示  是否需要进行分享 怎的弹窗显示
     */
    private String shareFlag="0";//默认 0表示有红包值
    /**
     * Root layout whose background is made transparent before every finish.
     */
    private LinearLayout redbagLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //透明度设置 和渐变
        overridePendingTransition(R.anim.my_scale_img_action,R.anim.my_alpha_img_action);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharegetredbag);
        redbagNum=getIntent().getStringExtra("RedbagNum");
        responseMsg=getIntent().getStringExtra("responseMsg");//响应信息 当flag 为1的时候使用
        // The extras replace the field defaults, so a missing flag leaves shareFlag null; the
        // "1".equals check below treats null like "0".
        shareFlag=getIntent().getStringExtra("flag");

        // A null or empty amount is shown as "0".
        if(TextUtils.isEmpty(redbagNum)) {
            //红包值为空的处理方式
            redbagNum="0";
        }
        redbagLayout= (LinearLayout) findViewById(R.id.layout_redbag);
        ImageView share_redbag_close= (ImageView) findViewById(R.id.share_redbag_close);

        TextView share_redbag_num= (TextView) findViewById(R.id.share_redbag_num);
        share_redbag_num.setText(redbagNum);
        TextView share_redbag_toshare= (TextView) findViewById(R.id.share_redbag_toshare);
        TextView textView_111 = (TextView) findViewById(R.id.textView_111);
        TextView textView_222 = (TextView) findViewById(R.id.textView_222);
        TextView  textView_yuan = (TextView) findViewById(R.id.textView_yuan);
        TextView textView_message = (TextView) findViewById(R.id.textView_message);
        // Flag "1" hides the amount, its unit and the two labels around it, and shows responseMsg
        // instead.
        if("1".equals(shareFlag)){
            textView_111.setVisibility(View.INVISIBLE);
            textView_222.setVisibility(View.INVISIBLE);
            share_redbag_num.setVisibility(View.GONE);
            textView_yuan.setVisibility(View.GONE);
            textView_message.setVisibility(View.VISIBLE);
            textView_message.setText(responseMsg);
        }


        share_redbag_close.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The background is cleared before finish, and the exit animation is set right
                // after finish so that it applies to this closing.
                redbagLayout.setBackgroundColor(Color.TRANSPARENT);
                Intent intent=new Intent();
                intent.putExtra("isToShare","1");
                setResult(1003,intent);
                finish();
                overridePendingTransition(R.anim.hyperspace_in_img, R.anim.scale_small_img);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        share_redbag_toshare.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                redbagLayout.setBackgroundColor(Color.TRANSPARENT);
                Intent intent=new Intent();
                // The share button is the only exit that reports isToShare "0".
                intent.putExtra("isToShare","0");
                setResult(1003,intent);
                finish();
                overridePendingTransition(R.anim.hyperspace_in_img, R.anim.scale_small_img);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // 表示返回键
            case KeyEvent.KEYCODE_BACK:
                redbagLayout.setBackgroundColor(Color.TRANSPARENT);
                Intent intent=new Intent();
                intent.putExtra("isToShare","1");
                setResult(1003,intent);
                finish();
                overridePendingTransition(R.anim.hyperspace_in_img, R.anim.scale_small_img);
                return true;

        }
        // Keys other than back return false, which reports them as not handled.
        return false;
    }
}
