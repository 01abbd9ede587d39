/*
 * Shows a drop-down menu of six actions beneath an anchor view and runs the one that is tapped.
 * The constructor inflates the layout and makes the popup focusable and dismissible by outside
 * touches. It routes clicks from every item to onClick, and shows the recommendation item only
 * when isTuijian is true. showPopupWindow toggles between showing and dismissing. onClick records
 * analytics through Monitor for most items, dismisses the popup, starts the matching activity or
 * shows a toast, and finally reports the click to the Sensors Data helper.
 */
package com.valmelia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.allyes.analytics.data.message.CountEvent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.activity.AirPlayActivity;
import com.valmelia.activity.CaptureActivity;
import com.valmelia.activity.Save_Activity;
import com.valmelia.activity.Tuijian_Activity;
import com.valmelia.download.activity.DownloadMainActivity;
import com.valmelia.util.Monitor;
import com.valmelia.xinfu.R;

import unnamed.CountEventType;
import unnamed.NetworkUtils;

public class MyPopWindow extends PopupWindow implements View.OnClickListener {
    private View conentView;
    /**
     * Holds the Activity passed in, so startActivity runs from an activity context and needs no
     * new-task flag.
     */
    private Context context;

    public MyPopWindow(final Activity context, boolean isTuijian) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.begin_order_popup, null);
        this.setContentView(conentView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // A transparent background drawable lets outside touches dismiss the popup on older
        // platforms, where a null background blocks that.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        conentView.findViewById(R.id.layout_center_message).setOnClickListener(
                this);
        conentView.findViewById(R.id.layout_center_erweima).setOnClickListener(
                this);
        conentView.findViewById(R.id.layout_center_collect).setOnClickListener(
                this);
        conentView.findViewById(R.id.layout_center_download).setOnClickListener(
                this);
        conentView.findViewById(R.id.layout_center_tuijian).setOnClickListener(
                this);
        conentView.findViewById(R.id.airplay).setOnClickListener(
                this);
        // Only this item's visibility depends on isTuijian. Its click listener is set either way,
        // but a GONE item cannot be clicked.
        if (isTuijian) {
            conentView.findViewById(R.id.layout_center_tuijian).setVisibility(
                    View.VISIBLE);
        } else {
            conentView.findViewById(R.id.layout_center_tuijian).setVisibility(
                    View.GONE);
        }
    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View parent) {
        // Calling this again while the menu is visible closes it, so one button can open and close
        // the menu. The x offset uses the anchor's layout-parameter width, not its measured width:
        // 200 gives 100, MATCH_PARENT (-1) gives 0, and WRAP_CONTENT (-2) gives -1.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
        } else {
            this.dismiss();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(final View v) {
        // event and pevent are the public and private forms of one count event. They are passed
        // together to Monitor.CountEvent, with the numeric event id turned into a string.
        CountEvent event;
        CountEvent pevent;
        switch (v.getId()) {
            // The message item only logs the event and shows a fixed toast saying there are no
            // messages yet.
            case R.id.layout_center_message:
                event = Monitor.GetPublicCountEvent(
                        CountEventType.MESSAGE.getEventName(), null, null, null);
                pevent = Monitor.GetPrivateCountEvent(
                        CountEventType.MESSAGE.getEventName(), null, null, null, null,
                        null);
                Monitor.CountEvent(context, CountEventType.MESSAGE.getEventId() + "",
                        event, pevent);
                dismiss();
                Toast.makeText(context, "暂无消息", Toast.LENGTH_SHORT).show();
                break;
            case R.id.layout_center_erweima:
                // Unlike the other logged items, scan dismisses before logging. The scanner opens
                // only when NetworkUtils reports a network; otherwise the no_net string is shown.
                dismiss();
                event = Monitor.GetPublicCountEvent(CountEventType.SCAN.getEventName(),
                        null, null, null);
                pevent = Monitor.GetPrivateCountEvent(CountEventType.SCAN.getEventName(),
                        null, null, null, null, null);
                Monitor.CountEvent(context, CountEventType.SCAN.getEventId() + "", event,
                        pevent);
                if (NetworkUtils.isNetworkAvailable(context)) {
                    Intent intent = new Intent();
                    intent.setClass(context, CaptureActivity.class);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.layout_center_collect:
                event = Monitor.GetPublicCountEvent(
                        CountEventType.COLLECT.getEventName(), null, null, null);
                pevent = Monitor.GetPrivateCountEvent(
                        CountEventType.COLLECT.getEventName(), null, null, null, null,
                        null);
                Monitor.CountEvent(context, CountEventType.COLLECT.getEventId() + "",
                        event, pevent);
                dismiss();
                Intent in = new Intent(context, Save_Activity.class);
                context.startActivity(in);
                break;
            case R.id.layout_center_download:
                event = Monitor.GetPublicCountEvent(
                        CountEventType.DOWNLOAD.getEventName(), null, null, null);
                pevent = Monitor.GetPrivateCountEvent(
                        CountEventType.DOWNLOAD.getEventName(), null, null, null, null,
                        null);
                Monitor.CountEvent(context, CountEventType.DOWNLOAD.getEventId() + "",
                        event, pevent);
                dismiss();
                Intent intent = new Intent(context, DownloadMainActivity.class);
                context.startActivity(intent);
                break;
            case R.id.layout_center_tuijian:
                event = Monitor.GetPublicCountEvent(
                        CountEventType.REFERRER.getEventName(), null, null, null);
                pevent = Monitor.GetPrivateCountEvent(
                        CountEventType.REFERRER.getEventName(), null, null, null, null,
                        null);
                Monitor.CountEvent(context, CountEventType.REFERRER.getEventId() + "",
                        event, pevent);
                dismiss();
                Intent tuijian = new Intent(context, Tuijian_Activity.class);
                context.startActivity(tuijian);
                break;
            // AirPlay sends no Monitor event; its click is still reported by the helper call after
            // the switch.
            case R.id.airplay:
                dismiss();
                Intent airplay = new Intent(context, AirPlayActivity.class);
                context.startActivity(airplay);
                break;
            default:
                break;
        }
        // Runs for every click, including ids that reach default, after the chosen branch's calls
        // return.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
