/*
 * Vertical index bar that draws its letters in equal-height cells and maps a touch's y position to
 * a cell. A touch or drag onto a new cell reports that letter to the listener, shows it in the
 * given TextView and highlights it. Lifting or cancelling clears the highlight and hides the
 * TextView, and setLetters replaces the letters and redraws.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter bar beside a city list: touching a letter reports it and shows it large in the given
 * TextView until the finger is lifted.
 */
public class SideBar extends View {

    /**
     * The default letter set; each letter gets an equal share of the view's height.
     */
    private String[] mLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener mListener;
    private TextView mTextDialog;
    /**
     * Index of the highlighted letter, or -1 while none is touched.
     */
    private int mChoose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 12 scaled pixels, converted with scaledDensity so the user's font size setting applies.
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * The letters shown, top to bottom.
     */
    public void setLetters(String[] letters) {
        mLetters = letters;
        invalidate();
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The baseline is moved from the cell's center by half of ascent plus descent. Since
        // ascent is negative, this puts the text's vertical middle on the center.
        float cell = getHeight() / (float) mLetters.length;
        for (int i = 0; i < mLetters.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#F03B35") : Color.parseColor("#666666"));
            canvas.drawText(mLetters[i], getWidth() / 2f, cell * i + cell / 2f - (mPaint.ascent() + mPaint.descent()) / 2f, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touched cell: with a 540 px bar and 27 letters, y = 100 gives 100 / 540 * 27 = 5,
        // the sixth letter. A drag below the bottom gives an index past the end, which is ignored
        // below.
        int index = (int) (event.getY() / getHeight() * mLetters.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Only a change of cell reports, so a drag within one letter fires once.
                if (mChoose != index && index >= 0 && index < mLetters.length) {
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(mLetters[index]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(mLetters[index]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    mChoose = index;
                    invalidate();
                }
                break;
        }
        // Always consumes the event, so the move and up events of the gesture keep coming here.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }
}
