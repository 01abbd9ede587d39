package unnamed;

import android.app.Activity;
import android.view.WindowManager;

/** Status-bar set-up of the e-bike screen. */
public class AppHelper {

    private static AppHelper instance;

    public static void init(Activity activity) {
        if (instance == null) {
            instance = new AppHelper();
        }
    }

    public static AppHelper getInstance() {
        return instance;
    }

    /** Status bar in the theme colour. */
    public void initSystemBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(UserPrefs.getThemeColor(activity));
    }
}
