/*
 * Builds the button's background in code as a state list of three rounded rectangles, one per
 * state, and sets white text; because setBackground runs after super, it replaces any background
 * given in the XML attributes.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Button drawn as a rounded rectangle: red while enabled, grey while disabled.
 */
public class ShapeButton extends AppCompatButton {

    public ShapeButton(Context context) {
        this(context, null);
    }

    public ShapeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four density-independent pixels in pixels: at density 2.0 the corners get an 8 px
        // radius.
        float radius = 4 * context.getResources().getDisplayMetrics().density;
        StateListDrawable background = new StateListDrawable();
        // A state list takes the first entry whose states all match, so with the disabled entry
        // first a disabled button never shows the pressed color, and the empty set at the end
        // matches every state as the fallback.
        background.addState(new int[]{-android.R.attr.state_enabled}, shape(Color.parseColor("#CCCCCC"), radius));
        background.addState(new int[]{android.R.attr.state_pressed}, shape(Color.parseColor("#D0302B"), radius));
        background.addState(new int[]{}, shape(Color.parseColor("#F03B35"), radius));
        setBackground(background);
        setTextColor(Color.WHITE);
    }

    /**
     * Each call returns a new drawable, so no two states share one.
     */
    private static GradientDrawable shape(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
