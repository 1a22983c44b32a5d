/*
 * Declares the view callbacks, on top of BaseView, for a rental booking form: date and day
 * pickers, showing a rent range response, clearing the chosen days, hints, alerts, an error state
 * and an order reset.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.fragment;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.InterRentRangeResponse;
import cn.xuhao.android.lib.presenter.BaseView;

public class InterRentContract {

  public interface InterRentView extends BaseView {

    void showRentDataDialog();

    void showDaysDialog();

    void showHintTip(String tip);

    void showInterStatusError();

    void hideInterStatusError();

    void resetOrderMsg();

    void showTipAlert(String msg);

    void clearDaysInfo();

    void showRentRange(InterRentRangeResponse dataBean);
  }
}
