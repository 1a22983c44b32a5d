/*
 * A stepper with minus and plus buttons around an EditText holding an int kept between mMin and
 * mMax. The view is its own click handler and text watcher. Clicks change the value by one and
 * write it into the field, and each change the watcher sees is parsed, clamped and passed to the
 * ValueChangeListener. Sizes, editability and bounds come from layout attributes, and the bounds
 * can also be set in code.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;

public class NumberChangeView extends LinearLayout implements TextWatcher, View.OnClickListener{
    private Button mMinus;
    private Button mPlus;
    private EditText mEditText;
    private int mMin = 0;
    private int mMax = Integer.MAX_VALUE;
    /**
     * Parsed value of the field; setCurrentValue writes only this field and leaves the text and
     * buttons as they are.
     */
    private int mCurrentValue;
    private ValueChangeListener mListener;

    public NumberChangeView(Context context) {
        super(context);
        initView(context, null);
    }

    public NumberChangeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public NumberChangeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NumberChangeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.num_change_layout, this);
        mEditText = (EditText) findViewById(R.id.num_change_edit);
        mMinus = (Button) findViewById(R.id.num_change_minus);
        mPlus = (Button) findViewById(R.id.num_change_plus);
        mPlus.setOnClickListener(this);
        mMinus.setOnClickListener(this);
        mEditText.addTextChangedListener(this);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.NumberChangeView);
        // Attribute index 0 sets both button widths, 4 the field width (80 px if absent), 1
        // editability, and 2 and 3 the bounds, which default to the field values above.
        int btnWidth = ta.getDimensionPixelSize(0, LayoutParams.WRAP_CONTENT);
        int editWidth = ta.getDimensionPixelSize(4, 80);
        boolean canEdit = ta.getBoolean(1,false);
        mMax = ta.getInteger(2, mMax);
        mMin = ta.getInteger(3, mMin);
        ta.recycle();
        setEditable(canEdit);

        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                btnWidth, LayoutParams.MATCH_PARENT);
        mPlus.setLayoutParams(btnParams);
        mMinus.setLayoutParams(btnParams);

        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                editWidth, LayoutParams.MATCH_PARENT);
        mEditText.setLayoutParams(editParams);
    }


    private void setEditable(boolean canEdit) {
        if (canEdit) {
            mEditText.setFocusable(true);
            // A DigitsKeyListener built with no arguments accepts digits only, so no sign or
            // decimal point can be typed.
            mEditText.setKeyListener(new DigitsKeyListener());
        } else {
            mEditText.setFocusable(false);
            // No focus and a null key listener keep the field read-only; clicks still update it.
            mEditText.setKeyListener(null);
        }
    }

    public void setMaxValue(int max) {
        this.mMax = max;
    }

    public void setMinValue(int min) {
        this.mMin = min;
    }

    public int geCurrentValue() {
        return mCurrentValue;
    }

    public void setCurrentValue(int currentValue) {
        this.mCurrentValue = currentValue;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(viewId == R.id.num_change_minus) {
            // At a bound the button is only disabled; the value and the listener are left
            // untouched.
            if (mCurrentValue <= mMin) {
                mMinus.setEnabled(false);
            } else {
                // Values of 0 or less are never decremented, even with a negative mMin.
                if (mCurrentValue <= 0) return;
                minuAction();
            }
        } else if(viewId == R.id.num_change_plus){
            if (mCurrentValue >= mMax) {
                mPlus.setEnabled(false);
            } else {
                if (mCurrentValue >= mMax) return;
                addAction();
            }
        }
        mEditText.clearFocus();
    }

    private void addAction() {
        mCurrentValue++;
        change();
    }

    private void minuAction() {
        mCurrentValue--;
        change();
    }

    /**
     * setText runs afterTextChanged at once because the watcher is attached, so the value is
     * clamped, the button states are set again and the listener is called there before it is
     * called again here.
     */
    private void change() {
        mPlus.setEnabled(mCurrentValue > mMin);
        mMinus.setEnabled(mCurrentValue < mMax);
        mEditText.setText(String.valueOf(mCurrentValue));
        mEditText.setSelection(mEditText.getText().toString().trim().length());
        if (mListener != null) {
            mListener.onValueChanged(NumberChangeView.this, mCurrentValue);
        }

    }

    public interface ValueChangeListener {
        void onValueChanged(View view, int value);
    }


    /**
     * When the value was clamped, the watcher is detached while the text is rewritten, so the
     * rewrite does not re-enter afterTextChanged; empty text stays empty even though the value is
     * already mMin.
     */
    private void change(boolean toWrongValue) {
        if (toWrongValue) {
            mEditText.removeTextChangedListener(this);
            if (!TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                mEditText.setText(String.valueOf(mCurrentValue));
            }
            mEditText.addTextChangedListener(this);
        }
        mEditText.setSelection(mEditText.getText().toString().trim().length());
        if (mListener != null) {
            mListener.onValueChanged(NumberChangeView.this, mCurrentValue);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        boolean toWrongValue = false;
        // Example: with bounds 1 and 9, clearing the field sets 1 but leaves it blank, typing 12
        // becomes 9 with plus disabled, and 0 becomes 1. Typing 01 is rewritten as 1, because a
        // value equal to a bound also counts as clamped; 5 stays as typed.
        if (TextUtils.isEmpty(editable)) {
            mCurrentValue = mMin;
            mMinus.setEnabled(false);
            mPlus.setEnabled(true);
            toWrongValue = true;
        } else {
            // Digit-only input can still overflow int; such a value is taken as above mMax.
            try {
                mCurrentValue = Integer.valueOf(editable.toString());
            } catch (NumberFormatException e) {
                mCurrentValue = mMax;
            }
            if (mCurrentValue <= mMin) {
                mCurrentValue = mMin;
                mPlus.setEnabled(true);
                mMinus.setEnabled(false);
                toWrongValue = true;
            } else if (mCurrentValue >= mMax) {
                mCurrentValue = mMax;
                mMinus.setEnabled(true);
                mPlus.setEnabled(false);
                toWrongValue = true;
            } else {
                mMinus.setEnabled(true);
                mPlus.setEnabled(true);
            }
        }
        change(toWrongValue);
    }

    public void setOnNumChangeListener(ValueChangeListener l) {
        mListener = l;
    }
}
