/*
 * Star rating row that maps a touch's x position to a rating from 0 to 4, redraws its image
 * children as filled or hollow stars and reports the rating to a listener. dispatchTouchEvent
 * routes each event to onTouchEvent, which computes the rating and then calls refreshStar and the
 * listener. stopTouch switches whether touches are handled at all.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;

/**
 * 星级评星
 */
public class TaxiRefreshStarLayout extends LinearLayout {

    /**
     * Last computed rating, zero-based: 0 means one filled star.
     */
    public int mSize;
    /**
     * Set to true once refreshStar has run.
     */
    public boolean mIsAddStart;
    public RefreshListener mRefreshStar;
    private boolean mFocus = true;

    public interface RefreshListener {
        void refresh(int index);
    }

    public TaxiRefreshStarLayout(Context context) {
        super(context);
    }

    public TaxiRefreshStarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaxiRefreshStarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRefreshStar(RefreshListener refreshStar) {
        this.mRefreshStar = refreshStar;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When touches are switched off, every event is consumed without changing the rating.
        if (!mFocus) {
            return true;
        }
        onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each child gets an equal slice of the width; with a width of 500 and five children a
        // slice is 100 px.
        double squareWidth = (float) this.getWidth() / getChildCount();
        float x = 0;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x = event.getX();
            // Positions below 1.5 slices map to 0 and positions above 3.5 slices map to 4, while
            // positions between use the slice index: with 100 px slices, x=120 gives 0, x=260
            // gives 2 and x=380 gives 4.
            if (event.getX() / squareWidth < 1.5) {
                mSize = 0;
            } else if (event.getX() / squareWidth > 3.5) {
                mSize = 4;
            } else {
                mSize = (int) (event.getX() / squareWidth);
            }
            refreshStar(mSize);
            // Called without a null check, so setRefreshStar must be called before the first
            // touch.
            mRefreshStar.refresh(mSize);
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            double moveX = event.getX();
            // Moves at or beyond five slices are consumed without changing the rating.
            if (!(moveX / squareWidth < 5)) {
                return true;
            }
            if (moveX / squareWidth < 1.5) {
                mSize = 0;
            } else if (moveX / squareWidth > 3.5) {
                mSize = 4;
            } else {
                mSize = (int) (event.getX() / squareWidth);
            }
            // x is local and is set only in the down branch, so during a move it is 0 and this
            // compares moveX itself with 50 px.
            if (Math.abs(x - moveX) > 50) {
                refreshStar(mSize);
                mRefreshStar.refresh(mSize);
            }
        }
        return super.onTouchEvent(event);
    }

    public void refreshStar(int rating) {
        // Expects at least five ImageView children; stars up to and including the rating index are
        // filled, so rating 2 fills three stars.
        for (int i = 0; i < 5; i++) {
            ImageView star = (ImageView) getChildAt(i);
            if (i <= rating) {
                star.setImageDrawable(getContext().getResources().getDrawable(R.drawable.full_star));
            } else {
                star.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_start_hollow));
            }
        }
        mIsAddStart = true;
    }

    public void stopTouch(boolean isStop) {
        // Passing false makes dispatchTouchEvent swallow every event, and passing true turns
        // rating back on.
        this.mFocus = isStop;

    }
}
