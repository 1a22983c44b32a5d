package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * One button of a {@link SYDialog}: its text, its kind ({@link #ACTION_PROP_POSITIVE},
 * {@link #ACTION_PROP_NEUTRAL} or {@link #ACTION_PROP_NEGATIVE}) and what a tap on it does.
 */
public class SYDialogAction {

    public static final int ACTION_PROP_POSITIVE = 0;
    public static final int ACTION_PROP_NEUTRAL = 1;
    /** A negative action (such as cancel) sits on the left of a row of buttons. */
    public static final int ACTION_PROP_NEGATIVE = 2;

    private final CharSequence mText;
    private final int mIconRes;
    private final int mProp;
    private final SYDialogActionListener mListener;

    public SYDialogAction(int iconRes, CharSequence text, int prop, SYDialogActionListener listener) {
        mIconRes = iconRes;
        mText = text;
        mProp = prop;
        mListener = listener;
    }

    int getProp() {
        return mProp;
    }

    /**
     * The button view; a tap calls the listener with the dialog and the action's index.
     */
    View buildActionView(final SYDialog dialog, final int index) {
        Context context = dialog.getContext();
        TextView button = new TextView(context);
        button.setText(mText);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Negative buttons get grey text, all others the red accent.
        button.setTextColor(mProp == ACTION_PROP_NEGATIVE ? Color.parseColor("#999999") : Color.parseColor("#F03B35"));
        if (mIconRes != 0) {
            button.setCompoundDrawablesWithIntrinsicBounds(mIconRes, 0, 0, 0);
        }
        // 12 dp of padding on every side, truncated to whole pixels.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        button.setPadding(padding, padding, padding, padding);
        button.setClickable(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a tap does nothing and the dialog stays open.
                if (mListener != null) {
                    // The index is the action's position in the builder, even when a row shows
                    // negative buttons first.
                    mListener.onClick(dialog, index);
                }
            }
        });
        return button;
    }

    /**
     * A tap on an action of a dialog.
     */
    public interface SYDialogActionListener {
        /**
         * @param index the action's index, in the order the actions were added
         */
        void onClick(SYDialog dialog, int index);
    }
}
