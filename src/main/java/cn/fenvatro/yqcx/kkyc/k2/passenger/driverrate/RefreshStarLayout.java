/*
 * Turns touches on a row of five star images into a 0-based star index. The x position is divided
 * by each child's width, the stars up to that index are filled, and the listener gets the index.
 * setRefreshStar must be called before the first touch, since the listener is called without a
 * null check.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;

public class RefreshStarLayout extends LinearLayout {
    /**
     * Set true by the first refreshStar call and never reset here.
     */
    public boolean isAddStart;
    public RefreshStarListener mRefreshStar;

    public void setRefreshStar(RefreshStarListener refreshStar) {
        mRefreshStar = refreshStar;
    }

    public int mSize;

    public RefreshStarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RefreshStarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshStarLayout(Context context) {
        super(context);
    }

    /**
     * Calling onTouchEvent before normal dispatch means children cannot block star updates. The
     * same event may reach onTouchEvent again when no child consumes it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Example: width 500 with 5 children gives 100 per star, so a touch at x=250 gives index 2
        // and three full stars.
        double itemWidth = (float) getWidth() / this.getChildCount();
        float downX = 0.0F;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            // A down press past the last star can give index 5 or more, which fills all five
            // stars.
            mSize = (int) (event.getX() / itemWidth);
            if (mSize < 0) {
                mSize = 0;
            }
            System.out.println("->>ACTION_DOWN" + mSize);
            refreshStar(mSize);
            mRefreshStar.refresh(mSize);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            double moveX = event.getX();
            double starPosition =  moveX/ itemWidth;
            if(starPosition < 5) {
                mSize = (int) (starPosition);
                if (mSize < 0) {
                    mSize = 0;
                }
                // downX is a local variable reset to 0 on every call, so this compares moveX
                // against the left edge: moves within 50 pixels of it update nothing.
                if(Math.abs(downX - moveX) > 50) {
                    System.out.println("->>ACTION_MOVE" + mSize);
                    refreshStar(mSize);
                    mRefreshStar.refresh(mSize);
                }
            }else{
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * 根据传过来的size来更新界面信息
     */
    public void refreshStar(int size) {
        // Assumes at least five children, all ImageViews; an index of -1 would leave every star
        // empty.
        for (int i = 0; i < 5; i++) {
            if (i <= size) {
                ((ImageView) getChildAt(i)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.full_star));
            } else {
                ((ImageView) getChildAt(i)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.empty_star));
            }
        }
        isAddStart = true;
    }

    public interface RefreshStarListener {
        void refresh(int size);
    }
}
