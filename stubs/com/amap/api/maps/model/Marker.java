// Stand-in for an AMap marker kept by the map model.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;

public class Marker {
    private final AMap map;
    private LatLng position;
    private final String title;
    private final ArrayList<BitmapDescriptor> icons;
    private boolean clickable = true;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
        icons = options.icons;
    }

    /**
     * Only stores the point in this stub; AMap also moves the drawn marker on the map.
     */
    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public void setClickable(boolean enabled) {
        clickable = enabled;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void remove() {
        map.remove(this);
    }
}
