/*
 * Positions every row from one pixel offset, mScrollOffsetY, which drawing, touch handling and the
 * scroller all read and write. A drag changes the offset directly; on release a Scroller fling,
 * snap or tap scroll starts and run() is posted each animation frame to copy the scroller's
 * position into the offset. When the scroller is done, run() adds a short snap if the offset is
 * not on a whole row, then settle() turns the offset into the selected position and notifies the
 * listeners. Non-cyclic wheels clamp positions and offsets to the data; cyclic ones wrap indexes
 * modulo the item count.
 */
package cn.xuhao.android.lib.widget.wheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.xuhao.android.lib.R;

/**
 * A vertical wheel of text items (each item's toString()). The item in the middle row is the
 * current one; after a drag or fling the wheel settles on the nearest item and reports it as
 * selected. Non-cyclic wheels stop at the first and last item; cyclic ones wrap around.
 */
public class WheelPicker extends View implements Runnable {
    /**
     * Passed to onWheelScrollStateChanged; setScrollState reports a state only when it differs
     * from the current one.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    /**
     * Values for setItemAlign and the wheel_item_align attribute; onDraw centers the text for any
     * other value.
     */
    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;

    /**
     * Wheel events: onWheelScrolled with the scroll offset in pixels, onWheelSelected with the
     * position the wheel settled on, onWheelScrollStateChanged with one of the SCROLL_STATE_*.
     */
    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    /**
     * Empty {@link OnWheelChangeListener}; override the events needed.
     */
    public static class OnWheelChangeAdapter implements OnWheelChangeListener {
        @Override
        public void onWheelScrolled(int offset) {
        }

        @Override
        public void onWheelSelected(int position) {
        }

        @Override
        public void onWheelScrollStateChanged(int state) {
        }
    }

    /**
     * Called from settle() only when the settled position differs from the previous selection,
     * with the data item at that position; it runs before onWheelSelected.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /**
     * Shared by measuring and drawing: the text size is set before each use, and onDraw changes
     * color and alpha row by row.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    /**
     * Obtained on the first handled touch event and recycled on up or cancel, so each gesture
     * starts with a fresh tracker.
     */
    private VelocityTracker mVelocityTracker;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private final int mTouchSlop;

    /**
     * Each item is drawn and measured as String.valueOf(item), so a null item shows as "null".
     * setData replaces a null list with an empty one.
     */
    private List mData = new ArrayList();
    /**
     * Rows the measured height holds; onDraw also paints one partly visible row beyond them on
     * each side for odd counts, e.g. 7 gives rows -4 to +4 around the middle.
     */
    private int mVisibleItemCount = 7;
    private int mItemTextSize;
    private int mItemTextColor = 0xFF888888;
    private int mSelectedItemTextColor = 0xFF222222;
    /**
     * Pixels added to the font's line height to make a row.
     */
    private int mItemSpace;
    private boolean mCyclic;
    private boolean mAtmospheric;
    private boolean mIndicator;
    private int mIndicatorColor = 0xFFEE3333;
    private int mIndicatorSize;
    private int mItemAlign = ALIGN_CENTER;

    /**
     * Row height in pixels, e.g. a 25 px font line plus 12 px spacing gives 37. Kept at least 1 so
     * the divisions by it elsewhere never divide by zero.
     */
    private int mItemHeight;
    /** Scroll in pixels: item i is in the middle row when the offset is -i * item height. */
    private int mScrollOffsetY;
    /**
     * Last settled item; it changes only in settle(), setData and setSelectedItemPosition, and is
     * what the listeners have been told about.
     */
    private int mSelectedItemPosition;
    /**
     * Nearest item to the middle, recomputed on every drag move and animation frame.
     */
    private int mCurrentItemPosition;
    private int mScrollState = SCROLL_STATE_IDLE;

    private float mLastTouchY;
    /**
     * Where the finger went down, used only for the touch-slop test; mLastTouchY gives the
     * per-move deltas.
     */
    private float mDownY;
    /**
     * Set once a move passes the touch slop; a gesture that never does is handled as a tap on
     * release.
     */
    private boolean mIsDragging;

