/*
 * Builds one list row per bike, with an optional photo, a three-line text block and three command
 * buttons. A button click sends a Message to the handler whose what is 2000 plus the button's
 * index, with the CarInfo as obj. The handler's owner then acts on it, for example through
 * CarCommandTask.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valmelia.util.CheckStartWithHttpUtil;

import java.util.ArrayList;

/**
 * The user's e-bikes: photo, name, plate, state, charge and last place. The row buttons hand the
 * bike to the handler as message 2000 (arm), 2001 (disarm) or 2002 (cancel the alarm).
 */
public class CarListAdapter extends BaseAdapter {
    /**
     * A button's index here fixes its message: index 0 sends 2000, 1 sends 2001, 2 sends 2002.
     * Reordering these labels changes which command a button triggers.
     */
    private static final String[] BUTTONS = {"设防", "撤防", "取消报警"};

    private final ArrayList<CarInfo> cars;
    private final Activity activity;
    private final Handler handler;
    private final BitmapUtils bitmapUtils;

    public CarListAdapter(ArrayList<CarInfo> cars, Activity activity, String appId, Handler handler) {
        this.cars = cars;
        this.activity = activity;
        this.handler = handler;
        this.bitmapUtils = new BitmapUtils(activity);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still index it directly.
        return cars == null ? 0 : cars.size();
    }

    @Override
    public Object getItem(int position) {
        return cars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is built on every call and convertView is never reused, so each row reflects
        // the current CarInfo.
        final CarInfo car = cars.get(position);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(30, 20, 30, 20);
        LinearLayout top = new LinearLayout(activity);
        if (!TextUtils.isEmpty(car.getCarPhoto())) {
            ImageView photo = new ImageView(activity);
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // 64 dp converted to pixels, so at density 2 the photo is 128 x 128 px.
            int size = DensityUtil.dip2px(activity, 64);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(size, size);
            p.setMargins(0, 0, 20, 0);
            top.addView(photo, p);
            bitmapUtils.display(photo, CheckStartWithHttpUtil.isStartHttp(UserPrefs.getServerUrl(activity), car.getCarPhoto()));
        }
        TextView info = new TextView(activity);
        info.setTextColor(0xFF333333);
        // Three lines: name and plate, then the state text and charge, then the last place and
        // time.
        info.setText(car.getCarName() + "  " + car.getCarNumber() + "\n" + state(car.getState())
                + "  电量 " + car.getElectricity() + "\n" + car.getLastLocation() + "  " + car.getLastTime());
        top.addView(info);
        row.addView(top);
        LinearLayout buttons = new LinearLayout(activity);
        for (int i = 0; i < BUTTONS.length; i++) {
            // The index is copied into a final local so each listener keeps its own value; the
            // third button sends 2000 + 2 = 2002.
            final int what = 2000 + i;
            Button button = new Button(activity);
            button.setText(BUTTONS[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendMessage(Message.obtain(handler, what, car));
                }
            });
            // A width of 0 with weight 1 splits the row into three equal widths.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        }
        row.addView(buttons);
        return row;
    }

    /**
     * Maps the state code to its label; null and unknown codes fall through to "未设防".
     */
    private static String state(String state) {
        if ("1".equals(state)) {
            return "已设防";
        } else if ("2".equals(state)) {
            return "报警中";
        }
        return "未设防";
    }
}
