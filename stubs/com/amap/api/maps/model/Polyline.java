// Stand-in for an AMap polyline kept by the map model.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final AMap map;
    private final List<LatLng> points;
    private final int color;
    private final float width;

    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        points = new ArrayList<LatLng>(options.points);
        color = options.color;
        width = options.width;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public void remove() {
        map.remove(this);
    }
}
