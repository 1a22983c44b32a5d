/*
 * Callback for a tap on the title bar's center button.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.titlebar;

public interface TitleCenterClickListener {

    void onTitleCenterBtnClick();

}