    private OnWheelChangeListener mOnWheelChangeListener;
    private OnItemSelectedListener mOnItemSelectedListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults of 18 sp text, 12 dp spacing and a 1 dp indicator, converted to pixels; the XML
        // attributes below override them.
        mItemTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        mItemSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mIndicatorSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lib_WheelPicker);
            int dataId = a.getResourceId(R.styleable.lib_WheelPicker_wheel_data, 0);
            if (dataId != 0) {
                // Copied into an ArrayList so the list is not tied to the fixed-size array view.
                mData = new ArrayList(Arrays.asList(getResources().getStringArray(dataId)));
            }
            mSelectedItemPosition = a.getInt(R.styleable.lib_WheelPicker_wheel_selected_item_position, 0);
            mItemTextSize = a.getDimensionPixelSize(R.styleable.lib_WheelPicker_wheel_item_text_size, mItemTextSize);
            mItemTextColor = a.getColor(R.styleable.lib_WheelPicker_wheel_item_text_color, mItemTextColor);
            mSelectedItemTextColor = a.getColor(R.styleable.lib_WheelPicker_wheel_selected_item_text_color, mSelectedItemTextColor);
            mVisibleItemCount = a.getInt(R.styleable.lib_WheelPicker_wheel_visible_item_count, mVisibleItemCount);
            mItemSpace = a.getDimensionPixelSize(R.styleable.lib_WheelPicker_wheel_item_space, mItemSpace);
            mCyclic = a.getBoolean(R.styleable.lib_WheelPicker_wheel_cyclic, false);
            mAtmospheric = a.getBoolean(R.styleable.lib_WheelPicker_wheel_atmospheric, false);
            mIndicator = a.getBoolean(R.styleable.lib_WheelPicker_wheel_indicator, false);
            mIndicatorColor = a.getColor(R.styleable.lib_WheelPicker_wheel_indicator_color, mIndicatorColor);
            mIndicatorSize = a.getDimensionPixelSize(R.styleable.lib_WheelPicker_wheel_indicator_size, mIndicatorSize);
            mItemAlign = a.getInt(R.styleable.lib_WheelPicker_wheel_item_align, ALIGN_CENTER);
            a.recycle();
        }
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mTouchSlop = configuration.getScaledTouchSlop();
        // The row height must be known first, because setSelectedItemPosition multiplies the
        // position by it; with no data the position clamps to 0.
        computeItemHeight();
        setSelectedItemPosition(mSelectedItemPosition);
    }

    // ---------------------------------------------------------------- data and position

    public List getData() {
        return mData;
    }

    /**
     * Replaces the items. The selection stays where it was, or moves to the last item when the new
     * list is shorter.
     */
    public void setData(List data) {
        // Any running fling is stopped so it cannot carry on over the new items.
        mData = data != null ? data : new ArrayList();
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // Example: selection 5 with a new list of 3 items gives min(5, 2) = 2; an empty list gives
        // max(0, -1) = 0.
        int position = Math.max(0, Math.min(mSelectedItemPosition, mData.size() - 1));
        mSelectedItemPosition = position;
        mCurrentItemPosition = position;
        mScrollOffsetY = -position * mItemHeight;
        // Only the state change to idle may be reported; the new selection is set directly and
        // onItemSelected is not called.
        setScrollState(SCROLL_STATE_IDLE);
        requestLayout();
        invalidate();
    }

    /**
     * Moves to the position at once, without reporting it to the listeners.
     */
    public void setSelectedItemPosition(int position) {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // Out-of-range positions go to the nearest end, e.g. -3 becomes 0; with no data the result
        // is always 0.
        position = Math.max(0, Math.min(position, mData.size() - 1));
        mSelectedItemPosition = position;
        mCurrentItemPosition = position;
        mScrollOffsetY = -position * mItemHeight;
        setScrollState(SCROLL_STATE_IDLE);
        invalidate();
    }

    /**
     * The item in the middle row now (while scrolling it changes as items pass).
     */
    public int getCurrentItemPosition() {
        return mCurrentItemPosition;
    }

    /**
     * Ends a running drag or fling at once: the wheel stands on the nearest item, which is then
     * reported as selected like a normal settle.
     */
    public void foceStopScroll() {
        // Nothing to stop when the wheel is idle and no animation runs.
        if (mScrollState == SCROLL_STATE_IDLE && mScroller.isFinished()) {
            return;
        }
        mScroller.abortAnimation();
        mIsDragging = false;
        removeCallbacks(this);
        // Rounds to the nearest whole row and, on non-cyclic wheels, to the ends. Example: row
        // height 40 and offset -95 give round(-2.375) = -2, so -80, item 2.
        mScrollOffsetY = clampTarget(snapTarget(mScrollOffsetY));
        settle();
    }

    // ---------------------------------------------------------------- appearance

    public void setVisibleItemCount(int count) {
        mVisibleItemCount = count;
        requestLayout();
        invalidate();
    }

    public void setItemTextSize(int size) {
        mItemTextSize = size;
        computeItemHeight();
        // The old offset was in the old row height, so it is rebuilt from the selected item in the
        // new one.
        mScrollOffsetY = -mSelectedItemPosition * mItemHeight;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    /**
     * Items fade out towards the top and bottom edges.
     */
    public void setAtmospheric(boolean atmospheric) {
        mAtmospheric = atmospheric;
        invalidate();
    }

    /**
     * Lines above and below the middle row.
     */
    public void setIndicator(boolean indicator) {
        mIndicator = indicator;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public void setIndicatorSize(int size) {
        mIndicatorSize = size;
        invalidate();
    }

    /**
     * One of ALIGN_CENTER, ALIGN_LEFT, ALIGN_RIGHT.
     */
    public void setItemAlign(int align) {
        mItemAlign = align;
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        mOnWheelChangeListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    // ---------------------------------------------------------------- measuring and drawing

    private void computeItemHeight() {
        mPaint.setTextSize(mItemTextSize);
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // Font line height (bottom minus top of the metrics) plus spacing.
        mItemHeight = Math.max(1, (int) (metrics.bottom - metrics.top) + mItemSpace);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mPaint.setTextSize(mItemTextSize);
        int maxWidth = 0;
        for (Object item : mData) {
            // The preferred width is the widest item text at the current text size.
            maxWidth = Math.max(maxWidth, (int) mPaint.measureText(String.valueOf(item)));
        }
        int width = maxWidth + getPaddingLeft() + getPaddingRight();
        // Example: 7 rows of 37 px with no padding ask for 259 px; resolveSize then applies the
        // parent's limit or exact size.
        int height = mVisibleItemCount * mItemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = mData.size();
        // Vertical middle of the content area inside the padding, where the current row is drawn.
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        if (mIndicator) {
            mPaint.setColor(mIndicatorColor);
            mPaint.setAlpha(255);
            // Lines sit just outside the middle row, each mIndicatorSize thick, and are drawn even
            // when there is no data.
            float top = centerY - mItemHeight / 2f;
            float bottom = centerY + mItemHeight / 2f;
            canvas.drawRect(0, top - mIndicatorSize, getWidth(), top, mPaint);
            canvas.drawRect(0, bottom, getWidth(), bottom + mIndicatorSize, mPaint);
        }
        if (size == 0) {
            return;
        }
        mPaint.setTextSize(mItemTextSize);
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // Ascent is negative and descent positive, so this shift puts the middle of the glyphs,
        // not the baseline, on the row center.
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        // the item whose row is nearest to the middle, not wrapped
        int centerRaw = Math.round(-mScrollOffsetY / (float) mItemHeight);
        // Rows drawn on each side of the nearest one, e.g. 7 visible gives 4, so raw rows
        // centerRaw-4 to centerRaw+4.
        int half = mVisibleItemCount / 2 + 1;
        for (int raw = centerRaw - half; raw <= centerRaw + half; raw++) {
            int index = raw;
            if (mCyclic) {
                // Java's % keeps the sign, so adding size maps negatives back into range: size 5
                // and raw -1 give (-1 + 5) % 5 = 4.
                index = ((raw % size) + size) % size;
            } else if (raw < 0 || raw >= size) {
                continue;
            }
            // Example: row height 40 and offset -80 put raw row 2 exactly on the middle, since 2 *
            // 40 - 80 = 0.
            float itemCenterY = centerY + raw * mItemHeight + mScrollOffsetY;
            float distance = Math.abs(itemCenterY - centerY);
            String text = String.valueOf(mData.get(index));
            // A row takes the selected color while its center is within half a row of the middle,
            // so the color moves as rows pass during a scroll.
            mPaint.setColor(distance < mItemHeight / 2f ? mSelectedItemTextColor : mItemTextColor);
            if (mAtmospheric) {
                // Alpha falls linearly to 0 at half rows from the middle. Example: half 4 and row
                // height 40 give a range of 160, so a row 80 px away gets alpha 127.
                float range = Math.max(1, half * mItemHeight);
                mPaint.setAlpha((int) (255 * Math.max(0f, 1f - distance / range)));
            }
            float textWidth = mPaint.measureText(text);
            float x;
            switch (mItemAlign) {
                case ALIGN_LEFT:
                    x = getPaddingLeft();
                    break;
                case ALIGN_RIGHT:
                    x = getWidth() - getPaddingRight() - textWidth;
                    break;
                default:
                    x = (getWidth() - textWidth) / 2f;
                    break;
            }
            canvas.drawText(text, x, itemCenterY + baselineShift, mPaint);
        }
    }

    // ---------------------------------------------------------------- scrolling

    /**
     * The item nearest the middle for the offset (wrapped around for cyclic wheels).
     */
    private int positionAt(int offset) {
        int size = mData.size();
        if (size == 0) {
            return 0;
        }
        // Example: offset -95 with row height 40 gives round(2.375) = 2; non-cyclic results are
        // then clamped to the first and last item.
        int raw = Math.round(-offset / (float) mItemHeight);
        if (mCyclic) {
            return ((raw % size) + size) % size;
        }
        return Math.max(0, Math.min(raw, size - 1));
    }

    private void updateCurrentPosition() {
        mCurrentItemPosition = positionAt(mScrollOffsetY);
        if (mOnWheelChangeListener != null) {
            // Reports the raw offset, which grows more negative as later items move up into the
            // middle.
            mOnWheelChangeListener.onWheelScrolled(mScrollOffsetY);
        }
    }

    private void setScrollState(int state) {
        if (mScrollState != state) {
            mScrollState = state;
            if (mOnWheelChangeListener != null) {
                mOnWheelChangeListener.onWheelScrollStateChanged(state);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or empty wheels fall back to the default handling and never scroll.
        if (!isEnabled() || mData.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture while the finger is
                    // down; released on up or cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (!mScroller.isFinished()) {
                    // A touch stops a fling where it is and drops the posted frame; nothing
                    // settles until the finger is lifted.
                    mScroller.abortAnimation();
                    removeCallbacks(this);
                }
                mIsDragging = false;
                mDownY = mLastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves within the touch slop do not start a drag, so the release is then treated
                // as a tap.
                if (!mIsDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mIsDragging = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (mIsDragging) {
                    // Moving the finger down raises the offset and brings earlier items in. The
                    // offset may pass the ends while dragging; the snap after release clamps it
                    // back.
                    mScrollOffsetY += (int) (event.getY() - mLastTouchY);
                    mLastTouchY = event.getY();
                    updateCurrentPosition();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (mIsDragging) {
                    // Velocity in pixels per second, capped at the platform's maximum fling speed.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        // Non-cyclic bounds run from offset 0 (first item) to -(n-1) rows (last
                        // item); cyclic wheels get bounds so wide a fling does not reach them.
                        int min = mCyclic ? Integer.MIN_VALUE / 2 : -(mData.size() - 1) * mItemHeight;
                        int max = mCyclic ? Integer.MAX_VALUE / 2 : 0;
                        mScroller.fling(0, mScrollOffsetY, 0, velocity, 0, 0, min, max);
                        // land exactly on an item
                        int finalY = mScroller.getFinalY();
                        // Example: a predicted end of -173 with row height 40 gives round(-4.325)
                        // = -4, so -160, item 4.
                        int target = Math.round(finalY / (float) mItemHeight) * mItemHeight;
                        mScroller.setFinalY(Math.max(min, Math.min(max, target)));
                    } else {
                        startSnap();
                    }
                } else {
                    // a tap on a row above or below the middle moves that item to the middle
                    int centerY = getHeight() / 2;
                    // Example: a tap at y 150 in a 200 px view with 40 px rows gives round(50 /
                    // 40) = 1, one row below the middle.
                    int rows = Math.round((event.getY() - centerY) / mItemHeight);
                    // Moving the offset one row lower per row tapped below brings that item to the
                    // middle, clamped to the ends, over 250 ms.
                    mScroller.startScroll(0, mScrollOffsetY, 0, clampTarget(snapTarget(mScrollOffsetY) - rows * mItemHeight) - mScrollOffsetY, 250);
                }
                mIsDragging = false;
                // The fling, snap and tap paths all finish through run(), which settles the wheel
                // when the scroller is done.
                setScrollState(SCROLL_STATE_SCROLLING);
                // Removing first keeps a single chain of frames running.
                removeCallbacks(this);
                postOnAnimation(this);
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                mIsDragging = false;
                // A cancelled gesture snaps to the nearest item without any fling.
                startSnap();
                setScrollState(SCROLL_STATE_SCROLLING);
                removeCallbacks(this);
                postOnAnimation(this);
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return true;
    }

    private int snapTarget(int offset) {
        // Rounds the offset to the nearest multiple of the row height.
        return Math.round(offset / (float) mItemHeight) * mItemHeight;
    }

    private int clampTarget(int target) {
        if (mCyclic) {
            return target;
        }
        // Keeps the offset between the last item's -(n-1) rows and the first item's 0.
        return Math.max(-(mData.size() - 1) * mItemHeight, Math.min(0, target));
    }

    private void startSnap() {
        int target = clampTarget(snapTarget(mScrollOffsetY));
        // A 200 ms animation from the current offset to the nearest allowed row.
        mScroller.startScroll(0, mScrollOffsetY, 0, target - mScrollOffsetY, 200);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * One animation frame of a fling or snap; the wheel settles when the scroller is done.
     */
    @Override
    public void run() {
        if (mData.isEmpty()) {
            return;
        }
        // While the scroller moves, its position becomes the offset and the next frame is posted.
        if (mScroller.computeScrollOffset()) {
            mScrollOffsetY = mScroller.getCurrY();
            updateCurrentPosition();
            invalidate();
            postOnAnimation(this);
            return;
        }
        // No snap or settle while a finger is dragging the wheel.
        if (mIsDragging) {
            return;
        }
        // A scroll can end off a whole row, so a 150 ms snap follows; the frame after it lands
        // settles the wheel.
        int target = clampTarget(snapTarget(mScrollOffsetY));
        if (target != mScrollOffsetY) {
            mScroller.startScroll(0, mScrollOffsetY, 0, target - mScrollOffsetY, 150);
            postOnAnimation(this);
            return;
        }
        settle();
    }

    /**
     * The wheel stands on an item: it becomes the selection and is reported when it changed.
     */
    private void settle() {
        // The offset is on a whole row here, so this is the exact item in the middle.
        int position = positionAt(mScrollOffsetY);
        mCurrentItemPosition = position;
        setScrollState(SCROLL_STATE_IDLE);
        invalidate();
        // An unchanged position is not reported again; the item listener is called before the
        // wheel listener.
        if (position != mSelectedItemPosition) {
            mSelectedItemPosition = position;
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onItemSelected(this, mData.get(position), position);
            }
            if (mOnWheelChangeListener != null) {
                mOnWheelChangeListener.onWheelSelected(position);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops any posted animation frame once the view leaves its window.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
