/*
 * Wraps a ViewPager that sizes itself to its tallest page and records the horizontal speed of each
 * swipe. dispatchTouchEvent stores the press time and x on ACTION_DOWN and turns them into a speed
 * on ACTION_UP, then passes every event on to ViewPager, so paging itself is unchanged; getSpeed
 * reads the last value.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SelectCarCustomViewPager
        extends ViewPager
{
    /**
     * 速度
     */
    private float mSpeed;

    private long downTime;//手指按下之前的时间戳
    private float LastX;//手指按下之前的x坐标

    public SelectCarCustomViewPager(Context context)
    {
        super(context);
    }

    public SelectCarCustomViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        float i;
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();//按下的瞬间的时间戳
                LastX = ev.getX();//按下的瞬间，获得的x坐标
                break;
            case MotionEvent.ACTION_UP:
                long upTime = System.currentTimeMillis();//抬手的瞬间的时间戳
                float nowUpX = ev.getX();//抬手瞬间的x坐标
                // Pixels per second, signed, positive for a rightward drag: 300 px in 150 ms gives
                // 300*1000/150 = 2000. The long divisor is promoted to float, so a zero interval
                // gives Infinity or NaN rather than an exception.
                mSpeed = (nowUpX - LastX) * 1000 / (upTime - downTime);//算出速度  pix /秒

                break;
            case MotionEvent.ACTION_MOVE:
                i = ev.getX();//移动中的x坐标
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            // Measuring with an UNSPECIFIED height lets each child report its natural height;
            // children of 200 and 300 with 10 px padding top and bottom give an exact height of
            // 320.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight()+getPaddingTop()+getPaddingBottom();
            if (h > height) height = h;
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * @return 获取左右滑动的速度
     */
    public float getSpeed()
    {
        return this.mSpeed;
    }

    /**
     * 设置左右滑动的速度
     *
     * @param mSpeed
     */
    public void setSpeed(float mSpeed)
    {
        this.mSpeed = mSpeed;
    }


}
