/*
 * A bottom sheet that slides vertically inside a RelativeLayoutDragger and has two resting
 * positions. Collapsed, only the location tab strip shows above the parent's bottom, plus the
 * board service bar when that bar is visible; expanded, the sheet's whole height shows. The
 * parent's drag helper calls the DraggableChild methods in gesture order: capture, position
 * changes, release, then idle. The sheet clamps each move, snaps on release, decides isExpand on
 * idle and reports a settled state to its listener. mTop, mYOffset and isCatched carry drag state
 * between these calls and into layoutSelf, which the parent invokes on every layout pass.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.xuhao.android.lib.utils.Logger;

public class LocationDetailLLDraggable extends LinearLayout implements RelativeLayoutDragger.DraggableChild {
    private View mLocationLayout;
    private View    mDetailLayout;
    /**
     * Whether the sheet rests fully shown; layoutSelf reads it to pick the top on every layout
     * pass, so it has to match where the sheet actually settled.
     */
    private boolean isExpand;
    private View mTvBoardServiceLayout;
    /**
     * Visible height of the sheet above the parent's bottom edge, as of the last drag move.
     */
    private int     mYOffset;
    private OnPositionChangedListener mOnPositionChangedListener;
    /**
     * Top from the last drag move; layoutSelf reuses it while the sheet is held.
     */
    private int     mTop;
    /**
     * True between capture and release of a drag.
     */
    private boolean isCatched;

    public LocationDetailLLDraggable(Context context) {
        super(context);
        init();
    }

    public LocationDetailLLDraggable(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LocationDetailLLDraggable(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LocationDetailLLDraggable(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every size calculation below reads mLocationLayout, and the idle and release paths also
        // read mDetailLayout, while the board service view may be absent and is null-checked.
        mLocationLayout = findViewById(R.id.home_normal_location_tab_container);
        mDetailLayout = findViewById(R.id.home_normal_more_container);
        mTvBoardServiceLayout = findViewById(R.id.layout_main_board_service);
    }

    /**
     * Here child is the parent container, because RelativeLayoutDragger passes itself, so
     * child.getHeight() is the parent height. The top is held between the expanded top (parent
     * height minus own height) and the collapsed top (parent height minus strip height). Example:
     * parent 1000, location 120, visible board bar 80, sheet 600 give a range of 400 to 800, so a
     * drag to 900 returns 800 and a drag to 300 returns 400.
     */
    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        int extralheight = mLocationLayout.getMeasuredHeight();
        if(mTvBoardServiceLayout != null){
            if(mTvBoardServiceLayout.getVisibility() == View.VISIBLE){
                extralheight += mTvBoardServiceLayout.getMeasuredHeight();
            }
        }
        if (child.getHeight() - top < extralheight) {
            top = child.getHeight() - extralheight;
        } else if (top < child.getHeight() - getMeasuredHeight()) {
            top = child.getHeight() - getMeasuredHeight();
        }
        return top;
    }

    @Override
    public void onViewPositionChanged(View parent, int left, int top, int dx, int dy) {
        mTop = top;
        // Visible height, e.g. parent 1000 and top 800 give 200, the collapsed strip height in the
        // example above.
        mYOffset = parent.getHeight() - top;
        if (null != mOnPositionChangedListener) {
            mOnPositionChangedListener.onPositionChanged(left, top, dx, dy);
        }
        Logger.i("layoutSelf", "onViewPositionChanged:" + top);
    }

    @Override
    public void onViewCaptured(View child, int activePointerId) {
        isCatched = true;

    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        // releasedChild is the parent container here, which computeAndAnimate casts to
        // RelativeLayoutDragger to reach its drag helper.
        computeAndAnimate(releasedChild);
        isCatched = false;
    }

    @Override
    public void onViewDragStateChanged(int state) {
        if (state == ViewDragHelper.STATE_IDLE) {
            int extralheight = mLocationLayout.getMeasuredHeight();
            if(mTvBoardServiceLayout != null){
                if(mTvBoardServiceLayout.getVisibility() == View.VISIBLE){
                    extralheight += mTvBoardServiceLayout.getMeasuredHeight();
                }
            }
            // Example: strip 200 and detail 390 make the threshold 200 + 130 = 330, so a sheet
            // left showing 330 px or more counts as expanded.
            isExpand = mYOffset >= extralheight + mDetailLayout.getMeasuredHeight() /3;
            callFinish((View) getParent());
        }
    }

    private void computeAndAnimate(View parentView) {
        ViewDragHelper dragger = ((RelativeLayoutDragger) parentView).getDragger();
        int extralheight = mLocationLayout.getMeasuredHeight();
        if(mTvBoardServiceLayout != null){
            if(mTvBoardServiceLayout.getVisibility() == View.VISIBLE){
                extralheight += mTvBoardServiceLayout.getMeasuredHeight();
            }
        }
        // Already resting at the collapsed or fully expanded height, so no slide is started.
        if (mYOffset == extralheight || mYOffset == getMeasuredHeight()) {
            return;
        }
        // Snap open once more than a third of the detail area has been pulled up, otherwise snap closed
        if (mYOffset < extralheight + mDetailLayout.getMeasuredHeight() /3) {
            dragger.smoothSlideViewTo(this, 0, parentView.getHeight() - extralheight);
            isExpand = false;
        } else {
            dragger.smoothSlideViewTo(this, 0, parentView.getHeight() - getMeasuredHeight());
            isExpand = true;
        }
        // Schedules a frame so the parent's computeScroll starts stepping the slide.
        ViewCompat.postInvalidateOnAnimation(parentView);
    }

    private void callFinish(View parent) {
        int extralheight = mLocationLayout.getMeasuredHeight();
        if(mTvBoardServiceLayout != null){
            if(mTvBoardServiceLayout.getVisibility() == View.VISIBLE){
                extralheight += mTvBoardServiceLayout.getMeasuredHeight();
            }
        }
        if (null != mOnPositionChangedListener) {
            // opentop equals the collapsed top and closedtop the expanded top used in
            // computeAndAnimate.
            int opentop = parent.getHeight() - extralheight;
            int closedtop = parent.getHeight() - getMeasuredHeight();
            // Notify only when the view has settled near one of the two resting positions
            if (Math.abs(opentop - getTop()) <= 5 || Math.abs(closedtop - getTop()) <= 5) {
                mOnPositionChangedListener.onSettled(isExpand);
            }
        }
    }

    /**
     * Changes only the flag; the sheet moves on the next layout pass, when layoutSelf reads it.
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Returns this so calls can be chained.
     */
    public LocationDetailLLDraggable setOnPositionChangedListener(OnPositionChangedListener onPositionChangedListener) {
        mOnPositionChangedListener = onPositionChangedListener;
        return this;
    }

    /**
     * Ignores the incoming top and derives it from isExpand, so every parent layout puts the sheet
     * on a resting position. With parent 1000, strip 200 and sheet 600, the collapsed top is 800
     * and the expanded top is 400.
     */
    @Override
    public void layoutSelf(int left, int top, int right, int bottom) {
        View parent = (View) getParent();
        int parentheight = parent.getMeasuredHeight();
        if (!isExpand) {
            int extralheight = mLocationLayout.getMeasuredHeight();
            if(mTvBoardServiceLayout != null){
                if(mTvBoardServiceLayout.getVisibility() == View.VISIBLE){
                    extralheight += mTvBoardServiceLayout.getMeasuredHeight();
                }
            }
            top = parentheight - extralheight;

            Logger.i("layoutSelf", "没有展开 locationHeight:" + extralheight + " parentHeight:" + parentheight + " b-t:" + (bottom - top) + " t:" +
                    top);
        } else {
            top = parentheight - getMeasuredHeight();
            Logger.i("layoutSelf", "展开了 self:" + getMeasuredHeight() + " parentHeight:" + parentheight + " b-t:" + (bottom - top) + " t:" +
                    top);
        }
        // When the computed top is zero or less, layout is not called and the view keeps the
        // position from the parent's own layout pass.
        if (top > 0) {
            // Keep the dragged position while the view is being held
            if (mTop > 0 && mTop != top) {
                if (isCatched) {
                    top = mTop;
                }
            }
            layout(left, top, right, top + getMeasuredHeight());
        }
    }

    /**
     * onPositionChanged fires on every drag move with the new top; onSettled fires when the sheet
     * rests within 5 px of a resting position, with the expand state.
     */
    public interface OnPositionChangedListener {
        void onSettled(boolean expand);

        void onPositionChanged(int left, int top, int dx, int dy);
    }

}
