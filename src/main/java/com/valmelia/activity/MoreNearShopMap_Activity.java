/*
 * Places each passed shop with a parseable position as a marker, moves the camera to fit all
 * placed markers, and lists every shop by title and address. The shops, markers and list rows
 * share one index, so both a marker tap and a row tap reach openShop with the same position. All
 * of this is built once in onCreate.
 */
package com.valmelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.valmelia.bean.NearShopInfo;

import java.util.ArrayList;

/**
 * The nearby shops ("array", may be null) as markers on the map, listed below it by name; a
 * marker or a name opens the shop's detail. A shop's position is its latLonPoint, "lat,lng".
 */
public class MoreNearShopMap_Activity extends BaseActivity {

    private MapView mapView;
    private final ArrayList<NearShopInfo> shops = new ArrayList<NearShopInfo>();
    /**
     * Has a null entry for each shop whose position failed to parse, keeping indices equal to
     * those of shops.
     */
    private final ArrayList<Marker> markers = new ArrayList<Marker>();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = ThemeColors.page(this, "附近商家", color_tbb, color_tbt);
        mapView = new MapView(this);
        root.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        ListView list = new ListView(this);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        mapView.onCreate(savedInstanceState);

        // The extra is cast without a check; a missing extra leaves shops empty and the map
        // unmoved.
        ArrayList<NearShopInfo> given = (ArrayList<NearShopInfo>) getIntent().getSerializableExtra("array");
        if (given != null) {
            shops.addAll(given);
        }
        AMap aMap = mapView.getMap();
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        ArrayList<String> names = new ArrayList<String>();
        // Set only when at least one point was added to the bounds, so an empty builder is never
        // built.
        boolean located = false;
        for (NearShopInfo shop : shops) {
            // For title "A" and address "B" the row reads "A  B"; an empty address leaves just
            // "A".
            names.add(shop.getTitle() + (TextUtils.isEmpty(shop.getAdd()) ? "" : "  " + shop.getAdd()));
            LatLng point = position(shop);
            markers.add(point == null ? null : aMap.addMarker(new MarkerOptions().position(point).title(shop.getTitle())));
            if (point != null) {
                bounds.include(point);
                located = true;
            }
        }
        if (located) {
            // Fits every parsed shop position on screen with a padding of 50.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
        }
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // indexOf finds the shop's position; returning true consumes the click.
                openShop(markers.indexOf(marker));
                return true;
            }
        });
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openShop(position);
            }
        });
    }

    /**
     * Returns null for a missing, comma-less or non-numeric latLonPoint, since every exception is
     * caught.
     */
    private static LatLng position(NearShopInfo shop) {
        try {
            String[] latLng = shop.getLatLonPoint().split(",");
            return new LatLng(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
        } catch (Exception e) {
            return null;
        }
    }

    private void openShop(int index) {
        // A marker not found in markers gives -1 and is ignored.
        if (index < 0) {
            return;
        }
        Intent intent = new Intent(this, MoreNearShop_detail_Activity.class);
        // The detail screen gets the single shop under the same "array" key that carried the list
        // here.
        intent.putExtra("array", shops.get(index));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map view is torn down before the activity's own onDestroy.
        mapView.onDestroy();
        super.onDestroy();
    }
}
