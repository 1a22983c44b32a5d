/*
 * Limits a numeric EditText to at most nine integer digits and one decimal digit, rewriting the
 * text in place as it changes. Once the trimmed text starts with 0 or a dot, it clears the field.
 * Subclasses override updateBtnEnable, which runs after every change, to react to the new text.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.impl;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 数字类编辑框监听器
 */
public abstract class AmountTextWatcher implements TextWatcher {

    private EditText mEditText;

    public AmountTextWatcher(EditText editText) {
        this.mEditText = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        CharSequence amount = s;
        //整数部分最多输入9位
        if (amount.toString().contains(".")) {
            // Example: "1234567890.5" has its dot at index 10, so it becomes "123456789.5" with
            // the cursor after the ninth digit.
            if (amount.toString().indexOf(".") > 9){
                amount = amount.toString().subSequence(0, 9) + amount.toString().substring(amount.toString().indexOf("."));
                mEditText.setText(amount);
                mEditText.setSelection(9);
            }
        } else {
            if (amount.toString().length() > 9) {
                amount = amount.toString().subSequence(0, 9);
                mEditText.setText(amount);
                mEditText.setSelection(9);
            }
        }
        //小数点后只能输入一位
        if (s.toString().contains(".")) {
            // Digits after the dot are counted from the dot's position in the original text s. For
            // example, "12.345" is cut to "12.3".
            if (amount.length() - 1 - s.toString().indexOf(".") > 1) {
                amount = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                mEditText.setText(amount);
                mEditText.setSelection(amount.length());
            }
        }
        //不能输入多个 0
        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            // "05" is reduced to "0", while "0." is left alone by this check.
            if (!".".equals(s.toString().substring(1, 2))){
                mEditText.setText(amount.subSequence(0, 1));
                mEditText.setSelection(1);
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String amount = mEditText.getText().toString().trim();//去掉前后两端空格
        if (!TextUtils.isEmpty(amount)) {
            // Even "0.5" is wiped here, so any value starting with zero or a dot ends up empty.
            if (amount.startsWith("0") || amount.startsWith(".")) {
                mEditText.setText("");
            }
        }

        updateBtnEnable(s);
    }

    /**
     * 更新按钮状态
     */
    public void updateBtnEnable(Editable s) {

    }
}
