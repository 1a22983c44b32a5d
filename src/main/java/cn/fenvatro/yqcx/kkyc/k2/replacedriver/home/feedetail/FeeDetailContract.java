/*
 * Declares the callbacks the fee detail presenter uses to push distance, time, visibility and
 * total fee to the view.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.home.feedetail;

import cn.xuhao.android.lib.presenter.BaseView;

public class FeeDetailContract {


  public interface FeeDetailView extends BaseView{

    void notifyMessageMile(String estimateDistance,String totalTime);
    void setMileGone(boolean visible);
    void notifyFeeTotal(String fee);
  }
}
