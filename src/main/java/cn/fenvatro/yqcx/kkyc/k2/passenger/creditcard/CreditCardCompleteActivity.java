/*
 * Shows the screen for completing a stored card's information. On start, the presenter loads and
 * shows the card number. The user picks an expiry date in a month/year dialog, the presenter
 * formats the choice and calls back showReceptionDateHasChanged, and that callback records it in
 * mDate. The top bar's right action then submits mDate through the presenter. A tip icon opens a
 * popup with an example image and dims the window until the popup is dismissed.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.contract.ReceptionDateContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.widget.DatePickerCreditDialog;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import java.util.Date;

public class CreditCardCompleteActivity extends BaseTitleBarActivityWithUIStuff implements ReceptionDateContract
        .ReceptionDateView {
    private TopBarLeftBackAndRightTextAdapter mTopBar;
    private TextView mTvCardNo, mTvValidDate;
    private ImageView mIvShowTip;
    /**
     * Expiry as month then two-digit year with no separator; for example, month 3 with a year
     * ending in 29 gives "0329". It stays empty until a date is chosen, so submitting earlier
     * sends "".
     */
    private String mDate = "";
    private CreditCardCompletePresenter mCreditCardCompletePresenter;

    private LinearLayout mLlContent = null;

    public static void start(Context context) {
        // Starts with an empty Bundle, and parseBundle reads nothing from it.
        ActivityLauncher.startActivity(context, CreditCardCompleteActivity.class, false, new Bundle());
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_creditcard_complete;
    }

    @Override
    protected void findViews() {
        this.mTvCardNo = (TextView) findViewById(R.id.credit_tv_completion_no);
        this.mTvValidDate = (TextView) findViewById(R.id.credit_tv_completion_use);
        this.mIvShowTip = (ImageView) findViewById(R.id.credit_iv_completion_show);
        this.mLlContent = (LinearLayout) findViewById(R.id.credit_ll_completion_container);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {

    }

    @Override
    protected void initObjects() {
        this.mTopBar = new TopBarLeftBackAndRightTextAdapter(this);
        // initData calls this presenter, so it relies on initObjects having run before initData.
        this.mCreditCardCompletePresenter = new CreditCardCompletePresenter(this);
    }

    @Override
    protected void initData() {
        setTitle(getString(R.string.credit_info_fix));
        mTopBar.setRightTextStr(getString(R.string.app_ok));
        mTopbarView.setAdapter(mTopBar);
        this.mCreditCardCompletePresenter.checkCreditCardInfo();
    }

    @Override
    public void showTvCardNo(String creditCardNum) {
        this.mTvCardNo.setText(creditCardNum);
    }

    @Override
    public void showReceptionDateHasChanged(int year, int month) {
        // The display uses a slash ("03/29"), while mDate below stores the same parts without one
        // ("0329").
        this.mTvValidDate.setText(mCreditCardCompletePresenter.getMonth(month) + "/" + mCreditCardCompletePresenter
                .getYear(year));
        this.mTvValidDate.setTextColor(getResources().getColor(R.color.v666666));
        this.mDate = mCreditCardCompletePresenter.getMonth(month) + mCreditCardCompletePresenter.getYear(year);
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    protected void setListener() {
        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits whatever mDate holds at the time of the click, including the empty
                // string.
                mCreditCardCompletePresenter.submitCardInfo(mDate);
            }
        });
        this.mIvShowTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDate();
            }
        });
        //选择失效日期
        this.mTvValidDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every click, so the isShowing check runs on a fresh
                // instance. The dialog offers 30 years starting from now, and its default comes
                // from the presenter, which is null until a first selection.
                DatePickerCreditDialog datePickerCreditDialog = new DatePickerCreditDialog();
                datePickerCreditDialog.setShowYears(30);
                if (!datePickerCreditDialog.isShowing()) {
                    datePickerCreditDialog.setStartDate(new Date());
                    datePickerCreditDialog.setDefaultSelectDate(mCreditCardCompletePresenter.getReceptionDate());
                    datePickerCreditDialog.show(getSupportFragmentManager(), "DateDialog");
                }
                datePickerCreditDialog.setOnSelectedListener(new DatePickerCreditDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Date date, Date mTempDate) {
                        // Only the second Date from the callback is passed on; the presenter
                        // stores it and calls back showReceptionDateHasChanged.
                        mCreditCardCompletePresenter.notifyReceptionDateHasChanged(mTempDate);
                    }
                });
            }
        });
    }

    /**
     * Shows the example image in a focusable popup centered on the content layout and dims the
     * window to alpha 0.5; the dismiss listener restores full opacity.
     */
    private void showDate() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentViewDetail = inflater.inflate(R.layout.pop_ccadd, null);
        ImageView imageView;
        imageView = (ImageView) contentViewDetail.findViewById(R.id.ccaddpop_image);
        imageView.setImageResource(R.drawable.example_date);
        //获取Window.LayoutParams
        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 0.5f;
        getWindow().setAttributes(layoutParams);
        final PopupWindow popupWindow = new PopupWindow(contentViewDetail, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager
                .LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        //设置弹出窗体可点击
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Gives the popup a background built from a null bitmap, alongside the outside-touchable
        // setting above.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.showAtLocation(mLlContent, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //popWindow消失调用
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popupWindow.update();
    }
}
