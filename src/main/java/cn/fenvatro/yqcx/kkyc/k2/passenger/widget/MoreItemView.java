/*
 * A horizontal row widget, built from the item_more_view layout, that shows an optional left icon,
 * a left title with an optional sub-title, an optional right text and a right icon, and makes the
 * whole row clickable. The constructor inflates the row and reads the styled attributes into
 * fields. onFinishInflate then binds the child views and applies those fields, so attribute values
 * take effect only after the view has been inflated from XML. The public setters write straight to
 * the bound child views. They need onFinishInflate to have run first, because the view fields are
 * null until then.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;

public class MoreItemView extends LinearLayout {
    private int mLeftIconSize;
    private int mLeftIconTextSpace;
    private String mLeftText;
    private float mLeftTextSize;
    private int mLeftTextColor;
    private int mLeftTextSubColor;
    private String mRightText;
    private float mRightTextSize;
    private int mRightTextColor;
    private int mRightIconTextSpace;
    private Drawable mLeftIcon;

    private View mView;
    private LinearLayout mRootLayout;
    private ImageView mIvLeftIcon;
    private TextView mTvLeftText;
    private TextView mTvRightText;
    private ImageView mIvRightIcon;
    private int mRightMarginRight;
    private int mItemBg;
    private int mItemLRPadding;

    private MoreItemClickListener mItemClickListener;
    /**
     * Right-side mode: 0 shows the right icon and 1 hides it. Other values leave the icon's
     * visibility as laid out, and clickOn then skips the listener.
     */
    private int mRightStyle = 0;
    private String mLeftSubText;
    private float mLeftSubTextSize;
    private int mLeftSubMarginLeft;
    private boolean mShowRightText;
    private Drawable mRightIcon;
    private TextView mTvLeftSubText;

    public MoreItemView(Context context) {
        this(context, null);
    }

    public MoreItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        // The layout is inflated with attachToRoot false and then added by hand, so the layout
        // params declared in item_more_view are generated for this LinearLayout and kept.
        mView = LayoutInflater.from(context).inflate(R.layout.item_more_view, this, false);
        addView(mView);

        // Attributes are read by their index in the MoreItemView styleable array, so these numbers
        // must follow the order of that declare-styleable. The array is recycled in finally even
        // if a read throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MoreItemView);
        try {
            mItemBg = typedArray.getResourceId(11, 0);
            mItemLRPadding = (int) typedArray.getDimension(12, 0);

            getLeftAttrs(typedArray);
            getLeftSubAttrs(typedArray);
            getRightAttrs(typedArray);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindView();
        // Only the left and right padding come from the attribute; top and bottom reuse this
        // view's own padding.
        mRootLayout.setPadding(mItemLRPadding, getPaddingTop(), mItemLRPadding, getPaddingBottom());
        if (mItemBg != 0) {
            mRootLayout.setBackgroundResource(mItemBg);
        } else {
            mRootLayout.setBackgroundColor(Color.WHITE);
        }

        if (mLeftIcon != null) {
            LayoutParams layoutParams = (LayoutParams) mIvLeftIcon.getLayoutParams();
            layoutParams.width = mLeftIconSize;
            layoutParams.height = mLeftIconSize;
            mIvLeftIcon.setLayoutParams(layoutParams);

            mIvLeftIcon.setVisibility(View.VISIBLE);
            mIvLeftIcon.setImageDrawable(mLeftIcon);
        }
        // The left-text margin is applied whether or not an icon is shown, so a nonzero space
        // still indents the text when there is no icon.
        LayoutParams layoutParams = (LayoutParams) mTvLeftText.getLayoutParams();
        layoutParams.leftMargin = mLeftIconTextSpace;
        mTvLeftText.setLayoutParams(layoutParams);

        // setTextSize(float) treats the value as sp, so the default of 15 gives 15sp.
        mTvLeftText.setTextSize(mLeftTextSize);
        mTvLeftText.setTextColor(mLeftTextColor);
        mTvLeftText.setText(mLeftText);

        // The sub-title is styled and filled only when its attribute text is non-empty; otherwise
        // the child keeps its layout defaults.
        if (!TextUtils.isEmpty(mLeftSubText)) {
            LayoutParams subLayoutParams = (LayoutParams) mTvLeftSubText.getLayoutParams();
            subLayoutParams.leftMargin = mLeftSubMarginLeft;
            mTvLeftSubText.setLayoutParams(subLayoutParams);

            mTvLeftSubText.setTextSize(mLeftSubTextSize);
            mTvLeftSubText.setTextColor(mLeftTextSubColor);
            mTvLeftSubText.setText(mLeftSubText);
        }

        // Example: with no right-style attribute and no right icon, the style is 0 and the
        // drawable is null, so the else branch switches the style to 1 and the right icon is
        // hidden. An explicit nonzero style or a supplied icon keeps the chosen style.
        if (mRightStyle != 0 || mRightIcon != null) {
            LayoutParams rightIconLayoutParams = (LayoutParams) mIvLeftIcon.getLayoutParams();
            rightIconLayoutParams.rightMargin = mRightMarginRight;
            mIvLeftIcon.setLayoutParams(rightIconLayoutParams);

            mIvRightIcon.setImageDrawable(mRightIcon);
        } else {
            mRightStyle = 1;
        }

        // The right text appears only when the show attribute is true. Its right margin defaults
        // to 8dp, from getRightAttrs.
        if (mShowRightText) {
            LayoutParams rightTextLayoutParams = (LayoutParams) mTvRightText.getLayoutParams();
            rightTextLayoutParams.rightMargin = mRightIconTextSpace;
            mTvRightText.setLayoutParams(rightTextLayoutParams);

            mTvRightText.setVisibility(VISIBLE);
            mTvRightText.setText(mRightText);
            mTvRightText.setTextSize(mRightTextSize);
            mTvRightText.setTextColor(mRightTextColor);
        }

        switchRightStyle(mRightStyle);
        mRootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOn();
            }
        });
    }

    private void getLeftAttrs(TypedArray typedArray) {
        if (typedArray != null) {
            mLeftIcon = typedArray.getDrawable(1);
            // The icon size defaults to 16dp converted to pixels, and onFinishInflate applies it
            // to both width and height.
            mLeftIconSize = typedArray.getDimensionPixelOffset(2, dp2px(16));
            mLeftText = typedArray.getString(8);
            mLeftTextSize = typedArray.getFloat(10, 15);
            mLeftTextColor = typedArray.getColor(9, 0xFFCCCCCC);
            mLeftIconTextSpace = typedArray.getDimensionPixelOffset(3, 0);
        }
    }

    private void getLeftSubAttrs(TypedArray typedArray) {
        if (typedArray != null) {
            mLeftSubText = typedArray.getString(5);
            mLeftSubTextSize = typedArray.getFloat(7, 12);
            mLeftTextSubColor = typedArray.getColor(6, 0xFFCCCCCC);
            // The sub-title's default left margin is 1 pixel, not 1dp, because the fallback value
            // is passed through without conversion.
            mLeftSubMarginLeft = typedArray.getDimensionPixelOffset(4, 1);
        }
    }

    private void getRightAttrs(TypedArray typedArray) {
        if (typedArray != null) {
            mRightMarginRight = typedArray.getDimensionPixelOffset(14, 0);
            mRightIcon = typedArray.getDrawable(13);
            mRightStyle = typedArray.getInt(16, 0);
            mRightIconTextSpace = typedArray.getDimensionPixelOffset(15, dp2px(8));
            mShowRightText = typedArray.getBoolean(0, false);
            mRightText = typedArray.getString(17);
            mRightTextSize = typedArray.getFloat(19, 15);
            mRightTextColor = typedArray.getColor(18, Color.GRAY);
        }
    }

    public void setMoreItemClick(MoreItemClickListener listener) {
        mItemClickListener = listener;
    }

    private void switchRightStyle(int rightStyle) {
        switch (rightStyle) {
            case 0:
                mIvRightIcon.setVisibility(VISIBLE);
                break;
            case 1:
                mIvRightIcon.setVisibility(GONE);
                break;
        }
    }

    private void bindView() {
        mRootLayout = ((LinearLayout) mView.findViewById(R.id.layout_root));
        mIvLeftIcon = ((ImageView) mView.findViewById(R.id.imv_left_icon));
        mTvLeftText = ((TextView) mView.findViewById(R.id.tv_left));
        mTvLeftSubText = ((TextView) mView.findViewById(R.id.tv_left_sub));
        mIvRightIcon = ((ImageView) mView.findViewById(R.id.imv_right_icon));
        mTvRightText = ((TextView) mView.findViewById(R.id.tv_right));
    }

    /**
     * Notifies the listener with the inflated inner row rather than this view, and only for right
     * styles 0 and 1. When no listener is set, the click is ignored.
     */
    public void clickOn() {
        switch (mRightStyle) {
            case 0:
            case 1:
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(mView);
                }
                break;
        }
    }

    public LinearLayout getRootLayout() {
        return mRootLayout;
    }

    public void setLeftText(String leftText) {
        mTvLeftText.setText(leftText);
    }

    public void setLeftDescText(String desc) {
        mTvLeftSubText.setText(desc);
    }

    public void setRightText(String rightText){
        mTvRightText.setText(rightText);
    }

    public interface MoreItemClickListener {
        void onItemClick(View itemView);
    }

    /**
     * Converts dp to pixels using the display density and truncates the result; for example, 8dp
     * at density 2.0 gives 16. Any exception leaves the result at 0.
     */
    private int dp2px(int dpValue) {
        int value = 0;
        try {
            value = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
        } catch (Exception e) {
        }
        return value;
    }
}
