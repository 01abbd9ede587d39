/*
 * Drives the treasure hunt end to end against the local backend. A hunt URL is handed straight to
 * the shop page's WebViewClient: before login it only raises the login prompt toast, and after
 * Jobs.login it starts BasicmapActivity with the user and area ids. The map lists red packets from
 * the server, and a tapped row opens GetRedBagActivity, where the first opening shows the amount
 * and a second one is refused. Blanking the mapKey setting then closes the hunt again. setUp runs
 * before each test, so the server is up and the configuration fetched before any screen is built.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valmelia.Jobs;
import com.valmelia.valmelia_gaode_demo.activity.GetRedBagActivity;
import com.valmelia.xinfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.AppConfig;
import unnamed.UserPrefs;

/** The treasure hunt, from a callQMXB link on a shop page to the area's map and a red packet opened there. */
@RunWith(RobolectricTestRunner.class)
public class BasicmapActivityTest {
    /**
     * The application of the current test; Jobs.login, the Intents and UserPrefs all use this same
     * context.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Jobs.backend stops the server whenever the Robolectric application differs from the last
        // one, so each test starts with fresh server state, for example packets not yet opened.
        Jobs.backend();
        // the server configuration as the splash has the app fetch it
        WelcomeActivityTest.configServices();
    }

    /** A tap on a treasure-hunt link of the shop page, as its web view hands it on. */
    private static void tapHuntLink(WebShopActivity shop) {
        // The decor view is searched by type for the WebView. Calling its client's
        // shouldOverrideUrlLoading feeds in the link URL as a tapped link would, without any page
        // content.
        android.webkit.WebView engine = find(shop.getWindow().getDecorView(), android.webkit.WebView.class);
        shadowOf(engine).getWebViewClient().shouldOverrideUrlLoading(engine, AppConfig.HOST + "/page/hunt?callQMXB");
    }

    /**
     * Waits until the latest toast has exactly this text. It then resets the toasts, so a later
     * call cannot be satisfied by one left over from an earlier step.
     */
    private static void toast(String text) {
        Jobs.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /**
     * The steps share state and must run in this order: the login, the opened packet and the shop
     * screen are all reused by later steps.
     */
    @Test
    public void entryChecksThenMap() {
        Intent page = new Intent(app, WebShopActivity.class).putExtra("url", AppConfig.HOST + "/page/shop");
        WebShopActivity shop = Robolectric.buildActivity(WebShopActivity.class, page).setup().get();
        tapHuntLink(shop);
        toast("请先登录");

        Jobs.login(app);
        tapHuntLink(shop);
        // peek does not consume the started Intent, so the getNextStartedActivity call right after
        // still returns it.
        Jobs.await(() -> shadowOf(shop).peekNextStartedActivity() != null);
        Intent map = shadowOf(shop).getNextStartedActivity();
        assertEquals(BasicmapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(UserPrefs.getUserId(app), map.getStringExtra("userID"));
        assertEquals(AppConfig.areaId, map.getStringExtra("areaID"));

        BasicmapActivity a = Robolectric.buildActivity(BasicmapActivity.class, map).setup().get();
        ListView bags = find(a.getWindow().getDecorView(), ListView.class);
        // The packet list fills in only when the server's reply comes back through the main
        // looper, so the adapter is polled until it has a row.
        Jobs.await(() -> bags.getAdapter().getCount() > 0);
        assertTrue(String.valueOf(bags.getAdapter().getItem(0)).contains("红包"));
        // A click with a null view at position 0 starts GetRedBagActivity at once, so the Intent
        // can be read without waiting.
        bags.performItemClick(null, 0, 0);
        Intent bag = shadowOf(a).getNextStartedActivity();
        assertEquals(GetRedBagActivity.class.getName(), bag.getComponent().getClassName());

        // open the packet: "拆" turns for two seconds, then the server opens it and the amount shows
        GetRedBagActivity open = Robolectric.buildActivity(GetRedBagActivity.class, bag).setup().get();
        open.findViewById(R.id.iv_chai).performClick();
        // Advances the clock by the two seconds the button spins. Only then is the open request
        // sent, and its reply is awaited on the next line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Jobs.await(() -> open.findViewById(R.id.rl_chaihongbao).getVisibility() == View.VISIBLE);
        // The amount shown must equal the mOMEY extra that the map screen put into the Intent.
        assertEquals(bag.getStringExtra("mOMEY"), ((TextView) open.findViewById(R.id.openhongbaomoney)).getText().toString());

        // the same packet again
        GetRedBagActivity again = Robolectric.buildActivity(GetRedBagActivity.class, bag).setup().get();
        again.findViewById(R.id.iv_chai).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        toast("红包已被领取");
        assertEquals(View.GONE, again.findViewById(R.id.rl_chaihongbao).getVisibility());

        // a configuration without a map key keeps the hunt closed
        UserPrefs.setConfig(app, "mapKey", "");
        // The shop screen built at the start is reused, so the check against the changed setting
        // has to run when the link is tapped.
        tapHuntLink(shop);
        toast("暂未开放此功能，敬请期待...");
    }

    /**
     * Depth-first and root first, returning the first view of the type or null. For a view that is
     * not a ViewGroup the loop condition fails at once.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
