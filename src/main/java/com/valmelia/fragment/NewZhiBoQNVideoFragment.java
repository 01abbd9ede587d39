/*
 * Builds a vertical list of live channels from a JSON string cached under "zhibo_all" in the
 * "user" preferences, and chooses which channels to show from the position argument and a stored
 * list-mode value. When a returning activity reports result code 1002, it starts a chain of
 * network calls: validateLogin (only when the validate-login flag is "1"), then fetchToken, then
 * submitScore. submitScore stores the decoded score values in preferences and may show a popup.
 * liveList and itemList are static, so all instances share them, and each call to loadLiveData
 * replaces liveList.
 */
package com.valmelia.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.adapter.NewZhiboQNListAdapter;
import com.valmelia.add.common.utils.JsonUtils;
import com.valmelia.bean.LiveInfo;
import com.valmelia.bean.Liveiteminfo;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.bean.ValidateLoginBean;
import com.valmelia.qnvideo.widget.MediaController;
import com.valmelia.qnvideo.widget.PlayConfigView;
import com.valmelia.util.AppUtils;
import com.valmelia.util.CheckTokenUtils;
import com.valmelia.util.ExitActivityUtil;
import com.valmelia.util.WebUtils;
import com.valmelia.util.show_score;
import com.valmelia.xinfu.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.CryptoUtils;
import unnamed.LogUtil;
import unnamed.UserPrefs;
import unnamed.JsonParser;
import unnamed.GestureHandler;

/**
 * Acts as the click, touch and full-screen listener for its own views and for the list adapter it
 * creates.
 */
public class NewZhiBoQNVideoFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, NewZhiboQNListAdapter.OnFullScreenListener {

    View rootView;
    private int screenWidth;
    private RecyclerView videoList;
    private FrameLayout fullScreenGroup;
    private PlayConfigView playConfigView;
    private NewZhiboQNListAdapter adapter;
    private GestureDetector gestureDetector;

    int currentTabIndex = 0;
    /**
     * Read from the "position" argument in onCreateView; loadLiveData uses it to pick which
     * channels to list.
     */
    private int position = 0;
    /**
     * 直播间列表数据
     */
    public static ArrayList<LiveInfo> liveList;
    /**
     * 所有大类下的直播频道，不分大类
     */
    public static ArrayList<Liveiteminfo> itemList;

    Context context = null;
    WebUtils webUtils = new WebUtils();

    /**
     * Stores the position in the fragment arguments so that it is still there when the fragment is
     * recreated; onCreateView reads it back.
     */
    public static NewZhiBoQNVideoFragment newInstance(int position) {
        NewZhiBoQNVideoFragment fragment = new NewZhiBoQNVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_newzhibo_qn,
                container, false);
        screenWidth = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();
        // Requires that the fragment was built through newInstance, since this is the only place
        // the arguments are set.
        position = getArguments().getInt("position");
        // initViews ends by calling loadLiveData, so the list adapter is attached before the view
        // is returned.
        initViews(rootView);
        return rootView;
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initViews(View view) {

        videoList = (RecyclerView) view.findViewById(R.id.video_list);
        fullScreenGroup = (FrameLayout) view
                .findViewById(R.id.full_screen_group);
        fullScreenGroup.setVisibility(View.GONE);
        playConfigView = (PlayConfigView) view
                .findViewById(R.id.play_config_view);

        ImageButton moreImage = (ImageButton) view
                .findViewById(R.id.more_image_btn);
        moreImage.setOnClickListener(this);

        ImageButton backImage = (ImageButton) view
                .findViewById(R.id.back_image_btn);
        backImage.setOnClickListener(this);

        ImageButton shortImage = (ImageButton) view
                .findViewById(R.id.screen_short_image);
        shortImage.setOnClickListener(this);

        // onTouch returns true for this view, so it consumes all of its touch events.
        playConfigView.setOnTouchListener(this);
        // RecyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false);
        videoList.setLayoutManager(linearLayoutManager);
        // Tells the RecyclerView that its own size does not depend on the adapter contents.
        videoList.setHasFixedSize(true);
        gestureDetector = new GestureDetector(new GestureHandler(getActivity()));
        // Runs after the layout manager is set, because loadLiveData attaches an adapter to
        // videoList right away.
        loadLiveData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait, including undefined, takes the landscape path.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showPortraitLayout();
        } else {
            showLandscapeLayout();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.more_image_btn:

                break;

            case R.id.back_image_btn:

                break;

            case R.id.screen_short_image:

                break;

            default:
                break;
        }
        // Runs after the switch for every clicked view and reports the click to the analytics SDK.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event; every other id returns false so normal touch handling
        // goes on.
        switch (v.getId()) {

            case R.id.play_config_view:

                return true;

            case R.id.media_controller:

                break;

            default:
                break;
        }

