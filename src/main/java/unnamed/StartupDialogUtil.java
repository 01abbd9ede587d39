package unnamed;

import android.app.Activity;
import android.view.View;

/** Status-bar icons to suit the title colour: dark icons on a light title bar. */
public final class StartupDialogUtil {

    private StartupDialogUtil() {
    }

    public static void show(Activity activity, boolean lightTitle) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightTitle) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
