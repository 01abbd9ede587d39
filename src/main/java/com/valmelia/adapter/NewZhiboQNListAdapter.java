/*
 * Binds live channels to rows that each hold a PLVideoTextureView under a cover image, a
 * MediaController carrying a "全屏" label, and the channel name. A tap on the controller toggles
 * play and pause, setting the stream address only when it changed, and the full-screen label
 * passes the row's player and controller to the listener. A row stops playback and shows its cover
 * again whenever it is rebound or detached from the window.
 */
package com.valmelia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.valmelia.bean.Liveiteminfo;
import com.valmelia.qnvideo.widget.MediaController;
import com.valmelia.util.CheckStartWithHttpUtil;
import com.valmelia.util.Utils_qn;
import com.valmelia.xinfu.R;

import java.util.ArrayList;

import unnamed.UserPrefs;

/**
 * Live channels, one player each: the cover and name until tapped, then the stream plays in place
 * (a second tap pauses it). The "全屏" control hands the player to the OnFullScreenListener.
 */
public class NewZhiboQNListAdapter extends RecyclerView.Adapter<NewZhiboQNListAdapter.Holder> {

    public interface OnFullScreenListener {
        void onFullScreen(PLVideoTextureView videoView, MediaController mediaController);
    }

    /**
     * Held by reference, not copied; a null list shows zero rows.
     */
    private final ArrayList<Liveiteminfo> channels;
    private OnFullScreenListener onFullScreenListener;

    public NewZhiboQNListAdapter(ArrayList<Liveiteminfo> channels) {
        this.channels = channels;
    }

    public void setOnFullScreenListener(OnFullScreenListener listener) {
        this.onFullScreenListener = listener;
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(parent);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final Liveiteminfo channel = channels.get(position);
        // Rows are recycled, so the stream of the channel shown before is stopped and the cover
        // shown again before the new channel is bound.
        holder.video.stopPlayback();
        holder.cover.setVisibility(View.VISIBLE);
        holder.name.setText(channel.getName());
        // A new BitmapUtils per bind loads the cover from the address
        // CheckStartWithHttpUtil.isStartHttp builds out of the server address and the channel's
        // path.
        new BitmapUtils(holder.itemView.getContext()).display(holder.cover, CheckStartWithHttpUtil
                .isStartHttp(UserPrefs.getServerUrl(holder.itemView.getContext()), channel.getPath()));
        holder.controller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.video.isPlaying()) {
                    holder.video.pause();
                } else {
                    // String.valueOf turns a null url into "null" so the compare cannot throw; the
                    // path is set only when it differs, so play after a pause resumes the same
                    // stream.
                    if (!String.valueOf(channel.getUrl()).equals(holder.video.getVideoPath())) {
                        holder.video.setVideoPath(channel.getUrl());
                    }
                    // The cover sits above the video in the frame, so it is hidden before playback
                    // starts.
                    holder.cover.setVisibility(View.GONE);
                    holder.video.start();
                }
            }
        });
        holder.fullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the full-screen tap does nothing.
                if (onFullScreenListener != null) {
                    onFullScreenListener.onFullScreen(holder.video, holder.controller);
                }
            }
        });
    }

    @Override
    public void onViewDetachedFromWindow(Holder holder) {
        super.onViewDetachedFromWindow(holder);
        // A row scrolled out of view stops its stream rather than playing unseen.
        stopChannel(holder);
    }

    private static void stopChannel(Holder holder) {
        holder.video.stopPlayback();
        holder.cover.setVisibility(View.VISIBLE);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final PLVideoTextureView video;
        final ImageView cover;
        final MediaController controller;
        final TextView fullScreen;
        final TextView name;

        Holder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            FrameLayout frame = new FrameLayout(parent.getContext());
            // Gives a 16:9 frame across the screen width: 1080 pixels wide gives 607 high, because
            // integer division drops the fraction.
            int height = parent.getResources().getDisplayMetrics().widthPixels * 9 / 16;
            row.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            video = new PLVideoTextureView(parent.getContext());
            video.setAVOptions(Utils_qn.createAVOptions());
            frame.addView(video);
            cover = new ImageView(parent.getContext());
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Added after the video, so it is drawn on top of it.
            frame.addView(cover);
            controller = new MediaController(parent.getContext());
            controller.setId(R.id.media_controller);
            frame.addView(controller);
            fullScreen = new TextView(parent.getContext());
            fullScreen.setText("全屏");
            fullScreen.setTextColor(0xFFFFFFFF);
            fullScreen.setBackgroundColor(0x80000000);
            fullScreen.setPadding(20, 10, 20, 10);
            // The label sits inside the controller, at its bottom end corner.
            controller.addView(fullScreen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
            name = new TextView(parent.getContext());
            name.setTextColor(0xFF333333);
            name.setTextSize(16);
            name.setPadding(25, 16, 25, 24);
            row.addView(name);
        }
    }
}
