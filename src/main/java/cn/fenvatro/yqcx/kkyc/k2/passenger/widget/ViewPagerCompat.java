/*
 * Extends ViewPager so a drag is first offered to horizontally scrollable views under the finger,
 * and so touch handling that throws IllegalArgumentException returns false instead of propagating.
 * ViewPager calls canScroll, which walks down the view tree to the touched views and asks each one
 * through canScrollHorizontally. That helper calls the view's own method by reflection and
 * otherwise derives the answer from its scroll metrics.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.xuhao.android.lib.utils.ReflectUtils;

/**
 * ViewPager that checks nested horizontal scrollability through ReflectUtils and swallows
 * IllegalArgumentException from touch handling.
 */
public class ViewPagerCompat extends ViewPager
{
    public ViewPagerCompat(Context context)
    {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y)
    {
        boolean flag = true;
        if (v instanceof ViewGroup)
        {
            ViewGroup vg = (ViewGroup)v;
            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();

            // Children are visited from last to first, so the view drawn on top is tested first;
            // the touch point is shifted by the parent's scroll and into the child's own
            // coordinates before recursing.
            for (int i = vg.getChildCount() - 1; i >= 0; --i)
            {
                View child = vg.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight() && y + scrollY >= child
                        .getTop() && y + scrollY < child.getBottom() && this
                        .canScroll(child, true, dx, x + scrollX - child.getLeft(), y + scrollY - child.getTop()))
                {
                    return flag;
                }
            }
        }

        // The view itself counts only when checkV is set; dx is negated because a finger moving
        // right scrolls content toward the left.
        if (checkV && canScrollHorizontally(v, -dx))
        {
            ;
        }
        else
        {
            flag = false;
        }

        return flag;
    }

    public static boolean canScrollHorizontally(View v, int direction)
    {
        boolean result = false;
        Object[] out = new Object[1];
        if (ReflectUtils.invokeMethod(v, "canScrollHorizontally", new Class[]{int.class}, new Object[]{direction}, out))
        {
            return ((Boolean)out[0]).booleanValue();
        }
        ReflectUtils.invokeMethod(v, "computeHorizontalScrollOffset", out);
        int offset = ((Integer)out[0]).intValue();
        ReflectUtils.invokeMethod(v, "computeHorizontalScrollRange", out);
        int range = ((Integer)out[0]).intValue();
        ReflectUtils.invokeMethod(v, "computeHorizontalScrollExtent", out);
        int extent = ((Integer)out[0]).intValue();
        // Range minus extent is the largest offset: range 500 and extent 300 give 200, so at
        // offset 0 direction -1 yields false and direction 1 yields 0 < 199, true.
        range -= extent;
        if (range == 0)
        {
            return false;
        }
        if (direction < 0) result = offset > 0;
        else
        { result = offset < range - 1; }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean flag = false;
        try
        {
            flag = super.onTouchEvent(ev);
        }
        catch (IllegalArgumentException e)
        {
            // The trace is printed and false is returned, so the event is reported as not
            // consumed.
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev)
    {
        boolean flag = false;
        try
        {
            flag = super.onInterceptTouchEvent(ev);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        return flag;
    }
}
