package cn.fenvatro.yqcx.kkyc.k2.taxi;

/**
 * Desc: 记录打车界面是否已经打开
 */

public class TaxiPageState {
    /**
     * 1——该页面已经打开，不需要再拉起页面
     * 3——该页面已经销毁
     */
    public static int pageState = 3;
    /*
    * 记录打车界面的订单状态
    */
    public static String pageStatusText = "";
}
