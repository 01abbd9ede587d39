/*
 * Drives the first-run guide under Robolectric against the test backend. Agreeing to the privacy
 * overlay stores consent and hides the overlay. Paging records the app version, and the last
 * page's 立即体验 button opens WelcomeActivity. A second launch of the same version skips straight to
 * the splash screen. The other test follows the agreement links to WebActivity_SF with URLs taken
 * from the server configuration, and declining closes the guide without consent or a new screen.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.valmelia.Jobs;
import com.valmelia.xinfu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppConfig;
import unnamed.UserPrefs;

/** The first-run guide with its privacy consent overlay, agreement links and the pages that lead to the splash. */
@RunWith(RobolectricTestRunner.class)
public class GuidePagerActivityTest {

    @Before
    public void setUp() {
        Jobs.backend();
    }

    @Test
    public void consentThenPagesThenSplash() {
        GuidePagerActivity guide = Robolectric.buildActivity(GuidePagerActivity.class).setup().get();
        View root = guide.getWindow().getDecorView();
        assertTrue(Jobs.text(root).contains("用户协议及服务协议和隐私政策"));

        // Agreeing stores consent in UserPrefs and removes the overlay, whose 暂不使用 button is then
        // gone from the view tree.
        Jobs.find(root, "同意").performClick();
        assertTrue(UserPrefs.isPrivacyAgreed(guide));
        assertFalse(Jobs.text(root).contains("暂不使用"));

        ViewPager pager = guide.findViewById(R.id.viewpager_launcher);
        pager.setCurrentItem(1);
        // Moving to the second page stores AppConfig.appVersion under VersionThree in the user
        // preferences; that stored value is what lets the later launch skip the guide.
        assertEquals(AppConfig.appVersion, guide.getSharedPreferences("user", 0).getString("VersionThree", ""));
        pager.setCurrentItem(2);
        Jobs.find(root, "立即体验").performClick();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // a later launch of this version goes straight to the splash
        GuidePagerActivity again = Robolectric.buildActivity(GuidePagerActivity.class).setup().get();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void agreementLinksOpenTheServersPagesAndDeclineCloses() {
        GuidePagerActivity guide = Robolectric.buildActivity(GuidePagerActivity.class).setup().get();
        TextView content = guide.findViewById(R.id.content_text);
        // The spans are the clickable agreement links in the consent text: the first opens the
        // user agreement and the second the privacy policy.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // Clicks on the links are only made after the server configuration has supplied the policy
        // URLs.
        Jobs.await(() -> !UserPrefs.getPrivacyPolicyUrl(guide).isEmpty());

        links[0].onClick(content);
        Intent page = shadowOf(guide).getNextStartedActivity();
        assertEquals(WebActivity_SF.class.getName(), page.getComponent().getClassName());
        assertEquals(UserPrefs.getUserAgreementUrl(guide), page.getStringExtra("url"));
        links[1].onClick(content);
        assertTrue(shadowOf(guide).getNextStartedActivity().getStringExtra("url").endsWith("/page/privacy"));

        // Declining closes the guide, stores no consent and starts no screen.
        Jobs.find(guide.getWindow().getDecorView(), "暂不使用").performClick();
        assertTrue(guide.isFinishing());
        assertFalse(UserPrefs.isPrivacyAgreed(guide));
        assertNull(shadowOf(guide).getNextStartedActivity());
    }
}
