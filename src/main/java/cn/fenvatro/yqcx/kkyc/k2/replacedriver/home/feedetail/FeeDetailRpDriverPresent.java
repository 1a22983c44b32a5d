/*
 * Turns a fee response into header updates on the fee detail view: the total fee, whether distance
 * is shown, then the distance and time text. A null response or null data leaves the view
 * untouched.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.home.feedetail;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.replacedriver.data.RpDriverEstimateFeeResponse;
import cn.xuhao.android.lib.presenter.AbsPresenter;

public class FeeDetailRpDriverPresent extends AbsPresenter<FeeDetailContract.FeeDetailView>{

  public FeeDetailRpDriverPresent(@NonNull FeeDetailContract.FeeDetailView view) {
    super(view);
  }

  public void initHeader(RpDriverEstimateFeeResponse feeInfo) {
    if (feeInfo != null && feeInfo.data != null) {
      mView.notifyFeeTotal(feeInfo.data.fee);
      mView.setMileGone(!TextUtils.isEmpty(feeInfo.data.estimateDistance));
      mView.notifyMessageMile(feeInfo.data.estimateDistance,feeInfo.data.estimateTime);
    }
  }
}
