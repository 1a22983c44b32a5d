/*
 * Shows a non-cancelable payment tips dialog through one shared instance. showPayTipsDialog
 * inflates the layout, binds the tip text and the button, and creates and shows a dialog only when
 * none is on screen. Pressing the button stores today's date and the state of the "no more tips"
 * checkbox in app preferences. It then dismisses the dialog and drops it.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.home;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ActivityUtils;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;

import java.util.Date;

/**
 * 支付提示弹窗
 */


public class RpDriverPayTipsDialog implements View.OnClickListener {

  /**
   * Shared instance, created on the first getInstance call and kept for the process.
   */
  private static RpDriverPayTipsDialog dialog;
  /**
   * Dialog currently shown, or null after the button has dismissed it.
   */
  private AlertDialog mDialog;
  private TextView tvPayTipsContent;
  private CheckBox cbNoTips;
  private TextView tvPayTipsBtn;
  private int mServiceType;

  private RpDriverPayTipsDialog() {
  }

  public static RpDriverPayTipsDialog getInstance() {
    if (dialog == null) {
      dialog = new RpDriverPayTipsDialog();
    }
    return dialog;
  }

  public void showPayTipsDialog(Context context, String tipsContent) {
    // Does nothing when ActivityUtils reports the context's activity as not alive.
    if (ActivityUtils.isActivityAlive(context)) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      View view = View.inflate(context, R.layout.dialog_taxi_pay_tips, null);
      initView(view, tipsContent);
      builder.setView(view);
      // Back presses and outside touches cannot close it, so dismissal goes through the button
      // handler, which also writes the preferences.
      builder.setCancelable(false);
      // Prevents stacking a second dialog while the previous one is still showing.
      if (mDialog == null || !mDialog.isShowing()) {
        mDialog = builder.create();
        mDialog.show();
      }
    }
  }

  private void initView(View view, String tipsContent) {
    tvPayTipsContent = (TextView) view.findViewById(R.id.tv_pay_tips_content);
    cbNoTips = (CheckBox) view.findViewById(R.id.cb_no_tips);
    tvPayTipsBtn = (TextView) view.findViewById(R.id.tv_pay_tips_btn);
    tvPayTipsContent.setText(tipsContent);
    tvPayTipsBtn.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_pay_tips_btn:
        handPayTipsBtnClick();
        break;
      default:
        break;
    }
  }

  private void handPayTipsBtnClick() {
    // Stores today's date as a yyyy_MM_dd string together with the checkbox choice below.
    PaxApplication.preferences.setEDialogTime(DateUtils.formatDate(new Date(), "yyyy_MM_dd"));
    PaxApplication.preferences.setEAmymoreShowDialog(cbNoTips.isChecked());
    if (mDialog != null && mDialog.isShowing()) {
      mDialog.dismiss();
      // Clearing the reference lets the next showPayTipsDialog call build a fresh dialog.
      mDialog = null;
    }
  }
}
