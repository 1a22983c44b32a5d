package com.valmetor.pay.security;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours a text whose marked parts stand in braces: "支付金额：{25元}" shows "支付金额：25元" with
 * the braces dropped, the marked part in textColor and the rest in subColor.
 */
public class SpannableTextBuilder {

    private final String mText;
    /**
     * Both colours stay 0, which is transparent, until their setters are called.
     */
    private int mTextColor;
    private int mSubColor;

    private SpannableTextBuilder(String text) {
        // A null text builds an empty CharSequence.
        mText = text == null ? "" : text;
    }

    public static SpannableTextBuilder of(String text) {
        return new SpannableTextBuilder(text);
    }

    /**
     * Colour of the parts in braces.
     */
    public SpannableTextBuilder textColor(int color) {
        mTextColor = color;
        return this;
    }

    /**
     * Colour of the text outside the braces.
     */
    public SpannableTextBuilder subColor(int color) {
        mSubColor = color;
        return this;
    }

    public CharSequence build() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int start = 0;
        while (start < mText.length()) {
            int open = mText.indexOf('{', start);
            // The search for '}' starts after the '{'. An unclosed '{' is kept as plain text with
            // the brace, so "a{b" shows "a{b" in subColor.
            int close = open < 0 ? -1 : mText.indexOf('}', open + 1);
            if (open < 0 || close < 0) {
                append(builder, mText.substring(start), mSubColor);
                break;
            }
            append(builder, mText.substring(start, open), mSubColor);
            append(builder, mText.substring(open + 1, close), mTextColor);
            // There is no nesting. "{a{b}c}" marks "a{b" and leaves "c}" as plain text. "{}" marks
            // nothing.
            start = close + 1;
        }
        return builder;
    }

    private static void append(SpannableStringBuilder builder, String part, int color) {
        // Empty parts are skipped, so no zero-length span is ever set.
        if (part.isEmpty()) {
            return;
        }
        int from = builder.length();
        builder.append(part);
        builder.setSpan(new ForegroundColorSpan(color), from, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
