/*
 * A GridView that, unless told it has its own scrollbar, measures itself tall enough to lay out
 * every item instead of showing a scrolling window.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewFromScro extends GridView {
    private boolean haveScrollbar = false;

    public GridViewFromScro(Context context) {
        super(context);
    }

    public GridViewFromScro(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewFromScro(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHaveScrollbar(boolean haveScrollbar) {
        this.haveScrollbar = haveScrollbar;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without its own scrollbar the grid expands to show all rows, e.g. inside a ScrollView
        if (haveScrollbar == false) {
            // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two
            // to fit the remaining bits. AT_MOST with this large bound lets the grid take its full
            // content height.
            int expandeSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandeSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
