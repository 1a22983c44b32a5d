/*
 * Adds a clear icon in the right compound-drawable slot of an EditText and listens to its own
 * focus and text changes to decide when that icon shows. A touch release that lands in the icon's
 * column empties the text. mHasFocus, set on focus changes, lets text changes update the icon only
 * while the field is focused.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * EditText with a clear button at its right end, shown while it has focus and text; a tap on
 * the button empties the field.
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    private final Drawable mClearDrawable;
    private boolean mHasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable right = getCompoundDrawables()[2];
        // A right drawable set in XML is reused as the clear icon; otherwise a platform icon is
        // used.
        mClearDrawable = right != null ? right : ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (getTextSize() * 1.2f);
        // Sized to 1.2 times the text size; bounds are needed because setCompoundDrawables uses
        // them instead of the intrinsic size.
        mClearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        // Registers itself; a caller that sets another focus listener replaces this one, and the
        // icon then no longer follows focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right slot.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area is the column between the content and the right padding; for example,
            // width 600, paddingRight 20 and totalPaddingRight 80 accept x from 520 to 580.
            boolean onClear = event.getX() > getWidth() - getTotalPaddingRight()
                    && event.getX() < getWidth() - getPaddingRight();
            if (onClear) {
                setText("");
            }
        }
        // The event still goes to super, so normal focusing and cursor placement happen too.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        mHasFocus = hasFocus;
        setClearIconVisible(hasFocus && getText() != null && getText().length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Without focus, text set from code leaves the icon hidden.
        if (mHasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
