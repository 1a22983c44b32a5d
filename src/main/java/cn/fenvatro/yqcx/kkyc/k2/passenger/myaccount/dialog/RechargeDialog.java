/*
 * Shows a recharge result as a non-cancelable dialog built from a ReChargeStatusBean passed in the
 * arguments. The bean is read in parseBundle. Then findViews binds the views and calls updateUI,
 * which picks the layout by status code and reports an OPEN event. On success, a close icon and an
 * optional ad image are shown, and the image can open a web page. In the other states, a confirm
 * area is shown instead. Clicks report CLICK events through onEvent, and every path that leaves
 * the dialog calls dismiss.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.ReChargeStatusBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;

import com.bumptech.glide.request.RequestOptions;
import com.xuhao.android.libevent.sdk.OkEventType;

public class RechargeDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String RECHARGE_DIALOG = "recharge_dialog";
    public static final String RECHARGE_DIALOG_PARAMS = "recharge_dialog_params";
    private ImageView ivRechargeSucessAd;
    private ImageView tvCloseDialog;
    private TextView tvRechargeDialogTitile;
    private ImageView tvRechargeDialogImg;
    private TextView tvReRecharge;
    private LinearLayout mSureClose;
    private ReChargeStatusBean bean;

    /**
     * Use this to create the dialog. It turns off cancel so the dialog can only close from its own
     * buttons, and it puts the bean in the arguments so parseBundle can read it back.
     */
    public static RechargeDialog createRechargeDialog(ReChargeStatusBean bean) {
        RechargeDialog dialog = new RechargeDialog();
        dialog.setCancelable(false);
        Bundle args = new Bundle();
        args.putParcelable(RECHARGE_DIALOG_PARAMS, bean);
        dialog.setArguments(args);
        return dialog;
    }

    @Override public void onStart() {
        super.onStart();
        // The size is applied in onStart, after the dialog window exists; 0.72f is passed to the
        // base class helper.
        setDialogSizePercent(0.72f);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogBackgroundWhite);
    }

    @Override protected int getLayoutRes() {
        return R.layout.dialog_recharge;
    }

    @Override protected void parseBundle(Bundle bundle) {
        // Yields null when the arguments lack the key, and updateUI then leaves the layout
        // untouched.
        bean = bundle.getParcelable(RECHARGE_DIALOG_PARAMS);
    }

    @Override protected void findViews() {
        tvCloseDialog = (ImageView) findViewById(R.id.tv_close_dialog);
        tvRechargeDialogTitile = (TextView) findViewById(R.id.tv_recharge_dialog_title);
        tvRechargeDialogImg = (ImageView) findViewById(R.id.tv_recharge_dialog_img);
        tvReRecharge = (TextView) findViewById(R.id.tv_re_recharge);
        ivRechargeSucessAd = (ImageView) findViewById(R.id.iv_recharge_sucess_ad);
        mSureClose = (LinearLayout) findViewById(R.id.ll_sure);
        // updateUI writes into the views, so it must run after every findViewById above.
        updateUI();
    }

    @Override protected void initObjects() {

    }

    @Override protected void initData() {

    }

    /**
     * The ad image gets a listener even in failure states, where it is hidden.
     */
    @Override protected void setListener() {
        tvCloseDialog.setOnClickListener(this);
        ivRechargeSucessAd.setOnClickListener(this);
        mSureClose.setOnClickListener(this);
    }

    /**
     * Dispatch is by view id. The close icon dismisses without an event, and the other two go
     * through helpers that report one.
     */
    @Override public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_recharge_sucess_ad) {
            clickImage();
        } else if (i == R.id.tv_close_dialog) {
            dismiss();
        } else if (i == R.id.ll_sure) {
            clickReRecharge();
        }
    }

    private void clickImage() {
        // When the image is switched off, the click does nothing and reports nothing. When a URL
        // exists, the web page opens and the dialog closes. With an empty URL the dialog stays
        // open, but the click event is still reported.
        if (ReChargeStatusBean.RECHARGE_SUCESS_IMAGE_CLOSE == bean.getStatus()) {
            return;
        }
        if (!TextUtils.isEmpty(bean.getJumpUrl())) {
            WebViewActivity.start(getContext(), bean.getJumpUrl(), false);
            dismiss();
        }
        onEvent("01-01-245", OkEventType.CLICK);
    }

    private void clickReRecharge() {
        // Only the four non-success codes report an event here, and floor and pass share one. Any
        // code, success included, ends in dismiss.
        switch (bean.getStatusCode()) {
            case ReChargeStatusBean.RECHARGE_CANCEL_STATUS:
                onEvent("01-01-248", OkEventType.CLICK);
                break;
            case ReChargeStatusBean.RECHARGE_FAIL_STATUS:
                onEvent("01-01-246", OkEventType.CLICK);
                break;
            case ReChargeStatusBean.RECHARGE_FLOOR_STATUS:
            case ReChargeStatusBean.RECHARGE_PASS_STATUS:
                onEvent("01-01-250", OkEventType.CLICK);
                break;
            default:
                break;
        }
        dismiss();
    }

    private void updateUI() {
        if (bean == null) {
            return;
        }
        // Each known code sets its layout and reports its own OPEN event, with floor and pass
        // sharing one. An unknown code leaves the layout as inflated and reports nothing.
        switch (bean.getStatusCode()) {
            case ReChargeStatusBean.RECHARGE_SUCESS_STATUS:
                setSucessStatusUI();
                onEvent("01-01-243", OkEventType.OPEN);
                break;
            case ReChargeStatusBean.RECHARGE_CANCEL_STATUS:
                setNoSucessStatusUI(R.string.my_account_recharge_cancel, R.drawable.icon_recharge_cancel);
                onEvent("01-01-247", OkEventType.OPEN);
                break;
            case ReChargeStatusBean.RECHARGE_FAIL_STATUS:
                setNoSucessStatusUI(R.string.my_account_recharge_fail, R.drawable.icon_recharge_fail);
                onEvent("01-01-244", OkEventType.OPEN);
                break;
            case ReChargeStatusBean.RECHARGE_FLOOR_STATUS:
                setNoSucessStatusUI(R.string.my_account_recharge_floor, R.drawable.icon_recharge_cancel);
                // Overwrites the title just set from the bare resource with one formatted with the
                // amount.
                tvRechargeDialogTitile.setText(getString(R.string.my_account_recharge_floor, bean.getAmountMoney()));
                onEvent("01-01-249", OkEventType.OPEN);
                break;
            case ReChargeStatusBean.RECHARGE_PASS_STATUS:
                setNoSucessStatusUI(R.string.my_account_recharge_pass, R.drawable.icon_recharge_cancel);
                tvRechargeDialogTitile.setText(getString(R.string.my_account_recharge_pass, bean.getAmountMoney()));
                onEvent("01-01-249", OkEventType.OPEN);
                break;
            default:
                break;
        }
    }

    private void setSucessStatusUI() {
        tvRechargeDialogTitile.setText(handSucessTitleText());
        tvRechargeDialogImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_recharge_sucess));
        tvCloseDialog.setVisibility(View.VISIBLE);
        ivRechargeSucessAd.setVisibility(View.VISIBLE);
        mSureClose.setVisibility(View.GONE);
        // The ad loads only when the image is on and a URL is present, with a default drawable as
        // placeholder and on error. If the image is on but has no URL, nothing is loaded; if it is
        // off, the default drawable is set.
        if (ReChargeStatusBean.RECHARGE_SUCESS_IMAGE_OPEN == bean.getStatus()) {
            if (!TextUtils.isEmpty(bean.getAdURL())) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.charge_sucess_default).error(R.drawable.charge_sucess_default);
                GlideImageLoader.load(getContext(), bean.getAdURL(), ivRechargeSucessAd, options);
            }
        } else {
            ivRechargeSucessAd.setImageResource(R.drawable.charge_sucess_default);
        }
    }

    /**
     * Hiding the close icon leaves the confirm area as the only way out, since the dialog cannot
     * be cancelled.
     */
    private void setNoSucessStatusUI(int strId, int id) {
        tvCloseDialog.setVisibility(View.GONE);
        tvRechargeDialogTitile.setText(strId);
        tvRechargeDialogImg.setImageDrawable(getResources().getDrawable(id));
        mSureClose.setVisibility(View.VISIBLE);
        ivRechargeSucessAd.setVisibility(View.GONE);
    }

    /**
     * With an amount, money is the amount formatted in yuan and tip embeds it. Without one, a
     * fixed success text is used and money stays empty.
     */
    private SpannableStringBuilder handSucessTitleText() {
        String money = "";
        String tip;
        if (!TextUtils.isEmpty(bean.getAmountMoney())) {
            money = getString(R.string.my_account_money_num_yuan, bean.getAmountMoney());
            tip = getString(R.string.my_account_recharge_much_money, money);
        } else {
            tip = getString(R.string.my_account_npay_charge_sus);
        }
        SpannableStringBuilder style = new SpannableStringBuilder(tip);
        // Colors the last money.length() characters of tip, which matches the amount only where
        // the resource puts it last. If money is empty, start equals end and nothing is colored.
        // EXCLUSIVE_INCLUSIVE lets text appended at the end take the color.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vff5855)), tip.length() - money.length(), tip.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
    }

    /**
     * Sends every event through EventTracker with this dialog's context.
     */
    private void onEvent(String eventName, OkEventType eventType) {
        EventTracker.reportEvent(getContext(), eventName, eventType);
    }

}
