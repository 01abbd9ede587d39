/*
 * The constructor builds the route's point list once, and the three public methods only read that
 * list and the two endpoints. They can be called in any order, but each call adds new objects to
 * the map; calling addRouteToMap twice draws two lines.
 */
package unnamed;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.valmelia.xinfu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a walking route on the map: the line from start through each step's points to the
 * target, markers at both ends, and a camera that shows the whole route.
 */
public class WalkRouteOverlay {
    private final AMap map;
    private final LatLng start;
    private final LatLng target;
    /**
     * Order is start, then each step's polyline points in step order, then target, so the list
     * always holds at least two points.
     */
    private final List<LatLng> points = new ArrayList<LatLng>();

    public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint start, LatLonPoint target) {
        this.map = map;
        this.start = latLng(start);
        this.target = latLng(target);
        points.add(this.start);
        // With no steps, or a step without a polyline, those points are skipped; with no steps at
        // all the line runs straight from start to target.
        if (path.getSteps() != null) {
            for (WalkStep step : path.getSteps()) {
                if (step.getPolyline() != null) {
                    for (LatLonPoint point : step.getPolyline()) {
                        points.add(latLng(point));
                    }
                }
            }
        }
        points.add(this.target);
    }

    private static LatLng latLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    public void addRouteToMap() {
        // The colour is opaque ARGB (alpha byte 0xFF).
        map.addPolyline(new PolylineOptions().addAll(points).color(0xFF1E88E5).width(18));
    }

    public void addStartEndMarkers() {
        map.addMarker(new MarkerOptions().position(start).title("起点")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
        map.addMarker(new MarkerOptions().position(target).title("终点")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker1)));
    }

    public void zoomToFit() {
        // The bounds take in every route point, not just the two ends, so detours stay on screen.
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (LatLng point : points) {
            bounds.include(point);
        }
        // The 100 is padding kept between the route's bounds and the map's edges.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
    }
}
