// Stand-in for Baidu map SDK com.baidu.mapapi.map.Overlay: an overlay kept as state on the
// stand-in BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;
    int zIndex;
    boolean visible = true;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
