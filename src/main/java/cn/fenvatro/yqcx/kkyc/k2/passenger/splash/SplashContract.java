/*
 * Marker view contract for the splash screen; adds nothing to BaseView.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.splash;

import cn.xuhao.android.lib.presenter.BaseView;

public interface SplashContract extends BaseView {
}
