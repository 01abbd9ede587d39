// Stand-in for an AMap camera change (a new zoom, position or bounds).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    private final Float zoom;
    private final CameraPosition position;
    private final LatLngBounds bounds;

    CameraUpdate(Float zoom, CameraPosition position, LatLngBounds bounds) {
        this.zoom = zoom;
        this.position = position;
        this.bounds = bounds;
    }

    CameraPosition apply(CameraPosition current) {
        if (position != null) {
            return position;
        }
        if (bounds != null) {
            // Bounds only move the centre in this stub and keep the current zoom, where AMap picks
            // a zoom that fits them.
            return new CameraPosition(bounds.getCenter(), current.zoom, current.tilt, current.bearing);
        }
        return new CameraPosition(current.target, zoom, current.tilt, current.bearing);
    }
}
