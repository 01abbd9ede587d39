// Stand-in for the AMap route search service (vendor servers not reachable): a walking route is one straight step from start to target.
package com.amap.api.services.route;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;

public class RouteSearch {
    /** Walking speed used for the time of a route, in metres per second. */
    private static final float WALK_SPEED = 1.2f;

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        final OnRouteSearchListener l = listener;
        if (l == null) {
            return;
        }
        LatLonPoint from = query.fromAndTo.from;
        LatLonPoint to = query.fromAndTo.to;
        float[] metres = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), metres);
        WalkStep step = new WalkStep(Arrays.asList(from, to));
        // Length is the straight-line distance and time is that length at 1.2 m/s, rounded: 600 m
        // gives 500 s; AMap returns the length and time of a route along real streets.
        WalkPath path = new WalkPath(Collections.singletonList(step), metres[0], Math.round(metres[0] / WALK_SPEED));
        final WalkRouteResult result = new WalkRouteResult(Collections.singletonList(path), from, to);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onWalkRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }
}
