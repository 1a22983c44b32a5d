/*
 * Restricts an EditText to numbers of at most FIGURES characters and replaces its drawing with a
 * row of equal cells, each showing one typed digit over a short underline. The underline of the
 * next cell to fill takes the text colour, and the rest stay grey.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.vercode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Input of a numeric verification code of {@link #FIGURES} digits, drawn as one cell with an
 * underline per digit instead of a plain text line.
 */
public class VerificationCodeEditText extends AppCompatEditText {

    public static final int FIGURES = 6;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps input at FIGURES characters, so onDraw never sees more characters
        // than cells.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(FIGURES)});
        setCursorVisible(false);
        // No background removes the platform's underline, leaving only the drawn cells.
        setBackground(null);
        mLinePaint.setColor(Color.parseColor("#CCCCCC"));
        mLinePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Does not call super, so the normal text and cursor are never drawn; only the cells below
     * are.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a content width of 480px gives cells 80px wide; the gap of 10px trims each
        // end, so each underline runs from 10 to 70px within its cell.
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) FIGURES;
        float gap = cell / 8f;
        float lineY = getHeight() - getPaddingBottom() - mLinePaint.getStrokeWidth();
        mTextPaint.setTextSize(getTextSize());
        mTextPaint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // FontMetrics top is negative, so this centres the glyphs' box vertically in the view.
        float baseline = (getHeight() - fm.bottom - fm.top) / 2f;
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        for (int i = 0; i < FIGURES; i++) {
            float left = getPaddingLeft() + cell * i;
            // Only the cell at index == length is highlighted; once all six digits are typed, none
            // is.
            mLinePaint.setColor(i == length ? getCurrentTextColor() : Color.parseColor("#CCCCCC"));
            canvas.drawLine(left + gap, lineY, left + cell - gap, lineY, mLinePaint);
            if (i < length) {
                canvas.drawText(String.valueOf(text.charAt(i)), left + cell / 2f, baseline, mTextPaint);
            }
        }
    }
}
