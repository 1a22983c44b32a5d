/*
 * A counter row with a title, minus and plus signs, the current count and an optional hint icon
 * that opens a bubble popup. Taps on the signs only change the internal count and hand the new
 * value to the matching listener. The shown number, sign colours and clickability change only
 * through updateNumber, which also caps the count at the maximum. The minimum comes from layout
 * attributes and the maximum from setMaxNum.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.bubbleview.ArrowPosition;
import cn.fenvatro.yqcx.kkyc.k2.passenger.bubbleview.BubblePopup;

/**
 * 加减的封装控件
 */
public class InterNumberChangeView extends LinearLayout {
    private Context mContext;
    private ImageView mIvHint;
    private TextView mTvNumTile;
    private TextView mMinusSign, mAddSign;
    private TextView mTvAdultNumber;
    private String mTitle;
    private String mHint;
    private int mNum = 0;
    /**
     * Zero until setMaxNum is called; while it stays 0, updateNumber greys out plus and holds the
     * count at 0.
     */
    private int mMax;
    /**
     * Read from styleable index 0 with default 0; only updateNumber uses it, to grey out and block
     * minus.
     */
    private int minNum;
    private LeftClickListener mOnClickLeftListener;
    private RightClickListener mOnClickRightListener;

    public InterNumberChangeView(Context context) {
        super(context);
        mContext = context;
        initView(context, null);
    }

    public InterNumberChangeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context, attrs);
    }

    public InterNumberChangeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_number_change, this);
        mTvNumTile = (TextView) findViewById(R.id.tv_number_title);
        mTvAdultNumber = (TextView) findViewById(R.id.tv_adult_number);
        mMinusSign = (TextView) findViewById(R.id.minus_sign);
        mAddSign = (TextView) findViewById(R.id.add_sign);
        mIvHint = (ImageView) findViewById(R.id.iv_hint);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.InterNumberChangeView);
        mTitle = ta.getString(1);
        minNum = ta.getInt(0, 0);
        ta.recycle();
        mTvNumTile.setText(mTitle);
        mTvAdultNumber.setText(String.valueOf(mNum));
        setListener();
    }

    private void setListener() {
        mMinusSign.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minus stops at 0 whatever minNum is, and a tap at 0 notifies no listener.
                if (mNum > 0) mNum--;
                else return;
                if (mOnClickLeftListener != null) {
                    mOnClickLeftListener.onLeftClick(mNum);
                }
            }
        });
        mAddSign.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plus has no bound here; the cap is applied only when updateNumber runs.
                mNum++;
                if (mOnClickRightListener != null) {
                    mOnClickRightListener.onRightClick(mNum);
                }
            }
        });
        mIvHint.setOnClickListener(new OnClickListener() {
            // Built once, on the first tap with a hint, and keeps that hint text; later taps
            // dismiss and show the same popup again. The context must be an Activity for the cast
            // to succeed.
            private BubblePopup mPaxPopupWindow;
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(mHint)) {
                    if (mPaxPopupWindow == null) {
                        mPaxPopupWindow = new BubblePopup.Builder((Activity) mContext,
                                R.layout.type_of_car_pop_up_show, mHint)
                                .setArrowPosition(new ArrowPosition(0, 1))
                                .setCancelOnTouchOutside(true)
                                .setPaddingAll(15).build();
                    } else {
                        mPaxPopupWindow.dismiss();
                    }
                    mPaxPopupWindow.show(mIvHint);
                }
            }
        });
    }

    public void setOnClickLeftListener(LeftClickListener listener) {
        this.mOnClickLeftListener = listener;
    }

    public void setOnClickRightListener(RightClickListener listener) {
        this.mOnClickRightListener = listener;
    }

    public interface LeftClickListener {
        void onLeftClick(int num);
    }

    public interface RightClickListener {
        void onRightClick(int num);
    }

    public void updateNumber(int num) {
        // Example: with mMax 4 and minNum 1, num 4 greys and blocks plus, num 1 greys and blocks
        // minus, and num 6 is stored and shown as 4.
        mAddSign.setTextColor(num >= mMax ? getResources().getColor(R.color.vcccccc) : getResources().getColor(R.color.vF03B35));
        mMinusSign.setTextColor(num <= minNum ? getResources().getColor(R.color.vcccccc) : getResources().getColor(R.color.vF03B35));
        mAddSign.setClickable(!(num >= mMax));
        mMinusSign.setClickable(!(num <= minNum));
        mNum = num >= mMax ? mMax : num;
        mTvAdultNumber.setText(String.valueOf(mNum));
    }

    public void setMaxNum(int num) {
        mMax = num;
    }

    public void isShowHint(String hint) {
        mHint = hint;
        // A null or empty hint hides the icon, so the popup cannot be opened.
        mIvHint.setVisibility(TextUtils.isEmpty(hint) ? GONE : VISIBLE);
    }
}
