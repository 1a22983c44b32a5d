package cn.fenvatro.yqcx.kkyc.k2.passenger.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;

/**
 * Shows a count badge; counts above maxCount show as a row of dots.
 */
public class MessageCountView extends AppCompatTextView {
    public int mCount;
    public int maxCount;
    private static final int MAX_COUNT = 99;

    public MessageCountView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MessageCountView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MessageCountView, defStyleAttr, 0);
        // Index 0 is the first attribute of the MessageCountView styleable; the default is 99.
        maxCount = a.getInt(0, MAX_COUNT);
        a.recycle();
    }

    public void setMessageCount(String count) {
        int c = 0;
        try {
            // A null or non-numeric string counts as 0.
            c = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        setMessageCount(c);
    }

    /**
     * Sets only the text; setMessageCountVisable also hides the view when the count is 0 or less.
     */
    public void setMessageCount(int count) {
        mCount = count;
        // With maxCount 99, a count of 99 shows "99" and 100 shows the dots.
        String text = mCount <= maxCount ? String.valueOf(mCount) : "\u00b7\u00b7\u00b7";
        setText(text);
    }

    public void setMessageCountVisable(int count) {
        mCount = count;
        String text = mCount <= maxCount ? String.valueOf(mCount) : "\u00b7\u00b7\u00b7";
        setText(text);
        setMsgViewVisibilityByUnReadCount(count);
    }

    public void setMsgViewVisibilityByUnReadCount(int count) {
        setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public int getCount() {
        return mCount;
    }

    /**
     * Acts only when the count is 0: it shows an empty badge or hides it. Non-zero counts are left
     * unchanged.
     */
    public void setMessageVisibility(boolean visibility) {
        if (getCount() == 0) {
            setText("");
            setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    public void setMessageCountText(@NonNull CharSequence count) {
        this.setText(count);
        // Only empty text or exactly "0" hides the view; "00" still shows.
        if (TextUtils.isEmpty(count) || "0".equals(count)) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
        }
    }
}
