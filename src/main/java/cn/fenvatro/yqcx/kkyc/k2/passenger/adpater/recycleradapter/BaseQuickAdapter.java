/*
 * Adapts a list of items to a RecyclerView whose adapter positions run as one header row, the data
 * rows, one footer row and then a load-more row. While the list is empty and an empty view is set,
 * a single empty-view row replaces all of them. The count helpers getHeaderLayoutCount,
 * getFooterLayoutCount, getEmptyViewCount and getLoadMoreViewCount each give 0 or 1, and together
 * they drive getItemCount, getItemViewType and every notify call, so changes made to getData()
 * directly need their own notify call. onBindViewHolder calls autoLoadMore for every row, and
 * binding the last row asks the OnLoadMoreListener for a page. The caller answers with
 * loadMoreComplete, loadMoreEnd or loadMoreFail. bindToRecyclerView or setOnLoadMoreListener must
 * run before setEmptyView(int), getViewByPosition and disableLoadMoreIfNotFullPage, which throw
 * otherwise.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.AbstractExpandableItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of items with one row layout: subclasses bind a row in
 * {@link #convert(int, BaseViewHolder, Object)}. Adds item and child click listeners, a header
 * and a footer view, an empty view shown while the list is empty, a load-more row at the end,
 * and expansion of {@link AbstractExpandableItem} rows.
 * <p>
 * Adapter positions count the header row (when there is one) before the data; the positions
 * passed to {@code convert} and to the click listeners are data positions.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * Row types for the header, load-more, footer and empty rows. getItemViewType returns them
     * before it asks getDefItemViewType, so a type a subclass returns for data rows must not equal
     * any of these values, or onCreateViewHolder would build the wrong row.
     */
    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    public static final int FOOTER_VIEW = 0x00000333;
    public static final int EMPTY_VIEW = 0x00000555;

    /**
     * mContext and mLayoutInflater are only set in onCreateViewHolder, so getItemView cannot be
     * used before the first view holder is created.
     */
    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    /**
     * Never null: the constructors and setNewData swap a null list for an empty ArrayList. The
     * list object is held, not copied, so changes made to it outside this class need a notify call
     * to show.
     */
    protected List<T> mData;

    /**
     * Set once by bindToRecyclerView; a second bind throws.
     */
    private RecyclerView mRecyclerView;

    /**
     * Each of these is one adapter row however many views it holds, and a layout with no children
     * counts as no row.
     */
    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    /**
     * Holds the load-more status (default, loading, fail, end) and draws the load-more row;
     * setLoadMoreView replaces it without resetting its status.
     */
    private LoadMore.LoadMoreView mLoadMoreView = new LoadMore.SimpleLoadMoreView();
    private OnLoadMoreListener mRequestLoadMoreListener;
    /** The listener is set and the list may load more. */
    private boolean mNextLoadEnable = false;
    /**
     * Switched by setEnableLoadMore; while it is false the load-more row is not counted at all.
     */
    private boolean mLoadMoreEnable = false;
    /**
     * True from the moment a page is requested until loadMoreComplete, loadMoreEnd or
     * loadMoreFail, so reaching the end asks for only one page at a time.
     */
    private boolean mLoading = false;

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    /**
     * Binds one data row.
     *
     * @param position the row's position in {@link #getData()}
     */
    protected abstract void convert(int position, K helper, T item);

    // ---- RecyclerView binding ----

    /**
     * Sets this adapter on the RecyclerView and remembers it (the empty view and the load-more
     * check use it).
     */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView != null) {
            throw new RuntimeException("Don't bind twice");
        }
        mRecyclerView = recyclerView;
        // setAdapter triggers onAttachedToRecyclerView, which installs the grid span lookup only
        // if the layout manager is already set on the RecyclerView.
        mRecyclerView.setAdapter(this);
    }

    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    private void checkNotNull() {
        if (mRecyclerView == null) {
            throw new RuntimeException("please bind recyclerView first!");
        }
    }

    /**
     * The view with the id in the row at the given adapter position, or null when that row is not
     * laid out.
     */
    @Nullable
    public View getViewByPosition(int position, int viewId) {
        checkNotNull();
        // The position is a layout position that counts the header row, so data item i is found at
        // i + getHeaderLayoutCount(). The cast assumes the holder was made by this adapter.
        BaseViewHolder viewHolder = (BaseViewHolder) mRecyclerView.findViewHolderForLayoutPosition(position);
        if (viewHolder == null) {
            return null;
        }
        return viewHolder.getView(viewId);
    }

    // ---- data ----

    @NonNull
    public List<T> getData() {
        return mData;
    }

    @Nullable
    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /**
     * Index of the item in {@link #getData()}, or -1 when it is not there.
     */
    public int getItemPosition(T item) {
        // indexOf matches by equals, so when the list holds duplicates the first equal item's
        // index is returned.
        return item != null && mData != null && !mData.isEmpty() ? mData.indexOf(item) : -1;
    }

    /**
     * Replaces the list (the new list object itself is kept) and resets load-more.
     */
    public void setNewData(@Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        // Load-more state is reset only when a listener is set, so a list that reached its end
        // through loadMoreEnd can load pages again after new data.
        if (mRequestLoadMoreListener != null) {
            mNextLoadEnable = true;
            mLoadMoreEnable = true;
            mLoading = false;
            mLoadMoreView.setLoadMoreStatus(LoadMore.LoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    public void addData(int position, @NonNull T data) {
        mData.add(position, data);
        // The data index is shifted by the header row to get the adapter position: inserting at
        // data index 2 under a header notifies position 3.
        notifyItemInserted(position + getHeaderLayoutCount());
        // Passing the number of items just added makes compatibilityDataSizeChanged redraw
        // everything when the list was empty before, because the single empty-view row must give
        // way to the data rows.
        compatibilityDataSizeChanged(1);
    }

    public void addData(@NonNull T data) {
        mData.add(data);
        notifyItemInserted(mData.size() - 1 + getHeaderLayoutCount());
        compatibilityDataSizeChanged(1);
    }

    public void addData(@NonNull Collection<? extends T> newData) {
        mData.addAll(newData);
        // The first new adapter position is the old size plus the header row: 4 items, 3 added and
        // one header give 7 - 3 + 1 = 5.
        notifyItemRangeInserted(mData.size() - newData.size() + getHeaderLayoutCount(), newData.size());
        compatibilityDataSizeChanged(newData.size());
    }

    public void remove(int position) {
        mData.remove(position);
        int internalPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(internalPosition);
        // With 0, a full redraw happens only when this removal emptied the list, so the empty view
        // can take over.
        compatibilityDataSizeChanged(0);
        notifyItemRangeChanged(internalPosition, mData.size() - internalPosition);
    }

    /** When the list changes from or to the empty view, the whole list is redrawn. */
    private void compatibilityDataSizeChanged(int size) {
        // dataSize == size holds exactly when the list was empty before an add of size items, or
        // is empty after a remove that passes 0. Those are the two moments the empty-view row
        // comes or goes.
        final int dataSize = mData == null ? 0 : mData.size();
        if (dataSize == size) {
            notifyDataSetChanged();
        }
    }

    // ---- header, footer and empty view ----

    public int addHeaderView(View header) {
        if (mHeaderLayout == null) {
            // All headers stack inside one vertical LinearLayout, made from the first header's
            // context. That layout is a single adapter row at position 0.
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int index = mHeaderLayout.getChildCount();
        mHeaderLayout.addView(header, index);
        // Only the first header adds a row, and later headers grow the existing layout without a
        // notify. While the empty view is shown, the header row is not counted, so nothing is
        // inserted.
        if (mHeaderLayout.getChildCount() == 1 && getEmptyViewCount() == 0) {
            notifyItemInserted(0);
        }
        // Returns the header's index inside the header layout, not an adapter position.
        return index;
    }

    /**
     * Shows the view as the footer row, replacing the footer view already set.
     */
    public int setFooterView(View footer) {
        // The footer layout holds at most one view, at index 0. The first call adds it and inserts
        // a row; later calls swap the view inside the existing row without notifying.
        if (mFooterLayout == null || mFooterLayout.getChildCount() == 0) {
            if (mFooterLayout == null) {
                mFooterLayout = new LinearLayout(footer.getContext());
                mFooterLayout.setOrientation(LinearLayout.VERTICAL);
                mFooterLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            mFooterLayout.addView(footer, 0);
            // -1 while the empty view is shown, when the footer is not counted, so no insert is
            // notified then.
            int position = getFooterViewPosition();
            if (position != -1) {
                notifyItemInserted(position);
            }
        } else {
            mFooterLayout.removeViewAt(0);
            mFooterLayout.addView(footer, 0);
        }
        // Always 0, the footer's index inside its layout.
        return 0;
    }

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getFooterViewPosition() {
        if (getEmptyViewCount() == 1) {
            return -1;
        }
        // The footer row comes right after the data: one header and 5 items put it at position 6.
        return getHeaderLayoutCount() + mData.size();
    }

    /**
     * Inflates the layout into the bound RecyclerView and uses it as the empty view.
     */
    public void setEmptyView(@LayoutRes int layoutResId) {
        checkNotNull();
        // The RecyclerView is passed only to supply layout params (attach is false), so the width
        // and height from the layout file reach setEmptyView(View).
        View view = LayoutInflater.from(mRecyclerView.getContext()).inflate(layoutResId, mRecyclerView, false);
        setEmptyView(view);
    }

    /**
     * The view shown in place of the rows while the list is empty.
     */
    public void setEmptyView(View emptyView) {
        boolean insert = false;
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            // Defaults to filling the RecyclerView; the empty view's own width and height override
            // that when it already has layout params.
            final RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
            final ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            if (lp != null) {
                layoutParams.width = lp.width;
                layoutParams.height = lp.height;
            }
            mEmptyLayout.setLayoutParams(layoutParams);
            // Only the first call inserts a row; later calls just swap the view inside the frame.
            insert = true;
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        if (insert && getEmptyViewCount() == 1) {
            // With no header or footer, the item count goes from 0 to 1, a plain insert at 0.
            // Otherwise the header and footer rows collapse into the single empty row, which needs
            // a full redraw.
            if (getHeaderLayoutCount() + getFooterLayoutCount() == 0) {
                notifyItemInserted(0);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public View getEmptyView() {
        return mEmptyLayout;
    }

    /**
     * 1 while the empty view is shown: it is set and the list is empty.
     */
    private int getEmptyViewCount() {
        // While this returns 1, getItemCount reports only this row, and the header, footer and
        // load-more rows are hidden.
        if (mEmptyLayout == null || mEmptyLayout.getChildCount() == 0) {
            return 0;
        }
        if (mData.size() != 0) {
            return 0;
        }
        return 1;
    }

    // ---- load more ----

    /**
     * Asks the listener for more rows when the load-more row at the end comes into view, and binds
     * this adapter to the RecyclerView if it is not yet.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        // Setting a listener turns load-more on and clears any loading state, even if load-more
        // was on already.
        this.mRequestLoadMoreListener = requestLoadMoreListener;
        mNextLoadEnable = true;
        mLoadMoreEnable = true;
        mLoading = false;
        // The given RecyclerView is only used when the adapter is not yet bound, because binding a
        // second time would throw.
        if (getRecyclerView() == null) {
            bindToRecyclerView(recyclerView);
        }
    }

    public void setLoadMoreView(LoadMore.LoadMoreView loadingView) {
        this.mLoadMoreView = loadingView;
    }

    private int getLoadMoreViewCount() {
        // The row counts only with a listener and load-more enabled. It drops out after
        // loadMoreEnd when the load-more view reports end-gone, and it never shows under an empty
        // list.
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable) {
            return 0;
        }
        if (!mNextLoadEnable && mLoadMoreView.isLoadEndMoreGone()) {
            return 0;
        }
        if (mData.size() == 0) {
            return 0;
        }
        return 1;
    }

    private int getLoadMoreViewPosition() {
        // The load-more row sits after the footer: one header, 10 items and a footer put it at
        // position 12, the last of 13 rows.
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    public boolean isLoading() {
        return mLoading;
    }

    /**
     * Turns load-more off for good: no more requests; the end row shows unless {@code gone}.
     */
    public void loadMoreEnd(boolean gone) {
        // Does nothing when the row is not shown, for example with no listener or an empty list.
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = false;
        mLoadMoreView.setLoadMoreEndGone(gone);
        // With gone, the row is removed at its position; without it, the row stays and redraws
        // with the end status. Either way autoLoadMore stops asking, since a kept row's end status
        // is not the default status it waits for.
        if (gone) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else {
            mLoadMoreView.setLoadMoreStatus(LoadMore.LoadMoreView.STATUS_END);
            notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    /**
     * The page asked for has come: the next one may be asked for.
     */
    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = true;
        // Back to the default status, so the next bind of the last row asks for another page.
        mLoadMoreView.setLoadMoreStatus(LoadMore.LoadMoreView.STATUS_DEFAULT);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /**
     * The page asked for failed: the row shows the failure, and a tap on it asks again.
     */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        // The fail status stops autoLoadMore until a tap on the row (see getLoadingView) resets
        // it.
        mLoadMoreView.setLoadMoreStatus(LoadMore.LoadMoreView.STATUS_FAIL);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    public void setEnableLoadMore(boolean enable) {
        // The counts before and after are compared, so the row is only inserted or removed when
        // its visibility really changes.
        int oldLoadMoreCount = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        int newLoadMoreCount = getLoadMoreViewCount();
        if (oldLoadMoreCount == 1) {
            if (newLoadMoreCount == 0) {
                notifyItemRemoved(getLoadMoreViewPosition());
            }
        } else {
            if (newLoadMoreCount == 1) {
                // A newly shown row starts at the default status, so reaching it asks for a page
                // again.
                mLoadMoreView.setLoadMoreStatus(LoadMore.LoadMoreView.STATUS_DEFAULT);
                notifyItemInserted(getLoadMoreViewPosition());
            }
        }
    }

    /**
     * Turns load-more off when the rows do not fill the bound RecyclerView (a short first page
     * has nothing more to load); checked once the rows are laid out.
     */
    public void disableLoadMoreIfNotFullPage() {
        // Throws when no RecyclerView is bound; without a layout manager it returns before
        // changing anything.
        checkNotNull();
        final RecyclerView recyclerView = mRecyclerView;
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) {
            return;
        }
        // GridLayoutManager extends LinearLayoutManager, so grids take this branch too.
        if (manager instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
            // The check waits 50 ms for the rows to be laid out. By then the call at the end of
            // this method has already removed the load-more row, so getItemCount counts only the
            // other rows.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFullScreen(linearLayoutManager)) {
                        setEnableLoadMore(true);
                    }
                }
            }, 50);
        } else if (manager instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) manager;
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final int[] positions = new int[staggeredGridLayoutManager.getSpanCount()];
                    staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(positions);
                    // Each span reports its last fully visible position, or -1 when it has none.
                    // The largest plus one equals the item count only when every row fits: spans
                    // at 7 and 8 with 9 rows mean everything fits, so load-more stays off.
                    int pos = getTheBiggestNumber(positions) + 1;
                    if (pos != getItemCount()) {
                        setEnableLoadMore(true);
                    }
                }
            }, 50);
        }
        // Runs right away, before either posted check. Layout managers of other kinds leave
        // load-more off.
        setEnableLoadMore(false);
    }

    private boolean isFullScreen(LinearLayoutManager llm) {
        // The page overflows when the last row is not fully visible or the first one is scrolled
        // away: with 20 rows and row 9 the last fully visible, 9 + 1 != 20, so load-more is turned
        // back on.
        return (llm.findLastCompletelyVisibleItemPosition() + 1) != getItemCount()
                || llm.findFirstCompletelyVisibleItemPosition() != 0;
    }

    private int getTheBiggestNumber(int[] numbers) {
        // Returns -1 for null or empty input, and -1 also stays the result when every span reports
        // -1.
        int tmp = -1;
        if (numbers == null || numbers.length == 0) {
            return tmp;
        }
        for (int num : numbers) {
            if (num > tmp) {
                tmp = num;
            }
        }
        return tmp;
    }

    private void autoLoadMore(int position) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        // Only binding the very last adapter row asks for data; while the load-more row is shown,
        // that row is the last one.
        if (position < getItemCount() - 1) {
            return;
        }
        if (mLoadMoreView.getLoadMoreStatus() != LoadMore.LoadMoreView.STATUS_DEFAULT) {
            return;
        }
        // The status changes before the listener runs, so rebinding the row while the request is
        // pending does not ask again.
        mLoadMoreView.setLoadMoreStatus(LoadMore.LoadMoreView.STATUS_LOADING);
        if (!mLoading) {
            mLoading = true;
            if (getRecyclerView() != null) {
                // Posted so the listener runs after the current bind pass rather than during it,
                // which leaves it free to change the adapter.
                getRecyclerView().post(new Runnable() {
                    @Override
                    public void run() {
                        mRequestLoadMoreListener.onLoadMoreRequested();
                    }
                });
            } else {
                mRequestLoadMoreListener.onLoadMoreRequested();
            }
        }
    }

    // ---- expandable rows ----

    /**
     * Puts the children of every collapsed {@link AbstractExpandableItem} row right below it.
     */
    public void expandAll() {
        // Walks from the end, so inserting children after index i never shifts an index still to
        // be visited. Children inserted this way are not visited themselves, so an expandable
        // child stays collapsed.
        for (int i = mData.size() - 1; i >= 0; i--) {
            Object item = mData.get(i);
            if (item instanceof AbstractExpandableItem) {
                AbstractExpandableItem expandable = (AbstractExpandableItem) item;
                if (!expandable.isExpanded()) {
                    if (expandable.hasSubItem()) {
                        @SuppressWarnings("unchecked")
                        List<T> subItems = expandable.getSubItems();
                        mData.addAll(i + 1, subItems);
                    }
                    // An item with no children is still marked expanded.
                    expandable.setExpanded(true);
                }
            }
        }
        // A full redraw, since several ranges may have been inserted at once.
        notifyDataSetChanged();
    }

    // ---- adapter ----

    @Override
    public int getItemCount() {
        int count;
        // The empty row replaces everything, including the header and footer rows.
        if (getEmptyViewCount() == 1) {
            count = 1;
        } else {
            count = getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // With one header, 5 items, a footer and the load-more row, position 0 is the header and 1
        // to 5 are data (passed to getDefItemViewType as 0 to 4). Position 6 is the footer and 7
        // is the load-more row.
        if (getEmptyViewCount() == 1) {
            return EMPTY_VIEW;
        }
        int numHeaders = getHeaderLayoutCount();
        if (position < numHeaders) {
            return HEADER_VIEW;
        }
        int adjPosition = position - numHeaders;
        int adapterCount = mData.size();
        if (adjPosition < adapterCount) {
            return getDefItemViewType(adjPosition);
        }
        adjPosition = adjPosition - adapterCount;
        int numFooters = getFooterLayoutCount();
        if (adjPosition < numFooters) {
            return FOOTER_VIEW;
        }
        return LOADING_VIEW;
    }

    /**
     * Data rows get the default type, so they all share one layout unless a subclass overrides
     * this.
     */
    protected int getDefItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        K baseViewHolder;
        // The context and inflater are refreshed from the parent on every call; getItemView relies
        // on them.
        this.mContext = parent.getContext();
        this.mLayoutInflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case LOADING_VIEW:
                baseViewHolder = getLoadingView(parent);
                break;
            case HEADER_VIEW:
                // The header, footer and empty rows reuse their one layout object instead of
                // inflating a new one, so it is detached from any earlier parent first.
                baseViewHolder = createBaseViewHolder(detach(mHeaderLayout));
                break;
            case EMPTY_VIEW:
                baseViewHolder = createBaseViewHolder(detach(mEmptyLayout));
                break;
            case FOOTER_VIEW:
                baseViewHolder = createBaseViewHolder(detach(mFooterLayout));
                break;
            default:
                baseViewHolder = onCreateDefViewHolder(parent, viewType);
                // Only data rows get the item click listener.
                bindViewClickListener(baseViewHolder);
        }
        baseViewHolder.setAdapter(this);
        return baseViewHolder;
    }

    /** The header, footer and empty layouts are single views that move between holders. */
    private View detach(View view) {
        // A view can have only one parent, and adding the layout to a new holder while it still
        // sits in the RecyclerView would throw.
        ViewGroup oldParent = (ViewGroup) view.getParent();
        if (oldParent != null) {
            oldParent.removeView(view);
        }
        return view;
    }

    private K getLoadingView(ViewGroup parent) {
        View view = getItemView(mLoadMoreView.getLayoutId(), parent);
        K holder = createBaseViewHolder(view);
        // A tap only acts in the fail status. Resetting to default and rebinding the row lets
        // onBindViewHolder's autoLoadMore request the page again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadMoreView.getLoadMoreStatus() == LoadMore.LoadMoreView.STATUS_FAIL) {
                    mLoadMoreView.setLoadMoreStatus(LoadMore.LoadMoreView.STATUS_DEFAULT);
                    notifyItemChanged(getLoadMoreViewPosition());
                }
            }
        });
        return holder;
    }

    private void bindViewClickListener(final BaseViewHolder baseViewHolder) {
        if (baseViewHolder == null) {
            return;
        }
        // The listener is looked up at tap time, so one set after the rows were made still gets
        // the taps.
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position handed to the listener is a data position: the layout position
                    // minus the header row.
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v,
                            baseViewHolder.getLayoutPosition() - getHeaderLayoutCount());
                }
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int type = holder.getItemViewType();
        // Non-data rows span all columns of a staggered grid; setFullSpan only acts when the
        // layout params are staggered-grid params.
        if (type == EMPTY_VIEW || type == HEADER_VIEW || type == FOOTER_VIEW || type == LOADING_VIEW) {
            setFullSpan(holder);
        }
    }

    /**
     * Lets the row span all columns of a StaggeredGridLayoutManager.
     */
    protected void setFullSpan(RecyclerView.ViewHolder holder) {
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            params.setFullSpan(true);
        }
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // The previous lookup is kept and still decides the span of data rows. The wrapper is
            // only installed when the layout manager is a GridLayoutManager at the moment the
            // adapter is attached.
            final GridLayoutManager.SpanSizeLookup defLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == EMPTY_VIEW || type == HEADER_VIEW || type == FOOTER_VIEW || type == LOADING_VIEW) {
                        // Header, footer, empty and load-more rows take the whole width.
                        return gridManager.getSpanCount();
                    }
                    return defLookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // Runs for every row before binding, but acts only on the last one.
        autoLoadMore(position);
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case LOADING_VIEW:
                mLoadMoreView.convert(holder);
                break;
            case HEADER_VIEW:
            case EMPTY_VIEW:
            case FOOTER_VIEW:
                break;
            default:
                // convert receives a data position: adapter position 3 under one header binds item
                // 2.
                int dataPosition = position - getHeaderLayoutCount();
                convert(dataPosition, holder, getItem(dataPosition));
                break;
        }
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Inflates mLayoutResId without attaching; the parent only supplies layout params.
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(getItemView(layoutResId, parent));
    }

    /**
     * Rows are held by {@link BaseViewHolder} itself.
     */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // Builds a plain BaseViewHolder cast to K, so a subclass whose K is its own holder type
        // has to override this.
        return (K) new BaseViewHolder(view);
    }

    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }

    // ---- listeners ----

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    @Nullable
    public final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    @Nullable
    public final OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    /**
     * A tap on a row.
     */
    public interface OnItemClickListener {
        /**
         * position is the data position in getData(), not the adapter position.
         */
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /**
     * A tap on a view that the row registered with {@link BaseViewHolder#addOnClickListener(int)}.
     */
    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    /**
     * The list was scrolled to its load-more row: load the next page, then call
     * {@link #loadMoreComplete()}, {@link #loadMoreEnd(boolean)} or {@link #loadMoreFail()}.
     */
    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }
}
