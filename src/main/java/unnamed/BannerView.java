package unnamed;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.valmelia.util.AdViewpagerUtil;
import com.valmelia.util.CheckStartWithHttpUtil;

/**
 * The news list's head-picture banner: AdViewpagerUtil's endless pager (and its listeners), with
 * picture paths relative to the news server ipAddress made whole.
 */
public class BannerView extends AdViewpagerUtil {

    public BannerView(Activity activity, ViewPager pager, LinearLayout indicator, int intervalSeconds, int pageMargin,
                      String[] imageUrls, String ipAddress) {
        super(activity, pager, indicator, intervalSeconds, pageMargin, fullUrls(imageUrls, ipAddress));
    }

    private static String[] fullUrls(String[] paths, String ipAddress) {
        String[] urls = new String[paths.length];
        for (int i = 0; i < paths.length; i++) {
            urls[i] = CheckStartWithHttpUtil.isStartHttp(ipAddress, paths[i]);
        }
        return urls;
    }

    /** builds the pages and starts turning them */
    public void start() {
        initVps();
    }
}
