/*
 * Drives the main screen's nearby-shop feature under Robolectric against the test backend. setUp
 * grants location permission, sets a GPS last-known location and configures the services through
 * WelcomeActivityTest. open starts MainActivity with an empty MainInfo list and runs the main
 * looper. The first start stores the fix as lat and lon, and the later start searches around that
 * stored position, with the ad entry first. The ad, the boom menu, the 更多商家 list and nearShopMode
 * 3 are checked. boomMenuButton is static, so each open replaces the one the assertions read.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.valmelia.Jobs;
import com.valmelia.bean.MainInfo;
import com.valmelia.bean.NearShopInfo;
import com.valmelia.xinfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import unnamed.UserPrefs;

/** The main screen locates the user, loads the nearby shops and the ad, and booms the shops button. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityShopsTest {
    /**
     * Held from setUp so both tests reach the same preferences and system services.
     */
    private Application app;

    @Before
    public void setUp() {
        Jobs.backend();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The fix is stored as strings, so 116.3975 is read back as "116.3975".
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        WelcomeActivityTest.configServices();
    }

    private MainActivity open() {
        // The array extra is an empty list, so the screen starts with no preloaded items.
        Intent intent = new Intent(app, MainActivity.class).putExtra("array", new ArrayList<MainInfo>());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Running the main looper carries out the tasks the screen posted while it was being set
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void locatesThenBoomsNearbyShopsWithTheAd() {
        MainActivity first = open();
        SharedPreferences user = app.getSharedPreferences("user", 0);
        Jobs.await(() -> "116.3975".equals(user.getString("lon", "")));
        assertEquals("39.9087", user.getString("lat", ""));
        // the first start's fix, which comes after its shop request, still centres the search of nearby places
        Jobs.await(() -> MainActivity.boomMenuButton.getVisibility() == View.VISIBLE);
        // nearShops belongs to this instance, so it is read from first rather than through the
        // static button.
        assertTrue(first.nearShops.stream().anyMatch(s -> "胡同饺子馆".equals(s.getTitle())));

        // the next start searches around the stored position
        MainActivity main = open();
        // The ad flag and the visible button together show that the shops and the ad have both
        // loaded.
        Jobs.await(() -> app.getSharedPreferences("user_prefs", 0).getBoolean("hasAdData", false) && MainActivity.boomMenuButton.getVisibility() == View.VISIBLE);
        // The first entry is the ad, whose URL ends in /page/shopcity; the real shops follow it.
        assertTrue(main.nearShops.get(0).getUrl().endsWith("/page/shopcity"));
        assertEquals("老街面馆", main.nearShops.get(1).getTitle());

        // Moving the clock 600 ms forward runs delayed work before the view tree is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View root = main.getWindow().getDecorView();
        // the ad shows its picture above the nearest shops, and a tap opens its link
        ImageView ad = (ImageView) ((ViewGroup) Jobs.find(root, "老街面馆  " + main.nearShops.get(1).getDistance() + "m").getParent()).getChildAt(0);
        Jobs.await(() -> ad.getDrawable() != null);
        ad.performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").contains("/page/shopcity"));
        MainActivity.boomMenuButton.performClick();
        Jobs.find(root, "更多商家").performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreNearShop_Activity.class.getName(), list.getComponent().getClassName());
        // The list screen gets the same number of entries as nearShops, the ad included.
        assertEquals(main.nearShops.size(), ((ArrayList<NearShopInfo>) list.getSerializableExtra("array")).size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        // After another 4000 ms the 更多商家 entry is no longer in the view tree.
        assertEquals(null, Jobs.find(root, "更多商家"));

        // the list opened from 更多商家 starts with the first real shop
        MoreNearShop_Activity shops = Robolectric.buildActivity(MoreNearShop_Activity.class, list).setup().get();
        // In the list, position 2 holds 老街面馆, which is nearShops entry 1.
        assertEquals("老街面馆", ((NearShopInfo) ((ListView) shops.findViewById(R.id.mList)).getItemAtPosition(2)).getTitle());
    }

    @Test
    public void modeThreeNeitherLocatesNorLoads() {
        // With nearShopMode 3 the screen neither stores a location nor shows the button, even
        // after 4000 ms.
        UserPrefs.setConfig(app, "nearShopMode", "3");
        MainActivity main = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals("", app.getSharedPreferences("user", 0).getString("lon", ""));
        assertEquals(View.GONE, MainActivity.boomMenuButton.getVisibility());
    }
}
