/*
 * Line background span that paints a filled "#a2a2a2" circle behind text; BookedDayDecorator adds
 * it to reserved days.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * 自定义span已被预约
 */
public class CircleGrayBackGroundSpan implements LineBackgroundSpan {

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right,
                               int top, int baseline, int bottom, CharSequence text, int start,
                               int end, int lnum) {
        Paint p = new Paint();

        p.setColor(Color.parseColor("#a2a2a2"));

        // Centered at half the line's width and height, with an 18.5 dp radius converted to
        // pixels.
        canvas.drawCircle((right - left) / 2, (bottom-top)/2+dip2px(0), dip2px(18.5), p);
    }
    /**
     * Scales dp by the system density and adds 0.5 before truncating, which rounds; at density 3,
     * 18.5 dp gives 55.5 + 0.5 = 56 px.
     */
    public static int dip2px(double dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
