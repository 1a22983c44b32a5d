/*
 * A ViewFlipper that builds one single-line grey TextView per message and cycles through them on a
 * timer, each new text entering from below while the old one leaves upward. The interval and both
 * slide animations are set once in the constructor, so every call to startWithList reuses them.
 * startWithList can be called again at any time to swap in a new set of messages.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * One-line notice that shows the given messages in turn, each sliding up into place.
 */
public class MarqueeView extends ViewFlipper {

    /**
     * Milliseconds between flips, handed to setFlipInterval; each slide lasts ANIM_DURATION
     * milliseconds.
     */
    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        // The incoming text starts one full height of itself below (Y from 1 to 0, relative to
        // self) and ends in place.
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        // The outgoing text moves up by one full height (Y from 0 to -1), so the old and new texts
        // slide together as a single line.
        TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1f);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * Replaces the messages and starts showing them; a single message stays still.
     */
    public void startWithList(List<String> notices) {
        // Stopping and clearing first means messages from an earlier call never mix with the new
        // ones; an empty list leaves the view blank and still.
        stopFlipping();
        removeAllViews();
        for (String notice : notices) {
            TextView textView = new TextView(getContext());
            textView.setText(notice);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            addView(textView);
        }
        if (notices.size() > 1) {
            startFlipping();
        }
    }
}
