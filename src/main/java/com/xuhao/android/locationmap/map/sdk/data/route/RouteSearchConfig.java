/*
 * Collects int route-search constants: SUCCESS and ERRO, then the ECAR_ driving preferences (1 to
 * 3) and WALK_ROUTE_CONFIG (4), so the four modes never collide.
 */
package com.xuhao.android.locationmap.map.sdk.data.route;

public class RouteSearchConfig {
    public static final int SUCCESS = 1000;
    public static final int ERRO = 100;
    /**
     * 躲避拥堵：分析道路的拥堵情况，尽量躲开拥堵路段，并根据拥堵情况估算时间。
     */
    public static final int ECAR_AVOID_JAM = 1;
    /**
     * 距离较短：根据车辆实际长度和路宽，考虑路面设施如红绿灯等综合因素，选择总距离最小的路线行驶。
     */
    public static final int ECAR_DIS_FIRST = 2;
    /**
     * 时间较短：综合考虑道路路况，车辆限制等条件选择的预计花费时间最少的路线行驶。
     */
    public static final int ECAR_TIME_FIRST = 3;

    public static final int WALK_ROUTE_CONFIG = 4;
}
