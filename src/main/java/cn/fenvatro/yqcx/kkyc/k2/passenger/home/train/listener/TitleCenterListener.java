/*
 * Single callback for a click on the centre title button.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.listener;

/**
 * 接送站，中间 Title 显示回调
 */
public interface TitleCenterListener {

    void onTitleCenterBtnClick();

}
