/*
 * Declares the view callbacks, on top of BaseView, through which a presenter fills a booking form:
 * flight number and airport, start and end addresses, start time, delay hour and month, hints,
 * alerts, an error state, a clear icon and an order reset.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.fragment;

import cn.xuhao.android.lib.presenter.BaseView;

public class InterFragmentContract {

  public interface InterFragmentView extends BaseView {

    void setDelayHour(int hour);

    void setDelayMonth(int month);

    void showHintTip(String tip);

    void showInterStatusError();

    void hideInterStatusError();

    void resetOrderMsg();

    void showTipAlert(String msg);

    void showReceptionPlaneNum(String planeNum, String airPortName);

    void showReceptionDataDialog();

    void showEndAddress(String addr);

    void showStartTime(String time);

    void showStartAddress(String addr);

    void showClearIcon(boolean isShow);
  }
}
