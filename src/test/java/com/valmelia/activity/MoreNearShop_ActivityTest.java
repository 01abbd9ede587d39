/*
 * Tests the nearby-shops flow around a fixed position: the list and its refresh, a shop's detail
 * page with a drawn walking route, the map page, and the search screen with its kept history.
 * setUp pins the location both in the shadow LocationManager and in the user preferences, so the
 * server's shops and the map's points of interest are ranked from the same point. tapShop() and
 * rows() skip the list's header and footer rows and compare only data rows. Started screens are
 * read from the shadow activity's queue and then rebuilt with Robolectric from the same intent.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.valmelia.Jobs;
import com.valmelia.bean.NearShopInfo;
import com.valmelia.xinfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.UserPrefs;

/** The nearby-shops list, its search, the map page and a shop's detail with the walking route. */
@RunWith(RobolectricTestRunner.class)
public class MoreNearShop_ActivityTest {
    /**
     * Set fresh in setUp for each test.
     */
    private Application app;

    @Before
    public void setUp() {
        // Prepares the server answers for the list and search requests.
        Jobs.backend();
        app = RuntimeEnvironment.getApplication();
        // The same point, latitude 39.9087 and longitude 116.3975, is given to the system location
        // service and saved as strings in the preferences. Distances such as 473 in the search
        // test are measured from it.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        UserPrefs.saveLongitude(app, "116.3975");
        UserPrefs.saveLatitude(app, "39.9087");
    }

    /** Shop rows start at list position 2 (the refresh header and the second header come first). */
    private static Intent tapShop(android.app.Activity a, ListView list, int index) {
        // Waits until enough data rows exist. The click then uses position index + 2, e.g. index 0
        // gives position 2, with a null view and id 0.
        Jobs.await(() -> rows(list) > index);
        list.performItemClick(null, index + 2, 0);
        return shadowOf(a).getNextStartedActivity();
    }

    private static int rows(ListView list) {
        // Returns 0 while no adapter is set. Otherwise it subtracts the header and footer rows
        // from the adapter count, e.g. 4 shops + 2 headers + 1 footer gives 4.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void listRefreshOpensDetailWithRouteMapAndMore() {
        // Opens with an empty shop list and with isContainGD set to true. The onRefresh() call on
        // the next line loads the shops from the server.
        Intent open = new Intent(app, MoreNearShop_Activity.class)
                .putExtra("array", new ArrayList<NearShopInfo>()).putExtra("isContainGD", true);
        MoreNearShop_Activity a = Robolectric.buildActivity(MoreNearShop_Activity.class, open).setup().get();
        a.onRefresh();
        Intent detail = tapShop(a, a.findViewById(R.id.mList), 0);
        // The detail screen receives the chosen shop as a serializable NearShopInfo under the same
        // "array" key as the list.
        NearShopInfo shop = (NearShopInfo) detail.getSerializableExtra("array");
        assertEquals("老街面馆", shop.getTitle());

        a.findViewById(R.id.map_image).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        // the server's 4 shops, then the map's points of interest of the 4 kinds within 5 km
        assertEquals(8, ((ArrayList<?>) map.getSerializableExtra("array")).size());
        // With the network removed, a further refresh only shows the "network not connected"
        // toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.onRefresh();
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
        // The map screen built from the captured intent lists each point as its title, two spaces
        // and its address.
        MoreNearShopMap_Activity m = Robolectric.buildActivity(MoreNearShopMap_Activity.class, map).setup().get();
        assertTrue(Jobs.text(m.getWindow().getDecorView()).contains("老街面馆  人民路12号"));

        MoreNearShop_detail_Activity d = Robolectric.buildActivity(MoreNearShop_detail_Activity.class, detail)
                .setup().get();
        assertEquals("老街面馆", ((TextView) d.findViewById(R.id.mtitle)).getText().toString());
        MapView mapView = d.findViewById(R.id.map);
        // The walking route counts as shown once the map holds at least one polyline.
        Jobs.await(() -> !mapView.getMap().getPolylines().isEmpty());

        d.findViewById(R.id.image_bg).performClick();
        // The detail page's image opens a web page whose url starts with the host's visualization
        // path.
        String more = shadowOf(d).getNextStartedActivity().getStringExtra("url");
        assertTrue(more, more.startsWith(AppConfig.HOST + "/MIS/visualization/jsp"));
    }

    @Test
    public void searchFindsByNameAndKeepsHistory() {
        MoreNearShopSearchActivity s = Robolectric.buildActivity(MoreNearShopSearchActivity.class).setup().get();
        // Before any search there is no shop position to show, so the map icon only shows a toast.
        s.findViewById(R.id.search_map_image).performClick();
        assertEquals("暂无商家位置信息", ShadowToast.getTextOfLatestToast());

        EditText field = s.findViewById(R.id.mEditContent);
        field.setText("面馆");
        // The search starts from the keyboard's search action and not from a button.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent detail = tapShop(s, s.findViewById(R.id.mList_classify), 0);
        assertEquals("老街面馆", ((NearShopInfo) detail.getSerializableExtra("array")).getTitle());
        ListView list = s.findViewById(R.id.mList_classify);
        assertEquals(1, rows(list));
        // The word is kept as "map_content_0" in the "map_search_content" preferences.
        assertEquals("面馆", app.getSharedPreferences("map_search_content", 0).getString("map_content_0", ""));

        // A new search screen reads that history back and lists the one word.
        MoreNearShopSearchActivity again = Robolectric.buildActivity(MoreNearShopSearchActivity.class).setup().get();
        ListView history = again.findViewById(R.id.mListView_search);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("面馆", history.getAdapter().getItem(0));

        // the map search lists a point of interest that has the word, with its distance, and nothing for a word none has
        EditText word = again.findViewById(R.id.mEditContent);
        word.setText("饺子");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        NearShopInfo poi = (NearShopInfo) tapShop(again, again.findViewById(R.id.mList_classify), 0).getSerializableExtra("array");
        // Title and distance are joined with one space; 473 is the distance from the fixed point
        // of setUp.
        assertEquals("胡同饺子馆 473", poi.getTitle() + " " + poi.getDistance());
        MoreNearShopSearchActivity none = Robolectric.buildActivity(MoreNearShopSearchActivity.class).setup().get();
        EditText other = none.findViewById(R.id.mEditContent);
        other.setText("火锅");
        other.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The map icon becoming visible marks the end of this search, so the empty count is read
        // only after the results came back.
        Jobs.await(() -> none.findViewById(R.id.search_map_image).getVisibility() == android.view.View.VISIBLE);
        assertEquals(0, rows(none.findViewById(R.id.mList_classify)));
    }
}
