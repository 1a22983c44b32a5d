/*
 * A single callback that hands an int alpha to the main top bar.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener;

public interface TopBarListener {
    void onUpdateMainTopBar(int alpha);
}
