package cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.adapter;

/**
 * Tab选择监听
 */

public interface TabSelectListener {

    /**
     * 未被选中的Tab被按下时被调用
     */
    void onTabSelected(int position);

    /**
     * 已被选中的Tab再次被按下时，调用该方法
     */
    void onTabReselected(int position);

}
