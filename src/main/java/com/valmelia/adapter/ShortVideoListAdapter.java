/*
 * Drives a vertical feed of short videos in a RecyclerView. Each row binds a shortvideoInfo to a
 * PLVideoTextureView along with its cover, author, channel, address and counters. Like, comment,
 * share, follow, replay and share-prompt events go to one OnItemClickListener, together with the
 * row position. Playback is driven from outside: the most recently attached holder becomes
 * currentHolder, and a caller then invokes playCurrentVideo, pauseCurrentVideo or
 * resetCurrentVideo, while detaching a row stops its player. One Handler carries both the
 * tap-versus-double-tap logic and the delayed ad-layout and share-icon work, and playCurrentVideo
 * clears all of its pending work first.
 */
package com.valmelia.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allyes.analytics.data.message.CountEvent;
import com.bumptech.glide.Glide;
import com.doublefi123.diary.widget.CircularImage;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.valmelia.bean.shortvideoInfo;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.util.Monitor;
import com.valmelia.util.Utils_qn;
import com.valmelia.util.WIntegerUtils;
import com.valmelia.view.FavorLayout;
import com.valmelia.view.MonIndicator;
import com.valmelia.xinfu.R;

import java.util.ArrayList;

import unnamed.OnItemClickListener;
import unnamed.LogUtil;
import unnamed.StringUtil;
import unnamed.CountEventType;

