/*
 * Three-button title bar whose left, center and right TextViews are inflated from a layout into
 * this container. Every button routes its click to this view's onClick, which forwards the clicked
 * View to one ButtonClickListener, so callers switch on v.getId(). Text, left icon and text size
 * are set per button by passing one of the three button ids. Every constructor inflates the
 * layout, so the setters can run right after construction.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;

public class DialogTitle extends LinearLayout implements View.OnClickListener {

    /**
     * Looked up once in initView; the id-based setters below dispatch to these three references.
     */
    private TextView mTvLeftBtn;
    private TextView mTvCenterBtn;
    private TextView mTvRightBtn;
    /**
     * Stays null until setOnClickListener is called; clicks before that are dropped.
     */
    private ButtonClickListener mOnClickListener;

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

    @TargetApi(21)
    public DialogTitle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children to this container, so
        // findViewById on the result finds the buttons.
        final View view = View.inflate(context, R.layout.layout_dialog_title, this);
        mTvLeftBtn = (TextView) view.findViewById(R.id.tv_left_btn);
        mTvCenterBtn = (TextView) view.findViewById(R.id.tv_center_btn);
        mTvRightBtn = (TextView) view.findViewById(R.id.tv_right_btn);

        // All three buttons share this view as their listener so a single external callback can
        // tell them apart by id.
        mTvLeftBtn.setOnClickListener(this);
        mTvCenterBtn.setOnClickListener(this);
        mTvRightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without this check a click arriving before a listener is set would throw.
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }
    /**
     * The id selects which button to change; any id other than the three button ids is ignored
     * silently.
     */
    public void setTextStr(int id,String text) {
        switch (id) {
            case R.id.tv_left_btn:
                mTvLeftBtn.setText(text);
                break;
            case R.id.tv_center_btn:
                mTvCenterBtn.setText(text);
                break;
            case R.id.tv_right_btn:
                mTvRightBtn.setText(text);
                break;
            default:
                break;
        }
    }


    /**
     * 按钮文案
     */
    public void setTextStr(int id, int text) {
        // Here text is a string resource id, resolved by TextView.setText(int).
        switch (id) {
            case R.id.tv_left_btn:
                mTvLeftBtn.setText(text);
                break;
            case R.id.tv_center_btn:
                mTvCenterBtn.setText(text);
                break;
            case R.id.tv_right_btn:
                mTvRightBtn.setText(text);
                break;
            default:
                break;
        }
    }

    /**
     * 左侧按钮图标资源id
     */
    public void setTextLeftDrawable(int id, int res) {
        switch (id) {
            case R.id.tv_left_btn:
                // Places res on the left and passes 0 for top, right and bottom, which clears any
                // drawable previously set on those sides.
                mTvLeftBtn.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
                break;
            case R.id.tv_center_btn:
                mTvCenterBtn.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
                break;
            case R.id.tv_right_btn:
                mTvRightBtn.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 按钮文案大小
     */
    public void setTextSize(int id, int size) {
        switch (id) {
            case R.id.tv_left_btn:
                // Size is interpreted in scaled pixels, so it follows the user's font scale
                // setting.
                mTvLeftBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                break;
            case R.id.tv_center_btn:
                mTvCenterBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                break;
            case R.id.tv_right_btn:
                mTvRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                break;
            default:
                break;
        }
    }

    /**
     * 设置监听器
     */
    public void setOnClickListener(ButtonClickListener listener) {
        // Takes a ButtonClickListener rather than a View.OnClickListener, so it overloads the
        // inherited setter instead of replacing the container's own click handling.
        this.mOnClickListener = listener;
    }

    /**
     * 点击监听
     */
    public interface ButtonClickListener {
        void onClick(View v);
    }
}
