/*
 * Declares the view callbacks, on top of BaseView, for a booking form's hints, alerts, error
 * state, order reset and date picker.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.fragment;

import cn.xuhao.android.lib.presenter.BaseView;

public class InterSendContract {

  public interface InterSendView extends BaseView {

    void showHintTip(String text);

    void hideInterStatusError();

    void showInterStatusError();

    void resetOrderMsg();

    void showTipAlert(String msg);

    void showSendDataDialog();
  }
}