public class ShortVideoListAdapter extends RecyclerView.Adapter<ShortVideoListAdapter.ViewHolder> {
    private Context context;
    private ArrayList<shortvideoInfo> videoInfos;
    /**
     * Holder that playCurrentVideo, pauseCurrentVideo and resetCurrentVideo act on; it is replaced
     * by onHolderAttached and setCurrentHolder, and the delayed runnables in playCurrentVideo read
     * it when they fire, not when they are posted, so they act on whichever holder is current by
     * then.
     */
    private ViewHolder currentHolder;
    /**
     * Set together with currentPauseIcon on every favorLayout tap, before the delayed runnable
     * reads them, so a toggle always hits the row tapped last.
     */
    private PLVideoTextureView currentVideoView;   // 记录当前播放视频的VideoView
    private ImageView currentPauseIcon;            // 当前的播放、暂停图标view
    private long lastClickTime = 0;                // 记录上一次点击时间
    /**
     * Becomes true on a first tap and returns to false either when the 300 ms runnable toggles
     * playback or when a second tap within 300 ms turns the gesture into a like.
     */
    private boolean clickPending = false;          // 是否有待处理的点击事件, true: 等待处理, false: 没有待发生的点击事件
    /**
     * Read only when each ViewHolder is built, so a change affects only holders created
     * afterwards; with the false the constructor sets, every holder hides its follow button.
     */
    private boolean showConcernButton = false;     // 是否显示关注按钮

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1001){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A second tap within the window has already cleared clickPending, so this
                        // runnable then does nothing and the double tap never pauses the video.
                        if(clickPending){
                            if(currentVideoView.isPlaying()){
                                currentVideoView.pause();
                                currentPauseIcon.setVisibility(View.VISIBLE);
                            }else{
                                currentVideoView.start();
                                currentPauseIcon.setVisibility(View.GONE);
                            }
                            clickPending = false;
                        }
                    }
                },300);
            }else{
            }
        }

        ;
    };

    private final BitmapUtils bitmapUtils;

    private OnItemClickListener itemClickListener = null;   // 点赞、评论、分享的点击监听
    private DisplayImageOptions displayOptions;

    /**
     * videoInfos must be non-null, because getItemCount and binding index it directly without a
     * check.
     */
    public ShortVideoListAdapter(ArrayList<shortvideoInfo> videoInfos, Context context) {
        this.context = context;
        this.showConcernButton = false;
        bitmapUtils = new BitmapUtils(context);
        this.videoInfos = videoInfos;
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo_qczl_a)
                .showImageForEmptyUri(R.drawable.logo_qczl_a)
                .showImageOnFail(R.drawable.logo_qczl_a)
                .cacheInMemory(true)
                .considerExifParams(true)
                .build();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Swaps the list without notifying RecyclerView, so the caller must trigger a refresh;
     * refreshVideoList below does both steps.
     */
    public void setVideoList(ArrayList<shortvideoInfo> videoInfos){
        this.videoInfos = videoInfos;
    }

    public void refreshVideoList(ArrayList<shortvideoInfo> videoInfos){
        this.videoInfos = videoInfos;
        this.notifyDataSetChanged();
    }

    public ViewHolder createVideoHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videoplay, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Fills a recycled holder from videoInfos at position and wires its click listeners. Every
     * listener captures this position as final, so it reports the index at bind time.
     */
    public void bindVideoHolder(final ViewHolder holder, final int position) {
        shortvideoInfo videoInfo = videoInfos.get(position);
        holder.videoUrl = videoInfo.getUrl();
        holder.coverUrl = videoInfo.getVideoImg();
        bitmapUtils.display(holder.userAvatar,videoInfo.getHeadPortrait());
        // The cover is requested through BitmapUtils and then again through Glide into the same
        // ImageView.
        bitmapUtils.display(holder.coverImage, holder.coverUrl);
        Glide.with(context)
             .load(holder.coverUrl)
             .into(holder.coverImage);
        holder.userName.setText(videoInfo.getUserName());
        holder.userDesc.setText(videoInfo.getName());
        holder.rootView.setTag(position);
        holder.videoView.setLooping(true);
        if(videoInfo.isLike()){
            holder.likeButton.setChecked(true);
        }else{
            holder.likeButton.setChecked(false);
        }

        // playCurrentVideo's timed animation swaps this icon on the current holder, and holders
        // are reused, so each bind puts the default image back.
        holder.shareIcon.setImageResource(R.drawable.shortvideo_shaare);    // 还原分享按钮图标

        // 频道名称处理
        if(videoInfo.getEditionId().equals("1") && videoInfo.getEditionName().equals("用户自拍")){
            holder.channelLayout.setBackgroundResource(R.drawable.bg_shortvideo_channel_layout);
            holder.channelLayout.setVisibility(View.GONE);
            // In this branch an empty area hides only addressLayout and leaves addressIcon's
            // visibility as the recycled row had it.
            if(TextUtils.isEmpty(videoInfo.getAreaName())){
                holder.addressName.setText(videoInfo.getAreaName());
                holder.addressLayout.setVisibility(View.GONE);
            }else{
                holder.addressLayout.setVisibility(View.VISIBLE);
                holder.addressIcon.setVisibility(View.VISIBLE);
                holder.addressName.setText(videoInfo.getAreaName());
            }
        }else if(videoInfo.getEditionName()!=null && !videoInfo.getEditionName().equals("")){
            if(videoInfo.getEditionName().equals("广告")){
                holder.jinghaoIcon.setVisibility(View.GONE);
                holder.channelLayout.setBackgroundResource(R.drawable.bg_shortvideo_channel_layout_vod);
                // Ads hide the address row even when an area name is present; the text is still
                // set so it is ready if the row is reused.
                holder.addressLayout.setVisibility(View.GONE);
                holder.addressIcon.setVisibility(View.GONE);
                holder.addressName.setText(videoInfo.getAreaName());
            }else{
                holder.jinghaoIcon.setVisibility(View.VISIBLE);
                holder.channelLayout.setBackgroundResource(R.drawable.bg_shortvideo_channel_layout);
                if(TextUtils.isEmpty(videoInfo.getAreaName())){
                    holder.addressName.setText(videoInfo.getAreaName());
                    holder.addressLayout.setVisibility(View.GONE);
                    holder.addressIcon.setVisibility(View.GONE);
                }else{
                    holder.addressLayout.setVisibility(View.VISIBLE);
                    holder.addressIcon.setVisibility(View.VISIBLE);
                    holder.addressName.setText(videoInfo.getAreaName());
                }
            }
            // Reached for every non-empty edition name, ad or not, so the badge text always
            // matches the current item.
            holder.channelLayout.setVisibility(View.VISIBLE);
            holder.channelName.setText(videoInfo.getEditionName());
        }else{
            holder.channelLayout.setBackgroundResource(R.drawable.bg_shortvideo_channel_layout);
            holder.channelLayout.setVisibility(View.GONE);
            if(TextUtils.isEmpty(videoInfo.getAreaName())){
                holder.addressName.setText(videoInfo.getAreaName());
                holder.addressLayout.setVisibility(View.GONE);
                holder.addressIcon.setVisibility(View.GONE);
            }else{
                holder.addressLayout.setVisibility(View.VISIBLE);
                holder.addressIcon.setVisibility(View.VISIBLE);
                holder.addressName.setText(videoInfo.getAreaName());
            }
        }

        // 各种信息的数量
        holder.seeNumberText.setText((!TextUtils.isEmpty(videoInfo.getSeeNumber()) && !videoInfo.getSeeNumber().equals("0")) ? WIntegerUtils.SeeNum2String(videoInfo.getSeeNumber()) : "1");
        // An empty or "0" count shows the action label instead of a number. For example,
        // likeNumber "0" shows "喜欢" and "12" shows "12". The view count above instead falls back
        // to "1", and non-zero values go through WIntegerUtils.SeeNum2String.
        holder.likeNumberText.setText((!TextUtils.isEmpty(videoInfo.getLikeNumber()) && !videoInfo.getLikeNumber().equals("0")) ? videoInfo.getLikeNumber() : "喜欢");
        holder.commentNumberText.setText((!TextUtils.isEmpty(videoInfo.getCommentNumber()) && !videoInfo.getCommentNumber().equals("0")) ? videoInfo.getCommentNumber() : "评论");
        holder.shareNumberText.setText((!TextUtils.isEmpty(videoInfo.getShareNumber()) && !videoInfo.getShareNumber().equals("0")) ? videoInfo.getShareNumber() : "分享");

        // 设置按钮是否是关注状态
        if(videoInfo.isConcern()){
            // The text is reset on every bind so a recycled row never keeps the previous item's
            // follow state.
            holder.concernButton.setText("已关注");
        }else{
            holder.concernButton.setText("关注");
        }

        // 设置用户喜爱布局的监听事件--播放暂停和喜欢功能
        holder.favorLayout.setOnClickListener(new View.OnClickListener() {
            // Single and double taps on the overlay are told apart with clickPending,
            // lastClickTime and the handler's 300 ms check: a single tap toggles play and pause
            // after the delay, and a double tap adds a heart and reports a like without toggling.
            @Override
            public void onClick(View view) {
                // 设置视频播放、暂停控件
                currentVideoView = holder.videoView;
                currentPauseIcon = holder.pauseIcon;

                // Example: a tap at t=0 sets clickPending and schedules the check for about t=300.
                // A second tap at t=200 falls in the branch below and clears clickPending, so the
                // check finds nothing pending. With no second tap, the check at t=300 pauses or
                // resumes.
                if(!clickPending){
                    clickPending = true;
                    handler.sendEmptyMessage(1001);
                    lastClickTime = System.currentTimeMillis();
                }else if(clickPending && (System.currentTimeMillis() - lastClickTime < 300)){
                    holder.favorLayout.addFavor();
                    if(itemClickListener!=null){
                        itemClickListener.onItemClick(holder.favorLayout, null,holder.likeButton,holder.likeNumberText, position);
                    }

                    clickPending = false;
                    // Re-sending 1001 only posts another check, which does nothing unless a new
                    // first tap has set clickPending again before it runs.
                    handler.sendEmptyMessage(1001);
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        // 喜欢区域监听事件
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(holder.likeLayout,null, holder.likeButton,holder.likeNumberText,position);
                }
            }
        });

        // 喜欢高亮形状监听
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            // Reports likeLayout rather than the button as the clicked view, so the listener
            // handles a tap on the heart exactly like a tap on its surrounding area.
            @Override
            public void onClick(View view) {
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(holder.likeLayout,null, holder.likeButton,holder.likeNumberText,position);
                }
            }
        });

        // 评论区域监听事件
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    // Comment clicks pass the icon and count views but no like button.
                    itemClickListener.onItemClick(holder.commentLayout,holder.commentIcon, null,holder.commentNumberText, position);
                }
            }
        });

        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    // Share passes only the layout; the listener must tell it apart from the other
                    // events by the view.
                    itemClickListener.onItemClick(holder.shareLayout,null,null,null, position);
                }
            }
        });

        // 关注按钮监听器
        holder.concernButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener!=null){
                    // Follow clicks pass only the follow button; the text shown on it is updated
                    // only on the next bind.
                    itemClickListener.onItemClick(holder.concernButton,null, null,null, position);
                }
            }
        });

        // 广告跳转监听
        holder.vodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The jump URL is read from the list at click time using the bound position; an
                // empty URL only logs.
                if(!TextUtils.isEmpty(videoInfos.get(position).getJumpUrl())){
                    JumpInterfaceUtil.setData(context, videoInfos.get(position).getJumpUrl(), null, null);
                }else{
                    LogUtil.log("短视频广告跳转地址为空");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoInfos.size();
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        // Attaching does not start playback; it only resets the row to its cover, with the pause
        // icon and loading indicator hidden, and makes it current.
        onHolderAttached(holder);
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        // Detaching stops playback entirely, so a row that scrolls back in has to be started again
        // through playCurrentVideo.
        releaseHolder(holder);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindVideoHolder(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoHolder(parent, viewType);
    }

    public void onHolderAttached(ViewHolder holder){
        currentHolder = holder;
        holder.pauseIcon.setVisibility(View.GONE);
        holder.coverImage.setVisibility(View.VISIBLE);
        holder.monIndicator.setVisibility(View.GONE);
    }

    public void releaseHolder(ViewHolder holder){
        holder.videoView.stopPlayback();
    }

    /**
     * 设置当前播放的视频Holder
     */
    public void setCurrentHolder(ViewHolder holder){
        // Only records the holder; nothing plays until playCurrentVideo is called.
        currentHolder = holder;
    }

    /**
     *  播放当前视频，记录统计事件，并延时显示广告布局和分享图标动画
     */
    public void playCurrentVideo(){
        // Cancels every pending handler job, including a tap check, a delayed ad reveal and the 15
        // s share animation queued for an earlier video, so none of them fire on the new one.
        handler.removeCallbacksAndMessages(null);
        // When the current player is already running, the method stops here, so the jobs just
        // cleared are not scheduled again.
        if(currentHolder!=null && !currentHolder.videoView.isPlaying()){
            currentHolder.videoView.setVideoPath(currentHolder.videoUrl);
            currentHolder.videoView.start();
            currentHolder.pauseIcon.setVisibility(View.GONE);

            // The holder must have a valid adapter position, since it indexes videoInfos directly.
            int position = currentHolder.getAdapterPosition();
            LogUtil.log("获取位置："+position);
            String title = videoInfos.get(position).getName();
            // The title is cut by StringUtil.truncate with limit 30 before it is used as the
            // content of both count events.
            String content = StringUtil.truncate(title,30) ;

            CountEvent pblicCountEvent = Monitor.GetPublicCountEvent(content, null, null, null);
            CountEvent privateCountEvent = Monitor.GetPrivateCountEvent(content, null, null, null, videoInfos.get(position).getVideoId(), null);
            // The event type's value is turned into a string to serve as the event key for
            // Monitor.CountEvent.
            String str = CountEventType.SHORTVIDEOLIST.getValue() + "";
            Monitor.CountEvent(context, str, pblicCountEvent, privateCountEvent);
            // 播放量
            currentHolder.seeNumberText.setText((!TextUtils.isEmpty(videoInfos.get(position).getSeeNumber()) && !videoInfos.get(position).getSeeNumber().equals("0")) ? WIntegerUtils.SeeNum2String(videoInfos.get(position).getSeeNumber()) : "1");
            // 判断广告链接,设置广告链接布局的显示
            if(!TextUtils.isEmpty(videoInfos.get(position).getJumpUrl())){
                // The ad jump layout appears 2 s after playback starts, and only for items with a
                // jump URL.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentHolder.vodLayout.setVisibility(View.VISIBLE);
                    }
                },2*1000);
            }else{
                currentHolder.vodLayout.setVisibility(View.INVISIBLE);
            }

            // 分享图标缩放切换动画
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Fifteen seconds after start, the share icon shrinks on both axes from 1 to
                    // 0.1 over 500 ms. It then switches to the WeChat image, grows back over
                    // another 500 ms, and finally notifies the listener.
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(createScaleAnimator(currentHolder.shareIcon,"scaleX",1f,0.1f,500,0)).with(createScaleAnimator(currentHolder.shareIcon,"scaleY",1f,0.1f,500,0));
                    animatorSet.start();
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // 切换分享图标出来
                            currentHolder.shareIcon.setImageResource(R.drawable.shortvideoshare_wechat);
                            AnimatorSet animatorSet1 = new AnimatorSet();
                            animatorSet1.play(createScaleAnimator(currentHolder.shareIcon,"scaleX",0.1f,1f,500,0)).with(createScaleAnimator(currentHolder.shareIcon,"scaleY",0.1f,1f,500,0));
                            animatorSet1.start();
                            animatorSet1.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    if(itemClickListener!=null){
                                        // The first view is null and shareIcon comes second, which
                                        // marks this as the timed share prompt; position was
                                        // captured when playback started.
                                        itemClickListener.onItemClick(null,currentHolder.shareIcon, null, null, position);
                                    }
                                }
                            });
                        }
                    });
                }
            },15*1000);
        }
    }

    /**
     * Builds a linear ObjectAnimator that animates the named float property of view from
     * firstValue to secondValue, starting after delay ms and lasting duration ms; for example
     * "scaleX", 1f, 0.1f, 500, 0 shrinks width to a tenth in half a second.
     */
    public ObjectAnimator createScaleAnimator(View view, String property, float firstValue, float secondValue, long duration, long delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, firstValue, secondValue);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * 暂停播放
     */
    public void pauseCurrentVideo(){
        if(currentHolder!=null){
            // Unlike the tap handlers, this leaves the pause icon hidden.
            currentHolder.videoView.pause();
        }
    }

    /**
     * 重置视频
     */
    public void resetCurrentVideo(){
        if(currentHolder!=null){
            // After stopping, the row goes back to showing its cover with the loading indicator
            // hidden, the same look onHolderAttached gives it.
            currentHolder.videoView.stopPlayback();
            currentHolder.coverImage.setVisibility(View.VISIBLE);
            currentHolder.monIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the row's views and the URLs from the last bind. It also configures the player once
     * per inflated row and gives the top overlay its own immediate play and pause toggle.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        // 地址布局
        LinearLayout addressLayout;
        ImageView addressIcon;      // 地址图标
        TextView addressName;

        View topView;
        View rootView;

        PLVideoTextureView videoView;  // 视频播放控件
        ImageView coverImage;
        /**
         * Both are filled on each bind; videoUrl is what playCurrentVideo hands to the player.
         */
        String videoUrl, coverUrl;
        ImageView pauseIcon;   // 播放暂停控件

        // 视频评论、分享view
        LinearLayout vodLayout;             // 广告跳转布局
        LinearLayout channelLayout;
        LinearLayout seeLayout;             // 播放次数布局
        LinearLayout likeLayout;            // 喜欢布局
        LinearLayout commentLayout;         // 评论布局
        LinearLayout shareLayout;           // 分享布局
        // 视频评论、分享icon
        ImageView seeIcon;                   // 播放图标
        ShineButton likeButton;              // 喜欢图标
        ImageView commentIcon;              // 评论图标
        ImageView shareIcon;                // 分享图标
        ImageView jinghaoIcon;              // #号图标
        // 视频评论、分享number
        TextView seeNumberText;
        TextView likeNumberText;
        TextView commentNumberText;
        TextView shareNumberText;
        TextView channelName;               // 频道名称

        FavorLayout  favorLayout;   // 视频播放器上面的点赞布局

        CircularImage userAvatar;
        TextView concernButton;      // 关注按钮
        TextView userName;
        TextView userDesc;
        MonIndicator monIndicator;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            addressLayout = (LinearLayout) view.findViewById(R.id.layout_videoaddress);
            addressIcon = (ImageView) view.findViewById(R.id.img_address);
            addressName = (TextView) view.findViewById(R.id.videoaddressname);
            videoView = (PLVideoTextureView) view.findViewById(R.id.play);
            coverImage = (ImageView) view.findViewById(R.id.cover_image);
            userAvatar = (CircularImage) view.findViewById(R.id.videouser_img);
            userName = (TextView) view.findViewById(R.id.videouser_name);
            concernButton = (TextView) view.findViewById(R.id.name_guanzhu);
            // showConcernButton is read here at construction time, so holders built earlier keep
            // their original visibility.
            if(showConcernButton){
                concernButton.setVisibility(View.VISIBLE);
            }else{
                concernButton.setVisibility(View.GONE);
            }
            userDesc = (TextView) view.findViewById(R.id.videouser_context);
            pauseIcon = (ImageView) view.findViewById(R.id.image_pause_play);
            topView = view.findViewById(R.id.top_view);
            // 可视化点击布局
            seeLayout = (LinearLayout) view.findViewById(R.id.layout_see);
            likeLayout = (LinearLayout) view.findViewById(R.id.layout_like);
            commentLayout = (LinearLayout) view.findViewById(R.id.layout_comment);
            shareLayout = (LinearLayout) view.findViewById(R.id.layout_share);
            // 播放、点赞、评论、分享图标
            seeIcon = (ImageView) view.findViewById(R.id.image_see);
            likeButton = (ShineButton) view.findViewById(R.id.image_like);
            commentIcon = (ImageView) view.findViewById(R.id.image_comment);
            shareIcon = (ImageView) view.findViewById(R.id.image_share);
            // 广告跳转布局
            vodLayout = (LinearLayout) view.findViewById(R.id.layout_video_vod);
            channelLayout = (LinearLayout) view.findViewById(R.id.layout_videochannel);

            favorLayout = (FavorLayout) view.findViewById(R.id.touch_love);
            // 视频评论、分享number
            seeNumberText = (TextView) view.findViewById(R.id.seeNumber);
            likeNumberText = (TextView) view.findViewById(R.id.likeNumber);
            commentNumberText = (TextView) view.findViewById(R.id.commentNumber);
            shareNumberText = (TextView) view.findViewById(R.id.shareNumber);
            jinghaoIcon = (ImageView) view.findViewById(R.id.img_jinghao);
            channelName = (TextView) view.findViewById(R.id.videochannelname);
            monIndicator = (MonIndicator) view.findViewById(R.id.monIndicator);
            int colors[] = new int[]{0xff942909,0xff577B8C,0xff201289,0xff577B8C,0xff38B549};
            monIndicator.setColors(colors);

            // Looping is set here once and again on every bind.
            videoView.setLooping(true);
            videoView.setAVOptions(Utils_qn.createAVOptions());
            videoView.setDisplayAspectRatio(1);
            // The cover doubles as the buffering indicator, so it shows again while the stream
            // stalls.
            videoView.setBufferingIndicator(coverImage);

            videoView.setOnInfoListener(new PLOnInfoListener() {
                @Override
                public void onInfo(int what, int extra) {
                    if(what==3){ // 视频开始渲染
                        coverImage.setVisibility(View.GONE);
                        monIndicator.setVisibility(View.GONE);
                    }else if (what == 8088) { // 视频播放完一次
                        LogUtil.log("播放一次11");
                        if (itemClickListener != null) {
                            LogUtil.log("播放一次222");
                            // Position -1 and the video view as the first argument let the
                            // listener tell a completed loop apart from row clicks.
                            itemClickListener.onItemClick(videoView, null, null, null, -1);
                        }
                    }
                }
            });

            // The top overlay toggles at once, with none of the 300 ms double-tap delay that
            // favorLayout uses.
            topView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(videoView.isPlaying()){
                        videoView.pause();
                        pauseIcon.setVisibility(View.VISIBLE);
                    }else{
                        videoView.start();
                        pauseIcon.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

}