        return false;
    }

    /**
     * 加载直播数据
     */

    public void loadLiveData() {
        String data = "";
        SharedPreferences sp = getActivity().getSharedPreferences(
                "user", Context.MODE_PRIVATE);
        // Falls back to an empty string when nothing has been cached yet.
        data = sp.getString("zhibo_all", "");

        LogUtil.log("直播数据：" + data);

        try {
            // Replaces the shared static list. A JSONException is caught below and swallowed,
            // which leaves the list with no adapter.
            liveList = JsonParser.parseLiveList(data);
            // With no categories there is nothing to show, so no adapter is set.
            if(liveList.size()==0){
                return;
            }
            // In mode "1" the position is a direct index into liveList, so position 2 shows the
            // channels of liveList.get(2). The position must therefore be smaller than
            // liveList.size().
            if (UserPrefs.getLiveListMode(getActivity()).equals("1")) {
                adapter = new NewZhiboQNListAdapter(liveList.get(position).getChannelList());
                adapter.setOnFullScreenListener(this);
                videoList.setAdapter(adapter);
            } else {
                // In the other modes, position 0 is an extra tab that shows every channel of every
                // category. Position n maps to liveList.get(n - 1), so position 1 shows the first
                // category.
                if (position == 0) {
                    // itemList is rebuilt only by the instance at position 0; instances at other
                    // positions leave the shared list unchanged.
                    itemList = new ArrayList<Liveiteminfo>();
                    for (int i = 0; i < liveList.size(); i++) {
                        for (int j = 0; j < liveList.get(i).getChannelList()
                                .size(); j++) {
                            // Copies six fields into a new object for each channel. Categories
                            // keep their order, and so do the channels within each category.
                            Liveiteminfo infomation = new Liveiteminfo();

                            infomation
                                    .setChaId(liveList.get(i).getChannelList()
                                            .get(j).getChaId());
                            infomation.setDescription(liveList.get(i)
                                    .getChannelList().get(j).getDescription());
                            infomation.setItemVo(liveList.get(i)
                                    .getChannelList().get(j).getItemVo());
                            infomation.setName(liveList.get(i).getChannelList()
                                    .get(j).getName());
                            infomation.setPath(liveList.get(i).getChannelList()
                                    .get(j).getPath());
                            infomation.setUrl(liveList.get(i).getChannelList()
                                    .get(j).getUrl());

                            itemList.add(infomation);
                        }

                    }

                    adapter = new NewZhiboQNListAdapter(itemList);
                } else {
                    adapter = new NewZhiboQNListAdapter(liveList.get(position - 1).getChannelList());
                }
                // Registers this fragment so the adapter can report full-screen requests through
                // onFullScreen.
                adapter.setOnFullScreenListener(this);
                videoList.setAdapter(adapter);
            }
        } catch (JSONException e) {

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log("收到回调" + resultCode);
        // 分享后获取积分
        if (resultCode == 1002) {
            // The extras are read from data, which must be non-null whenever resultCode is 1002.
            String type = data.getStringExtra("shareType");

            String shareURL = data.getStringExtra("shareURL");
            SharedPreferences sharedPreferences = getActivity()
                    .getSharedPreferences("user", Context.MODE_PRIVATE);
            // The score flow goes on only when a user id is stored, that is, for a logged-in user.
            if (!TextUtils
                    .isEmpty(UserPrefs.getUserId(getActivity()))) {
                final String appKey = AppConfig.appKey;
                // With the flag set to "1", validateLogin runs first and calls fetchToken(1) only
                // when it succeeds. Otherwise the token is requested straight away. Type 1 is the
                // share event.
                if (!TextUtils.isEmpty(UserPrefs.getValidateLoginFlag(getActivity())) &&
                        "1".equals(UserPrefs.getValidateLoginFlag(getActivity()))) {
                    validateLogin(getActivity(), 1);
                } else {
                    fetchToken(1);
                }

            }
        }
    }

    /**
     * 积分记录跟上传
     *
     * @param token
     * @param userId
     * @param visNumber 事件编号
     */
    public void submitScore(String token, String userId, String visNumber) {
        // Posts the token and the encoded fields. The app key is sent in both vsInData2 and
        // vsInData19. fetchToken passes "3" as visNumber for a share.
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("vsInData0", CryptoUtils.encode(visNumber));
        params.addBodyParameter("vsInData1", CryptoUtils.encode(userId));
        params.addBodyParameter("vsInData2", CryptoUtils.encode(AppConfig.appKey));
        params.addBodyParameter("vsInData18", CryptoUtils.encode(AppUtils.getAppVersionName(getActivity())));
        params.addBodyParameter("vsInData19", CryptoUtils.encode(AppConfig.appKey));
        // The event type is added to scoreUrl as an extra query parameter joined with "&".
        http.send(HttpRequest.HttpMethod.POST, AppConfig.scoreUrl + "&vsDtype=100", params,
                new RequestCallBack<String>() {

                    // Holds the parsed response for the success handler below.
                    private UpdateInfo updateInfo;

                    // Network failures end the flow; no score is stored and no message is shown.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // The response can arrive after the fragment has been detached, when
                        // getActivity() returns null, so the method returns before it touches
                        // preferences.
                        if (getActivity() == null) {
                            return;
                        }
                        SharedPreferences sharedPreferences = getActivity()
                                .getSharedPreferences("user", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences
                                .edit();
                        LogUtil.log("arg0.result:" + arg0.result);
                        try {
                            updateInfo = JsonParser.parseUpdateInfo(arg0.result);
                            if (updateInfo.getVnResult().equals("0")) {
                                // Both values are decoded before they are saved, so preferences
                                // hold plain strings, for example "120" as the total and "5" as
                                // the points just earned.
                                editor.putString("score", CryptoUtils.decode(updateInfo.getVsOutData0()));
                                editor.putString("get_score", CryptoUtils.decode(updateInfo.getVsOutData1()));// 获取积分的数值
                                editor.apply();
                                // The score is already saved before this point. If the decoded value
                                // does not parse as an integer, the catch only logs and no popup
                                // is shown.
                                try {
                                    // vnResult 为 0 表示调用成功
                                    // vsOutData1 返回值：获取的积分数值
                                    if (Integer.parseInt(CryptoUtils.decode(updateInfo.getVsOutData1())) > 0) {
                                        // 调用提示积分成功弹出框
                                        if (getActivity() != null) {
                                            // The popup appears only when the earned value is
                                            // above zero: "5" shows it, while "0" or a negative
                                            // value does not.
                                            show_score.showPopWindows(getActivity(), rootView, CryptoUtils.decode(updateInfo.getVsOutData1()), false);
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtil.log("展示积分获取异常");
                                }
                            }
                        } catch (JSONException e) {
                            LogUtil.log("分享获取积分成功解析异常");
                        }

                    }

                });
    }

    /**
     * token接口
     *
     * @param type 事件类型
     */
    public void fetchToken(final int type) {
        // Asks for a fresh token with a GET request. The response must be JSON, with the token and
        // userId inside an optional "data" object.
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, AppConfig.tokenUrl,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.log("获取token失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        String result = info.result;
                        LogUtil.log("获取token成功");
                        try {
                            String token = "", userId = "";
                            String returnCode = "", returnMsg = "";
                            JSONObject jo = new JSONObject(result);
                            // Fields that are null or missing become empty strings instead of
                            // throwing.
                            returnCode = jo.isNull("returnCode") ? ""
                                    : jo.getString("returnCode");
                            returnMsg = jo.isNull("returnMsg") ? ""
                                    : jo.getString("returnMsg");
                            JSONObject data = jo.isNull("data") ? null : jo
                                    .getJSONObject("data");
                            // With no data object or an empty token, the chain stops here without
                            // any message.
                            if (data != null) {
                                token = data.isNull("token") ? "" : data
                                        .getString("token");
                                userId = data.isNull("userId") ? "" : data
                                        .getString("userId");
                                if (!TextUtils.isEmpty(token)) {
                                    // The raw token is combined with the app key before it is sent
                                    // on as the request token.
                                    String uToken = CryptoUtils.encodeToken(token,
                                            AppConfig.appKey);
                                    // Only type 1 leads to a follow-up call; any other type ends
                                    // the chain here.
                                    switch (type) {
                                        case 1: // 分享
                                            // Passes the user id stored on the device, not the
                                            // userId parsed from this response.
                                            submitScore(
                                                    uToken,
                                                    UserPrefs.getUserId(getActivity()),
                                                    "3");// 分享
                                            break;

                                        default:
                                            break;
                                    }

                                }
                            }
                        } catch (JSONException e) {
                            LogUtil.log("获取token失败");
                        }
                    }
                });

    }

    /**
     * token验证
     *
     * @param type 类型
     */
    public void validateLogin(final Context mContext, final int type) {
        // Posts the stored fresh token, user id and user agent. A success continues to fetchToken
        // with the same type.
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("freshToken", UserPrefs.getFreshToken(mContext));
        params.addBodyParameter("userId", UserPrefs.getUserId(mContext));
        params.addBodyParameter("userAgent", UserPrefs.getUserAgent(mContext));
        http.send(HttpRequest.HttpMethod.POST, AppConfig.validateLoginUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        ValidateLoginBean vlb = JsonUtils.jsonObject(ValidateLoginBean.class, info.result);
                        // A return code of "0" counts as a valid login. Any other code, or a
                        // response that cannot be parsed into the bean, shows the server message
                        // when there is one and then calls ExitActivity.
                        if (vlb != null && "0".equals(vlb.getReturnCode())) {
                            fetchToken(type);
                        } else {
                            if (vlb != null && vlb.getReturnMsg() != null) {
                                CheckTokenUtils.ShowToastMsg(mContext, vlb.getReturnMsg());
                            }
                            ExitActivityUtil.ExitActivity(mContext);
                        }
                    }
                });
    }

    /**
     * 竖屏模式界面布局
     */
    private void showPortraitLayout() {

    }

    /**
     * 横屏模式界面布局
     */
    private void showLandscapeLayout() {

    }

    /**
     * 全屏回调
     *
     * @param videoView
     * @param mediaController 视频播放控制器
     */
    @Override
    public void onFullScreen(PLVideoTextureView videoView, MediaController mediaController) {
        // Returns at once when there is no video view.
        if (null == videoView) {
            return;
        }

    }

    /**
     * Each of these lifecycle overrides calls super first and then reports the event to the
     * analytics SDK.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
