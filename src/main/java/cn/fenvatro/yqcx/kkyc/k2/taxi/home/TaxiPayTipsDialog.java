/*
 * Shows a non-cancelable alert with a tip text, a checkbox and a button, through a lazily created
 * singleton. showTaxiPayTipsDialog inflates the layout and binds the views on every call, but it
 * creates and shows a new AlertDialog only when none is showing. A button click stores today's
 * date and the checkbox state in preferences, then dismisses and clears the dialog.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.home;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ActivityUtils;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.xuhao.android.lib.utils.PreferenceManager;

import java.util.Date;

public class TaxiPayTipsDialog implements View.OnClickListener {
    private TextView tvPayTipsContent;
    private CheckBox cbNoTips;
    private TextView tvPayTipsBtn;

    private static TaxiPayTipsDialog dialog;

    /**
     * Non-null from creation until the button dismisses it, and it decides whether a new dialog
     * may be created.
     */
    private AlertDialog mDialog;

    private TaxiPayTipsDialog() {

    }

    public static TaxiPayTipsDialog getInstance() {
        if (dialog == null) {
            dialog = new TaxiPayTipsDialog();
        }
        return dialog;
    }

    public void showTaxiPayTipsDialog(Context context, String tip) {
        // Returns without showing anything when the context's activity is no longer alive.
        if (!ActivityUtils.isActivityAlive(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_taxi_pay_tips, null);
        initView(view, tip);
        builder.setView(view);
        // Not cancelable, so the button click handled below is the only close path shown here.
        builder.setCancelable(false);

        // A dialog already on screen is kept, so repeated calls do not stack dialogs.
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = builder.create();
            mDialog.show();
        }
    }


    private void initView(View view, String tip) {
        tvPayTipsContent = (TextView) view.findViewById(R.id.tv_pay_tips_content);
        cbNoTips = (CheckBox) view.findViewById(R.id.cb_no_tips);
        tvPayTipsBtn = (TextView) view.findViewById(R.id.tv_pay_tips_btn);

        tvPayTipsContent.setText(tip);
        tvPayTipsBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_pay_tips_btn:
                handPayTipsBtnClick();
                break;
        }
    }

    private void handPayTipsBtnClick() {

        // Both keys are written on every click, so an unchecked box stores false and overwrites an
        // earlier true.
        PreferenceManager.getInstance().putString("taxi_pay_tips_time", DateUtils.formatDate(new Date(), "yyyy_MM_dd"));
        PreferenceManager.getInstance().putBoolean("taxi_pay_tips_alert_is_no_tips", cbNoTips.isChecked());
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Cleared so that the next showTaxiPayTipsDialog call builds a fresh dialog.
            mDialog = null;
        }
    }
}
