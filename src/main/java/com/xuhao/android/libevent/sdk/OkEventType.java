package com.xuhao.android.libevent.sdk;

/**
 * 用户操作类型
 */

public enum OkEventType {
    /**
     * 单击
     */
    CLICK,
    /**
     * 双击
     */
    DOUBLE_CLICK,
    /**
     * 长按
     */
    LONG_CLICK,
    /**
     * x坐标轴滑动
     */
    DRAG_X,
    /**
     * y坐标轴滑动
     */
    DRAG_Y,
    /**
     * 双指或三指操作
     */
    MULTIPLE_FINGER,
    /**
     * 页面曝光
     */
    EXPOSE,
    /**
     * 页面隐藏
     */
    HIDE,
    /**
     * 打开的View或页面
     */
    OPEN,
    /**
     * 关闭打开的View或页面
     */
    CLOSE;
}
