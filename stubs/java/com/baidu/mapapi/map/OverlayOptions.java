// Stand-in for Baidu map SDK com.baidu.mapapi.map.OverlayOptions: base of the overlay options.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create(BaiduMap map);
}
