// Stand-in for the AMap marker options.
package com.amap.api.maps.model;

import java.util.ArrayList;

public class MarkerOptions {
    LatLng position;
    String title;
    float anchorU = 0.5f;
    float anchorV = 1f;
    ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
    int period = 20;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions title(String text) {
        title = text;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        icons = new ArrayList<BitmapDescriptor>();
        icons.add(icon);
        return this;
    }

    public MarkerOptions icons(ArrayList<BitmapDescriptor> list) {
        icons = list;
        return this;
    }

    public MarkerOptions period(int frames) {
        period = frames;
        return this;
    }
}
