// Stand-in for Baidu map SDK com.baidu.mapapi.map.TextureMapView: a plain view with a plain
// placeholder; getMap() returns the stand-in BaiduMap that keeps the map's state.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private static volatile String sCustomMapStylePath;
    private static volatile boolean sMapCustomEnable;

    private final BaiduMap map = new BaiduMap(this);
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;
    private LogoPosition logoPosition = LogoPosition.logoPostionleftBottom;

    public TextureMapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xE8, 0xE8, 0xE0));
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xE8, 0xE0));
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.rgb(0xE8, 0xE8, 0xE0));
    }

    /**
     * These static setters only store the value and nothing here reads it, whereas the SDK loads
     * and applies the custom style file.
     */
    public static void setCustomMapStylePath(String path) {
        sCustomMapStylePath = path;
    }

    public static void setMapCustomEnable(boolean enable) {
        sMapCustomEnable = enable;
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * The four lifecycle calls are empty here, whereas in the SDK they drive the map's rendering
     * and must follow the host's lifecycle.
     */
    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public void setLogoPosition(LogoPosition position) {
        logoPosition = position;
    }

    public LogoPosition getLogoPosition() {
        return logoPosition;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        map.dispatchTouch(event);
        return super.dispatchTouchEvent(event);
    }
}
