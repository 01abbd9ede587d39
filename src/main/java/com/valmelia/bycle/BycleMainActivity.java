/*
 * Shows the user's vehicle list and relays per-vehicle commands. onCreate reads appid and
 * userPhone from the launching intent, then builds the views and an adapter over carList. Each
 * onResume and each swipe-to-refresh calls loadCarList, which POSTs to the server and, on a "200"
 * resCode, refills carList and notifies the adapter. ActivityHandler is handed to the adapter and
 * to CarCommandTask; messages reaching it either send a command for the CarInfo in msg.obj or
 * reload the list. onResume and onPause emit paired start and end analytics page events.
 */
package com.valmelia.bycle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allyes.analytics.data.message.PageEvent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valmelia.activity.BaseActivity;
import com.valmelia.util.Monitor;
import com.valmelia.xinfu.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CarCommandTask;
import unnamed.CarInfo;
import unnamed.CarListAdapter;
import unnamed.AppHelper;
import unnamed.Urls;
import unnamed.UserPrefs;
import unnamed.PageType;

public class BycleMainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    /**
     * Refers to the activity only through a WeakReference, so the adapter and command tasks that
     * receive it do not pin the activity in memory.
     */
    ActivityHandler handler = new ActivityHandler(this);
    ArrayList<CarInfo> carList;
    ListView listView;
    CarListAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    /**
     * Replaced in initData; getStringExtra returns null when the extra is absent, so appId and
     * userPhone may end up null rather than empty.
     */
    String appId="";
    String userPhone = "";
    private RelativeLayout progressLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bycle_main);
        AppHelper.init(this);

        // initData must run before initViews, because the adapter is constructed with carList and
        // appId, which initData sets.
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume(); // Always call the superclass method first
        AppHelper.getInstance().initSystemBar(this);
        // Runs on every resume, including the first, after initViews has set progressLayout and
        // refreshLayout, which loadCarList needs.
        loadCarList();
        PageEvent pub = Monitor.GetPublicPageEvent(PageType.ELECTROMOBILE.getPageCode(), null, null, null);
        PageEvent pri = Monitor.GetPrivatePageEvent(PageType.ELECTROMOBILE.getPageCode(), null, null, null,
                null, null);
        // Pairs with the "end" event in onPause; both are built the same way from the
        // ELECTROMOBILE page code and name.
        Monitor.PageEvent(this, "start", PageType.ELECTROMOBILE.getPageName(), pub, pri);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageEvent pub = Monitor.GetPublicPageEvent(PageType.ELECTROMOBILE.getPageCode(), null, null, null);
        PageEvent pri = Monitor.GetPrivatePageEvent(PageType.ELECTROMOBILE.getPageCode(), null, null, null,
                null, null);
        Monitor.PageEvent(this, "end", PageType.ELECTROMOBILE.getPageName(), pub, pri);
    }


    private void initData() {
        carList = new ArrayList<CarInfo>();
        appId = getIntent().getStringExtra("appid");
        userPhone = getIntent().getStringExtra("userPhone");
    }

    private void initViews() {
        ImageView ivBack = (ImageView) findViewById(R.id.back);
        TextView tvTitle = (TextView) findViewById(com.daasuu.ei.R.id.title);
        ivBack.setOnClickListener(this);
        tvTitle.setText("安全防盗");
        // color_tbt is not declared here, so it comes from BaseActivity; the back icon and the
        // title share it.
        ivBack.setColorFilter(color_tbt);
        tvTitle.setTextColor(color_tbt);
        progressLayout = (RelativeLayout) findViewById(R.id.public_pro_relative);
        // Starts hidden; loadCarList makes it visible for each request and every callback path
        // hides it again.
        progressLayout.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.mListView);
        adapter = new CarListAdapter(carList, this, appId, handler);
        listView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
        // Runs for every click, including the back click after finish() has been requested.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Static so it holds no implicit reference to the activity. Once the activity has been
     * collected, incoming messages are dropped without effect.
     */
    static class ActivityHandler extends Handler {
        private WeakReference<BycleMainActivity> activityRef;

        private ActivityHandler(BycleMainActivity activity) {
            activityRef = new WeakReference<BycleMainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BycleMainActivity activity = activityRef.get();
            if (activity != null) {
                // Codes without a case are ignored. For 2000 to 2002, msg.obj must be a CarInfo,
                // because sendCommand casts it.
                switch (msg.what) {
                    case 2000://准备设防
                        activity.sendCommand(msg.obj, "准备设防");
                        break;
                    case 2001://取消设防
                        activity.sendCommand(msg.obj, "取消设防");
                        break;
                    case 2002://取消报警
                        activity.sendCommand(msg.obj, "取消报警");
                        break;
                    case 3005://刷新列表
                        activity.loadCarList();
                        break;

                }
            }
        }
    }

    /**
     * The label string is passed unchanged to CarCommandTask along with appId and this activity's
     * handler. A non-CarInfo obj throws ClassCastException at the cast.
     */
    public void sendCommand(Object obj, final String msg) {
        CarInfo carInfo = (CarInfo) obj;
        CarCommandTask sendcommand = new CarCommandTask(this, msg, appId, handler, carInfo);
        sendcommand.send();

    }

    /**
     * Shows both the progress overlay and the swipe indicator. Each path of the callback (failure,
     * non-200 success, parsed success, exception) turns both off again.
     */
    public void loadCarList() {
        progressLayout.setVisibility(View.VISIBLE);

        String loadCarListUrl = UserPrefs.getServerUrl(this) + Urls.CAR_LIST;
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The body key is apid, while the intent extra is read as appid.
        params.addBodyParameter("apid", appId);
        params.addBodyParameter("userPhone", userPhone);
        refreshLayout.setRefreshing(true);
        utils.send(HttpRequest.HttpMethod.POST, loadCarListUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String message) {
                refreshLayout.setRefreshing(false);
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                progressLayout.setVisibility(View.GONE);
                try {
                    JSONObject jObject = new JSONObject(response.result);
                    String resCode = "";
                    if (jObject.has("resCode")) {
                        resCode = jObject.optString("resCode");
                    }

                    // A missing resCode stays "" and, like any code other than "200", leaves the
                    // current list untouched while still stopping the refresh indicator.
                    if (resCode != null && resCode.equals("200")) {
                        // Elements are parsed into a separate list, so a failure on any element
                        // jumps to the catch before carList is cleared and the previous entries
                        // stay on screen.
                        ArrayList<CarInfo> parsed = new ArrayList<CarInfo>();

                        // getJSONArray throws when carInfo is absent, before the list is touched.
                        JSONArray cars = jObject.getJSONArray("carInfo");
                        for (int i = 0; i < cars.length(); i++) {
                            // If an element is not a JSON object, the cast throws, and that is
                            // also caught below.
                            JSONObject c = (JSONObject) cars.get(i);
                            CarInfo car = new CarInfo();
                            // Each field defaults to "" when its key is absent; for example,
                            // {"carName":"A"} yields carName "A" and every other field "". The
                            // owner name is read from the key ownerNam.
                            car.setCarName(c.has("carName") ? c.getString("carName") : "");
                            car.setOwnerName(c.has("ownerNam") ? c.getString("ownerNam") : "");
                            car.setCarNumber(c.has("carNumber") ? c.getString("carNumber") : "");
                            car.setCarPhoto(c.has("carPhoto") ? c.getString("carPhoto") : "");
                            car.setTypeId(c.has("typeId") ? c.getString("typeId") : "");
                            car.setCarColor(c.has("carColor") ? c.getString("carColor") : "");
                            car.setBrand(c.has("brand") ? c.getString("brand") : "");
                            car.setRfidNo(c.has("rfidNo") ? c.getString("rfidNo") : "");
                            car.setLastLocation(c.has("lastLocation") ? c.getString("lastLocation") : "");
                            car.setLastTime(c.has("lastTime") ? c.getString("lastTime") : "");
                            car.setState(c.has("state") ? c.getString("state") : "");
                            car.setDescribe(c.has("describe") ? c.getString("describe") : "");
                            car.setElectricity(c.has("electricity") ? c.getString("electricity") : "");
                            parsed.add(car);
                        }
                        // Refilled in place rather than reassigned, because the adapter was
                        // constructed with this list instance.
                        carList.clear();
                        carList.addAll(parsed);
                        adapter.notifyDataSetChanged();
                    }
                    refreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    progressLayout.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The swipe gesture reloads through the same path as onResume, so the indicator set by the
        // gesture is cleared by loadCarList's callback.
        loadCarList();
    }
}
