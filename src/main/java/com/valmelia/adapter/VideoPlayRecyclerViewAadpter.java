/*
 * Binds shortvideoInfo items in a BaseQuickAdapter list where each row embeds a
 * PLVideoTextureView, and reports taps on ad, cover, like, comment and share through the base
 * adapter's child-click mechanism. While binding, only the row whose adapter position equals
 * currentPosition is started; the others are paused. After setNewData, the first attached child is
 * started directly and remembered in currentVideo, which is paused before the next such start. The
 * RecyclerView needed for that lookup is captured when the adapter is attached.
 */
package com.valmelia.adapter;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lidroid.xutils.BitmapUtils;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.valmelia.bean.shortvideoInfo;
import com.valmelia.xinfu.R;

import java.util.List;

public class VideoPlayRecyclerViewAadpter extends BaseQuickAdapter<shortvideoInfo,BaseViewHolder>{
    /**
     * The last player started, either by playFirstItemVideo or by binding at currentPosition; it
     * is paused before the next start in playFirstItemVideo.
     */
    PLVideoTextureView currentVideo;
    BitmapUtils bitmapUtils;
    private RecyclerView recyclerView;
    /**
     * Never changes from its default 0, so only the row bound at adapter position 0 auto-starts
     * during binding.
     */
    private int currentPosition;

    /**
     * Applied as the height of each row's container in bindItem.
     */
    private int itemHeight;   // item的高度

    protected VideoPlayRecyclerViewAadpter() {
        // Passes 0 as the layout id to BaseQuickAdapter.
        super(0);
    }

    @Override
    public void convert(BaseViewHolder helper, shortvideoInfo item) {
        bindItem(helper, item);
    }

    public void playFirstItemVideo(int firstItemPosition){
        // 先暂停上一个视频
        if(currentVideo!=null){
            currentVideo.pause();
        }
        // The previous video is paused first, so an early return still leaves nothing playing.
        if (recyclerView == null || recyclerView.getChildCount() == 0) {
            return;
        }

        // The firstItemPosition argument is not read. This always takes the first child currently
        // attached to recyclerView, not adapter position 0; with none yet, bindItem starts
        // position 0. The child must contain the pause icon.
        PLVideoTextureView firstVideoView = (PLVideoTextureView) recyclerView.getChildAt(0).findViewById(R.id.play);
        ImageView pauseIcon = (ImageView) recyclerView.getChildAt(0).findViewById(R.id.iv_recomment_pause);

        if(firstVideoView!=null){
            firstVideoView.setLooping(true);
            if(pauseIcon.getVisibility() == View.VISIBLE)
                pauseIcon.setVisibility(View.GONE);
            firstVideoView.start();
            currentVideo = firstVideoView;
            // A new Handler binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread; the ad layout is revealed 2 s later.
            final LinearLayout vodLayout = (LinearLayout) recyclerView.getChildAt(0).findViewById(R.id.layout_video_vod);
            // 延时显示广告跳转布局
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    vodLayout.setVisibility(View.VISIBLE);
                }
            },2*1000);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void setNewData(@Nullable List<shortvideoInfo> data) {
        super.setNewData(data);
        // Restarts playback from the first attached child whenever the data is replaced.
        playFirstItemVideo(0);
    }

    protected void bindItem(final BaseViewHolder helper, shortvideoInfo item) {
        // 用户头像和视频封面
        ImageView headPortraitImg = helper.getView(R.id.videouser_img);
        bitmapUtils.display(headPortraitImg,item.getHeadPortrait());
        final ImageView coverImg = helper.getView(R.id.shortdefault_img);
        bitmapUtils.display(coverImg,item.getVideoImg());

        // 视频用户和简介
        helper.setText(R.id.videouser_name, item.getUserName())
                .setText(R.id.videouser_context, item.getName())
                .setText(R.id.likeNumber, (item.getLikeNumber()!=null && !item.getLikeNumber().equals("0")) ? item.getLikeNumber() : "喜欢")
                .setText(R.id.commentNumber, (item.getCommentNumber()!=null && !item.getCommentNumber().equals("0")) ? item.getCommentNumber() : "评论")
                .setText(R.id.shareNumber, (item.getShareNumber()!=null && !item.getShareNumber().equals("0")) ? item.getShareNumber() : "分享")
                .addOnClickListener(R.id.layout_video_vod)     // 广告布局点击事件
                .addOnClickListener(R.id.shortdefault_img)     // 视频播放事件监听
                .addOnClickListener(R.id.layout_like)          // 喜欢功能监听
                .addOnClickListener(R.id.layout_comment)       // 评论功能监听
                .addOnClickListener(R.id.layout_share);        // 分享功能监听

        final LinearLayout vodBtn = helper.getView(R.id.layout_video_vod);
        // Hidden on every bind; only playFirstItemVideo's delayed job shows it again.
        vodBtn.setVisibility(View.INVISIBLE);                  // 广告跳转布局
        // Every row is forced to full width and to itemHeight tall.
        LinearLayout.LayoutParams layoutParams01 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        RelativeLayout rl01 = helper.getView(R.id.relativeyout);
        rl01.setLayoutParams(layoutParams01);

        // 加载播放视频
        final PLVideoTextureView videoPlayView = helper.getView(R.id.play);
        // The path is set on every bind, and the cover is hidden once the player reports it is
        // prepared.
        videoPlayView.setVideoPath(item.getUrl());
        videoPlayView.setDisplayAspectRatio(1);
        videoPlayView.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int i) {
                // 视频资源准备就绪回调
                coverImg.setVisibility(View.GONE);
            }
        });

        int adapterPosition = helper.getAdapterPosition();
        // Binding the row at currentPosition starts it right away; every other bound row is
        // paused.
        if (currentPosition == adapterPosition){
            currentVideo = videoPlayView;
            videoPlayView.setLooping(true);
            videoPlayView.start();
        } else {
            videoPlayView.pause();
        }
    }
}
