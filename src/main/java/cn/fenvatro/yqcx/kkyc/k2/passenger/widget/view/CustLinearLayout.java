/*
 * Builds a sex picker by inflating male and female options plus confirm and cancel buttons into
 * this LinearLayout, with one onClick handling all four. Tapping an option stores the choice in
 * mIsMan and restyles both labels. Confirm turns mIsMan into a label and a MAN or WOMAN code for
 * the SexSelectListener, and cancel calls the CancelListener. Both listeners are called directly
 * from onClick, so they must be set before those buttons are tapped.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;

/**
 * 自定义view。
 */

public class CustLinearLayout extends LinearLayout implements View.OnClickListener {

    private TextView mCancleBtn, mSureBtn;

    private View mView;

    private Context mCtx;

    private TextView mMaleTV, mFemaleTV;

    /**
     * Read only on confirm. It starts true, so confirming before any option is tapped reports MAN
     * (1).
     */
    private boolean mIsMan = true;

    public static final int MAN = 1;
    public static final int WOMAN = 0;

    public void setCustLinearLayoutListener(@Nullable SexSelectListener custLinearLayoutListener) {
        mCustLinearLayoutListener = custLinearLayoutListener;
    }

    private SexSelectListener mCustLinearLayoutListener;

    public void setCustLinearLayoutCancleListener(@Nullable CancelListener custLinearLayoutCancleListener) {
        mCustLinearLayoutCancleListener = custLinearLayoutCancleListener;
    }

    private CancelListener mCustLinearLayoutCancleListener;

    public CustLinearLayout(Context context) {
        super(context);
        initview(context);
    }

    public CustLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initview(context);
    }

    public CustLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initview(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initview(context);
    }

    private void initview(Context ctx) {
        mCtx = ctx;
        // With no parent given, the inflated root's layout_ attributes are dropped and addView
        // applies default params. addView must come before the lookups below, which search this
        // view's children.
        mView = LayoutInflater.from(ctx).inflate(R.layout.dialog_user_info_sex_selector, null);
        addView(mView);

        findViewById(R.id.user_info_sure_tv).setOnClickListener(this);
        findViewById(R.id.user_info_cancle_tv).setOnClickListener(this);
        mMaleTV = (TextView) findViewById(R.id.user_info_male_tv);
        mFemaleTV = (TextView) findViewById(R.id.user_info_female_tv);
        mMaleTV.setOnClickListener(this);
        mFemaleTV.setOnClickListener(this);
    }

    public void performClick(int type) {
        if (MAN == type) {
            // Simulating the tap runs onClick, so the labels are restyled but nothing reaches the
            // listener until confirm. Any type other than MAN, e.g. 2, selects female.
            mMaleTV.performClick();
        } else {
            mFemaleTV.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info_sure_tv:
                // The label comes from the user_sex_man or user_sex_woman string resource and
                // matches the code: mIsMan true gives MAN (1), false gives WOMAN (0).
                mCustLinearLayoutListener.onSexSelected(mIsMan ? getResources().getString(R.string.user_sex_man) : getResources().getString(R.string.user_sex_woman), mIsMan ? MAN : WOMAN);
                break;
            case R.id.user_info_cancle_tv:
                mCustLinearLayoutCancleListener.onCancel();
                break;
            case R.id.user_info_male_tv:
                setTextChange(true, mMaleTV, mFemaleTV);
                break;
            case R.id.user_info_female_tv:
                setTextChange(false, mFemaleTV, mMaleTV);
                break;
            default:
                break;
        }
    }

    private void setTextChange(boolean isMan, TextView... views) {
        mIsMan = isMan;
        // views[0] is the chosen label and views[1] the other. The chosen one gets v222222 at size
        // 20 and the other gets va0a0a0 at size 16, in sp, which is setTextSize's default unit.
        views[1].setTextColor(getResources().getColor(R.color.va0a0a0));
        views[1].setTextSize(16);
        views[0].setTextColor(getResources().getColor(R.color.v222222));
        views[0].setTextSize(20);
    }

    // 选择的性别回调
    public interface SexSelectListener {
        void onSexSelected(String sexStr, int sexCode);
    }

    // 点击取消回调
    public interface CancelListener {
        void onCancel();
    }

}
