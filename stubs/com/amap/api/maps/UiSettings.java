// Stand-in for the AMap map UI settings: keeps the switches it is given.
package com.amap.api.maps;

/**
 * These switches are only stored here, unlike AMap, where they show or hide map controls.
 */
public class UiSettings {
    private int logoPosition;
    private boolean scaleControlsEnabled;
    private boolean zoomControlsEnabled = true;
    private boolean myLocationButtonEnabled;

    public void setLogoPosition(int position) {
        logoPosition = position;
    }

    public int getLogoPosition() {
        return logoPosition;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public boolean isScaleControlsEnabled() {
        return scaleControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
