/*
 * Listens for the close-system-dialogs broadcast and maps its "reason" extra to listener calls:
 * "homekey" calls onHomePressed and "recentapps" calls onHomeLongPressed. setOnHomePressedListener
 * must run before startWatch, because it creates the receiver and startWatch does nothing without
 * one. stopWatch unregisters that receiver.
 */
package com.valmelia.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/** Reports presses of the home and recent-apps keys. */
public class HomeWatcherUtil {

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private final Context context;
    /**
     * A single filter, built once, is used for every registration.
     */
    private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener listener;
    private BroadcastReceiver receiver;

    public HomeWatcherUtil(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
        // The receiver reads the listener through the outer instance each time a broadcast
        // arrives.
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String reason = intent.getStringExtra("reason");
                // Broadcasts without a reason, or arriving while no listener is set, are ignored.
                if (HomeWatcherUtil.this.listener == null || reason == null) {
                    return;
                }
                if (reason.equals("homekey")) {
                    HomeWatcherUtil.this.listener.onHomePressed();
                } else if (reason.equals("recentapps")) {
                    HomeWatcherUtil.this.listener.onHomeLongPressed();
                }
            }
        };
    }

    public void startWatch() {
        if (receiver == null) {
            return;
        }
        // From API 33 the overload with an export flag is called, here with RECEIVER_EXPORTED.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void stopWatch() {
        if (receiver != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException.
            // Catching it lets stopWatch run before startWatch, or twice, without failing.
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // not registered
            }
        }
    }
}
