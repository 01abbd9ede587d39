/*
 * Shows an area's red packets on an AMap view and in a list beneath it, fetched again in every
 * onResume and redrawn by showBags. The list rows, bags and markers are three parallel lists
 * sharing one index, so a row tap and a marker tap both reach openBag with the same position. The
 * title bar gains a wallet link that opens MoneyDetailActivity with the user id as "uid".
 */
package com.valmelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.valmelia_gaode_demo.activity.GetRedBagActivity;
import com.valmelia.valmelia_gaode_demo.activity.MoneyDetailActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import unnamed.LogUtil;
import unnamed.UserPrefs;

/**
 * The treasure-hunt map of an area ("userID", "areaID", "mapKey"): the unopened red packets of the
 * area as markers, listed below the map by shop; a packet opens in GetRedBagActivity, and "我的钱包"
 * shows the treasure balance. The packets come from getBaseUrl + LIST_PATH + areaID as a list of
 * {bagNO, mOMEY, shopName, shopImg, latLonPoint "lat,lng"}.
 */
public class BasicmapActivity extends BaseActivity {

    /**
     * The area id is appended after the equals sign, so it must stay the last part of the address.
     */
    public static final String LIST_PATH = "/sypro/redbag/list?areaId=";

    private MapView mapView;
    private ArrayAdapter<String> adapter;
    /**
     * Index i here matches adapter row i and markers entry i; showBags refills all three together.
     */
    private final ArrayList<JSONObject> bags = new ArrayList<JSONObject>();
    /**
     * Holds null where a packet's position could not be parsed, so indices stay aligned with bags.
     */
    private final ArrayList<Marker> markers = new ArrayList<Marker>();
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        userId = getIntent().getStringExtra("userID");
        LinearLayout root = ThemeColors.page(this, "寻宝", color_tbb, color_tbt);
        // Child 0 of the page root is the title bar made by ThemeColors.page, so the wallet link
        // is added after the back word and title.
        LinearLayout bar = (LinearLayout) root.getChildAt(0);
        TextView wallet = new TextView(this);
        wallet.setText("我的钱包");
        wallet.setTextColor(color_tbt);
        wallet.setPadding(30, 30, 30, 30);
        wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BasicmapActivity.this, MoneyDetailActivity.class).putExtra("uid", userId));
            }
        });
        bar.addView(wallet);
        mapView = new MapView(this);
        root.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        ListView list = new ListView(this);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // The map view gets the saved state after the layout is set and before getMap is first
        // used below.
        mapView.onCreate(savedInstanceState);

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openBag(position);
            }
        });
        mapView.getMap().setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // indexOf gives the packet's position in bags; returning true consumes the click.
                openBag(markers.indexOf(marker));
                return true;
            }
        });
    }

    /** The packets are read again on every return, so an opened one is gone. */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        String url = UserPrefs.getBaseUrl(this) + LIST_PATH + getIntent().getStringExtra("areaID");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // A body that is not a JSON array lands in the catch below and only shows the
                    // failure toast, leaving the previous markers in place.
                    showBags(new JSONArray(responseInfo.result));
                } catch (JSONException e) {
                    LogUtil.log("寻宝红包解析失败");
                    Toast.makeText(BasicmapActivity.this, "获取红包失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(BasicmapActivity.this, "获取红包失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showBags(JSONArray rows) {
        AMap aMap = mapView.getMap();
        // Map, lists and adapter are cleared first, so a repeated onResume replaces the markers
        // rather than adding to them.
        aMap.clear();
        bags.clear();
        markers.clear();
        adapter.clear();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject bag = rows.optJSONObject(i);
            bags.add(bag);
            adapter.add(bag.optString("shopName") + "  红包");
            Marker marker = null;
            try {
                // For "30.5,120.2" this gives latitude 30.5 and longitude 120.2; a value without a
                // comma or with a non-number throws and is caught below.
                String[] latLng = bag.optString("latLonPoint").split(",");
                marker = aMap.addMarker(new MarkerOptions().title(bag.optString("shopName"))
                        .position(new LatLng(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]))));
            } catch (Exception e) {
                LogUtil.log("红包位置无效：" + bag.optString("bagNO"));
            }
            // Added even when null, so a packet with a bad position still keeps its list row and
            // its index.
            markers.add(marker);
        }
        // Checked after the loop: an empty array clears the map and list, then shows the toast.
        if (bags.isEmpty()) {
            Toast.makeText(this, "附近暂无红包", Toast.LENGTH_SHORT).show();
        }
    }

    private void openBag(int index) {
        // indexOf returns -1 for a marker not in markers, which is ignored here.
        if (index < 0) {
            return;
        }
        // The packet's fields go out under the same key names the server used.
        JSONObject bag = bags.get(index);
        Intent intent = new Intent(this, GetRedBagActivity.class);
        intent.putExtra("userID", userId);
        intent.putExtra("bagNO", bag.optString("bagNO"));
        intent.putExtra("mOMEY", bag.optString("mOMEY"));
        intent.putExtra("shopImg", bag.optString("shopImg"));
        intent.putExtra("shopName", bag.optString("shopName"));
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before the activity's own onDestroy.
        mapView.onDestroy();
        super.onDestroy();
    }
}
