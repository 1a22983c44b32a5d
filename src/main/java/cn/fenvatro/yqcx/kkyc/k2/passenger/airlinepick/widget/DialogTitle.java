/*
 * Title bar for the picker dialogs: a LinearLayout that inflates layout_dialog_title into itself
 * and holds left, center and right TextViews. The bar itself is the click listener of all three
 * views and forwards each click, with the clicked view, to one TitleClickListener, so callers
 * switch on the view id. The setters choose their target by the same three ids, tv_left_btn,
 * tv_center_btn and tv_right_btn, and ignore any other id.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;

public class DialogTitle extends LinearLayout implements View.OnClickListener {

    private TextView mTvLeftBtn;
    private TextView mTvCenterBtn;
    private TextView mTvRightBtn;

    /**
     * Null until set; clicks arriving while it is null are dropped.
     */
    private TitleClickListener mOnClickListener;

    public interface TitleClickListener {
        void onClick(View view);
    }

    public DialogTitle(Context context) {
        super(context);
        initView(context);
    }

    public DialogTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DialogTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DialogTitle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Every constructor ends here. Inflating with this as the root attaches the layout to the bar,
     * so the returned view is the bar and the lookups search its new children.
     */
    private void initView(Context context) {
        View parentView = View.inflate(context, R.layout.layout_dialog_title, this);
        mTvLeftBtn = (TextView) parentView.findViewById(R.id.tv_left_btn);
        mTvCenterBtn = (TextView) parentView.findViewById(R.id.tv_center_btn);
        mTvRightBtn = (TextView) parentView.findViewById(R.id.tv_right_btn);

        mTvLeftBtn.setOnClickListener(this);
        mTvCenterBtn.setOnClickListener(this);
        mTvRightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }


    /**
     * This and the setters below dispatch on the view id; ids other than the three title ids do
     * nothing.
     */
    public void setTextStr(int viewId, String textStr) {
        switch (viewId) {
            case R.id.tv_left_btn:
                mTvLeftBtn.setText(textStr);
                break;
            case R.id.tv_right_btn:
                mTvRightBtn.setText(textStr);
                break;
            case R.id.tv_center_btn:
                mTvCenterBtn.setText(textStr);
                break;
            default:
                break;
        }
    }

    public void setTextStr(int viewId, int textRes) {
        switch (viewId) {
            case R.id.tv_left_btn:
                mTvLeftBtn.setText(textRes);
                break;
            case R.id.tv_right_btn:
                mTvRightBtn.setText(textRes);
                break;
            case R.id.tv_center_btn:
                mTvCenterBtn.setText(textRes);
                break;
            default:
                break;
        }
    }

    /**
     * Places the drawable on the left side at its intrinsic size and clears the top, right and
     * bottom drawables; passing 0 removes the left one too.
     */
    public void setTextLeftDrawable(int viewId, int drawableResId) {
        switch (viewId) {
            case R.id.tv_left_btn:
                mTvLeftBtn.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);
                break;
            case R.id.tv_right_btn:
                mTvRightBtn.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);
                break;
            case R.id.tv_center_btn:
                mTvCenterBtn.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * The size is taken in sp units.
     */
    public void setTextSize(int viewId,int size){
        switch (viewId) {
            case R.id.tv_left_btn:
                mTvLeftBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                break;
            case R.id.tv_right_btn:
                mTvRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                break;
            case R.id.tv_center_btn:
                mTvCenterBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                break;
            default:
                break;
        }
    }

    /**
     * Overloads View.setOnClickListener by parameter type: a TitleClickListener is stored here for
     * the three buttons, while a View.OnClickListener still goes to the View method.
     */
    public void setOnClickListener(TitleClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * GONE also frees the button's space in the layout.
     */
    public void setRightBtnGone() {
        mTvRightBtn.setVisibility(GONE);
    }
}
