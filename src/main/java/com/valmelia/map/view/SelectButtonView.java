/*
 * A two-tab segmented switch built in code: an income tab and a withdrawal tab share the row
 * equally, and exactly one of them is selected at a time. Tapping the unselected tab moves the
 * selected state to it and reports the tab with its index, 0 or 1, to the listener set by
 * setOnSegmentViewClickListener. Tapping the tab that is already selected only records the click.
 * Text color comes from a state color list, so it follows the selected state.
 */
package com.valmelia.map.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.valmelia_gaode_demo.R;

/**
 * 手机界面模拟页面切换
 */
public class SelectButtonView extends LinearLayout {

    /**
     * Optional and null until setOnSegmentViewClickListener is called; without it, clicks only
     * change the selection.
     */
    private OnSegmentViewClickListener segmentClickListener;

    private TextView incomeTab;
    private TextView withdrawTab;

    public SelectButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public SelectButtonView(Context context) {
        super(context);

        initView();
    }

    /**
     * Both constructors call this, so a view created from XML or from code gets the same two tabs.
     */
    private void initView() {
        incomeTab = new TextView(getContext());
        withdrawTab = new TextView(getContext());

        // Width 0 with weight 1 splits the row equally, since a LinearLayout is horizontal by
        // default.
        incomeTab.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        withdrawTab.setLayoutParams(new LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        incomeTab.setText("收入明细");
        withdrawTab.setText("提现明细");

        //背景及颜色设置
        XmlResourceParser xrp= getResources().getXml(R.drawable.button_select_color);
        try{

            // If the color resource cannot be parsed, the exception is dropped and the tabs keep
            // their default text color; the finally block closes the parser either way.
            ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
            incomeTab.setTextColor(csl);
            withdrawTab.setTextColor(csl);
        }catch (Exception e){

        }finally {
            xrp.close();
        }
        incomeTab.setGravity(Gravity.CENTER);
        withdrawTab.setGravity(Gravity.CENTER);

        // These padding values are pixels, so the spacing does not scale with screen density the
        // way the sp text size does.
        incomeTab.setPadding(30, 15, 30, 15);
        withdrawTab.setPadding(30, 15, 30, 15);

        //文字大小
        setSegmentTextSize(16);

        incomeTab.setBackgroundResource(R.drawable.button_left);
        withdrawTab.setBackgroundResource(R.drawable.button_right);
        // The income tab starts selected without a listener call, so a listener only hears about
        // later changes.
        incomeTab.setSelected(true);

        removeAllViews();
        addView(incomeTab);
        addView(withdrawTab);
        invalidate();

        incomeTab.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A tap on the selected tab returns early, so the listener is never called twice
                // in a row for the same tab.
                if (incomeTab.isSelected()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                incomeTab.setSelected(true);
                withdrawTab.setSelected(false);
                if (segmentClickListener != null) {
                    segmentClickListener.onSegmentClick(incomeTab, 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        withdrawTab.setOnClickListener(new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (withdrawTab.isSelected()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                withdrawTab.setSelected(true);
                incomeTab.setSelected(false);
                if (segmentClickListener != null) {
                    segmentClickListener.onSegmentClick(withdrawTab, 1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    //设置字体大小
    public void setSegmentTextSize(int textSize){
        // Sizes are in sp; calling this later replaces the default of 16 set in initView.
        incomeTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        withdrawTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

    }


    public interface OnSegmentViewClickListener {
        /**
         * @param clickedView 被点击的View对象
         * @param index       下标，从0开始
         */
        public void onSegmentClick(View clickedView, int index);
    }

    public void setOnSegmentViewClickListener(OnSegmentViewClickListener listener) {
        segmentClickListener = listener;
    }


}
