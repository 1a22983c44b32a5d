// Stand-in for Baidu map SDK com.baidu.mapapi.map.UiSettings: switches kept as state.
package com.baidu.mapapi.map;

public final class UiSettings {
    private boolean rotateGesturesEnabled = true;
    private boolean overlookingGesturesEnabled = true;
    private boolean allGesturesEnabled = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }

    public boolean isOverlookingGesturesEnabled() {
        return overlookingGesturesEnabled;
    }

    /**
     * Changes only the rotate and overlook switches here, whereas the SDK switch also covers the
     * zoom and scroll gestures.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
        rotateGesturesEnabled = enabled;
        overlookingGesturesEnabled = enabled;
    }
}
