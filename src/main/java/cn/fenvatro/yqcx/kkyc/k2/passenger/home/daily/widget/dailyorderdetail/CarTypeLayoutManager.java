/*
 * Lays out car-type items in a single horizontal row. onLayoutChildren measures every item and
 * stores its frame in content coordinates in mAllItemFrames. When the items are wider than the
 * visible space, the frames start at x 0 and the row scrolls; otherwise the row is centred and
 * scrolling is turned off. scrollHorizontallyBy clamps each move against mHorizontalOffset and
 * mTotalWidth. recycleAndFillItems then re-adds the items whose frames overlap the visible window,
 * adding the offset to each frame to get its screen position.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.widget.dailyorderdetail;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 车型选择布局管理器
 */

public class CarTypeLayoutManager extends RecyclerView.LayoutManager {
    private boolean isCanScroll;//是否可以滑动，当所有条目宽度小于空间宽度时，不可滑动；

    /**
     * Zero or negative. Adding it to a frame's left gives the item's screen x.
     */
    private int mHorizontalOffset = 0; //总偏移量
    /**
     * In the centred case it is set to the visible width instead.
     */
    private int mTotalWidth = 0; //总宽度，可滑动时等于所有条目的宽度之和
    //所有Item的位置记录
    private SparseArray<Rect> mAllItemFrames = new SparseArray<>();


    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Items wrap their content, and their measured widths decide the frames.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        // Set by onLayoutChildren, so it stays false until the first layout has computed the
        // frames.
        return isCanScroll;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every child goes to scrap here. The views on screen after the scroll are the ones
        // recycleAndFillItems lays out with the updated offset.
        detachAndScrapAttachedViews(recycler);
        // RecyclerView's dx is positive when content should move left, so the content shift has
        // the opposite sign.
        int travel = -dx;
        //不能滑过第一个条目的左边界
        if (mHorizontalOffset + travel > 0) {
            // Example: offset -30 and dx -50 give travel 50. Since -30+50 = 20 > 0, travel becomes
            // 30 and the offset lands on 0.
            travel = -mHorizontalOffset;

        }
        //超过最后一个条目的右边界时不再滑动
        if (Math.abs(mHorizontalOffset + travel) > mTotalWidth - getHorizontalSpace()) {
            // Example: total 1000, space 400, offset -580, dx 30. Since |-610| > 600, travel
            // becomes 0 and the whole step is dropped rather than trimmed to the edge.
            travel = 0;
        }
        //累加偏移量
        mHorizontalOffset += travel;
        //平移容器内的item
        offsetChildrenHorizontal(travel);
        recycleAndFillItems(recycler, state);
        // A return smaller than dx tells RecyclerView that the rest of the move was not consumed.
        return travel;
    }

    //可显示空间宽
    private int getHorizontalSpace(){
        return getWidth()-getPaddingLeft() - getPaddingRight();
    }

    //可显示空间高
    private int getVerticalSpace(){
        // Used as the bottom of the visible window in recycleAndFillItems.
        return getHeight()-getPaddingBottom() -getPaddingTop();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
         //如果没有item，直接返回
        //跳过preLayout，preLayout主要用于支持动画
        if (getItemCount() == 0 || state.isPreLayout()) {
            return;
        }
        // Scrapping first lets getViewForPosition hand back the same views instead of creating new
        // ones.
        detachAndScrapAttachedViews(recycler);

        //计算所有条目的总宽度
        int totalWidth = 0;
        // This first pass only sums the widths. The views fetched here are not added.
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            measureChildWithMargins(view, 0, 0);//这里注意必须计算margin
            totalWidth += getDecoratedMeasuredWidth(view);
        }
        //所有Item宽度大于一页展示宽度的情况
        if (totalWidth > getHorizontalSpace()) {
            // Frames start at x 0 in content coordinates; the current offset is added only when
            // they are laid out.
            int left = 0;
            for (int i = 0; i < getItemCount(); i++) {
                View itemView = recycler.getViewForPosition(i);

                measureChildWithMargins(itemView, 0, 0);//这里注意必须计算margin
                int width = getDecoratedMeasuredWidth(itemView);
                int height = getDecoratedMeasuredHeight(itemView);

                Rect frame = mAllItemFrames.get(i);
                if (frame == null) {
                    frame=new Rect();
                }
                // The frame's bottom is the measured height plus the bottom padding, and the
                // layout calls add the bottom padding again.
                frame.set(left, 0, left + width, height + getPaddingBottom());
                mAllItemFrames.put(i, frame);
                left += width;
            }

            // Also the right edge that scrollHorizontallyBy clamps against.
            mTotalWidth = totalWidth;
            isCanScroll = true;
            // The offset is not reset in this branch, so a relayout, such as one after a count
            // change, keeps the current scroll position.
            recycleAndFillItems(recycler, state);
        } else {
            //居中显示
            int left = getHorizontalSpace()/2 -totalWidth / 2;
            // Example: space 400 and total width 300 give left = 200 - 150 = 50, so the items span
            // x 50 to 350.
            for (int i = 0; i < getItemCount(); i++) {
                View itemView = recycler.getViewForPosition(i);

                measureChildWithMargins(itemView, 0, 0);//这里注意必须计算margin
                int width = getDecoratedMeasuredWidth(itemView);
                int height = getDecoratedMeasuredHeight(itemView);

                Rect frame = mAllItemFrames.get(i);
                if (frame == null) {
                    frame=new Rect();
                }
                frame.set(left, 0, left + width, height + getPaddingBottom());
                mAllItemFrames.put(i, frame);
                left += width;
            }
            // mHorizontalOffset is reset here, so an offset left over from an earlier
            // scrollable layout no longer shifts the frames.
            mHorizontalOffset = 0;
            // With mTotalWidth equal to the space, the scroll limit becomes 0.
            mTotalWidth = getHorizontalSpace();
            isCanScroll = false;
            // Every item fits, so all of them are added without checking visibility.
            fillAll(recycler, state);
        }

    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
    }

    /**
     * 不需要回收，直接展示
     */
    private void fillAll(RecyclerView.Recycler recycler, RecyclerView.State state) {

        //跳过preLayout，preLayout主要用于支持动画
        if (state.isPreLayout()) {
            return;
        }
        // Relies on onLayoutChildren having stored a frame for every position before this call.
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            measureChildWithMargins(view, 0, 0);
            // Views are appended in position order, so child order matches adapter order.
            addView(view);

            // The offset is 0 in the centred case, so items sit exactly at their stored frames.
            Rect frame = mAllItemFrames.get(i);
            //将这个item布局出来
            layoutDecoratedWithMargins(view, frame.left + mHorizontalOffset, frame.top, frame.right + mHorizontalOffset, frame.bottom + getPaddingBottom());


        }

    }

    /**
     * 需要回收，表示是滑动状态时正常的加载方式
     */
    private void recycleAndFillItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        //跳过preLayout，preLayout主要用于支持动画
        if (state.isPreLayout()) {
            return;
        }

        //当前scroll offset状态下的显示区域
        Rect displayFrame = new Rect(-mHorizontalOffset, 0, -mHorizontalOffset + getHorizontalSpace(), getVerticalSpace());

        /**
         * 将滑出屏幕的Items回收到Recycle缓存中
         */
        Rect childFrame = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            childFrame.left = getDecoratedLeft(child);
            childFrame.top = getDecoratedTop(child);
            childFrame.right = getDecoratedRight(child);
            childFrame.bottom = getDecoratedBottom(child);
            //如果Item没有在显示区域，就说明需要回收
            if (!Rect.intersects(displayFrame, childFrame)) {
                //回收掉滑出屏幕的View
                removeAndRecycleView(child, recycler);
            }

        }
        //重新显示需要出现在屏幕的子View
        for (int i = 0; i < getItemCount(); i++) {
            // An item is shown when its content frame overlaps the window from -offset to
            // -offset+space. For example, offset -200 and space 400 keep frames that overlap x 200
            // to 600; a frame that only touches an edge does not count.
            if (Rect.intersects(displayFrame, mAllItemFrames.get(i))) {
                // The view comes from scrap or the recycled pool when one is there; otherwise the
                // adapter creates and binds it.
                View view = recycler.getViewForPosition(i);
                measureChildWithMargins(view, 0, 0);
                addView(view);

                // Adding the offset converts the content frame to a screen position. For example,
                // a frame with left 250 at offset -200 is placed at x 50.
                Rect frame = mAllItemFrames.get(i);
                //将这个item布局出来
                layoutDecoratedWithMargins(view, frame.left + mHorizontalOffset, frame.top, frame.right + mHorizontalOffset, frame.bottom + getPaddingBottom());

            }
        }

    }
}
