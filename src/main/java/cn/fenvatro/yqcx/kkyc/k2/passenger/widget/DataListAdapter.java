/*
 * Adapts a RecyclerView list by wrapping a BaseQuickAdapter subclass around a list held by the
 * outer object, so subclasses supply only a layout id, a per-item binder (convert2) and a loader.
 * Data flows in through clearData and addData, and only reaches the screen after
 * notifyDataSetChanged. Items become view holders through the inner adapter, which picks a view
 * type per item and routes all binding back to convert2.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.BaseSection;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.MultiItemEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.DataListResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class DataListAdapter<E> {
    /**
     * Created once in the constructor and never replaced, so getQuickAdapter always returns the
     * same instance.
     */
    private DataListAdapter<E>.MyAdapter adapter;

    /**
     * This list is handed to the inner adapter at construction; clearData and addData change it
     * without notifying, so callers must follow them with notifyDataSetChanged.
     */
    private ArrayList<E> mDataList = new ArrayList<E>();

    protected DataListListener listener;

    public DataListAdapter() {
        // getLayoutResId runs here, inside the superclass constructor, before any subclass field
        // initialisers, so it must not depend on subclass state.
        adapter = new MyAdapter(getLayoutResId(), mDataList);
    }


    @UiThread
    public abstract void convert2(int position, BaseViewHolder helper, E item);

    @UiThread
    public void onLoadStart(boolean isReload) {

    }

    @UiThread
    public void onDataReceived(DataListResults<E> results, boolean isReload) {

    }

    @UiThread
    public final void clearData() {
        mDataList.clear();
    }


    @UiThread
    public final void addData(Collection<E> newDataList) {
        // A null collection makes ArrayList.addAll throw.
        mDataList.addAll(newDataList);
    }

    public void disableLoadMoreIfNotFullPage() {
        adapter.disableLoadMoreIfNotFullPage();
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        adapter.bindToRecyclerView(recyclerView);
    }

    @WorkerThread
    public abstract
    @Nullable
    void loadData(boolean isReload);

    public abstract int getLayoutResId();

    @NonNull
    public final List<E> getDataList() {
        return mDataList;
    }

    @NonNull
    public final BaseQuickAdapter getQuickAdapter() {
        return adapter;
    }

    public
    @Nullable
    abstract void release();

    public final void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    private class MyAdapter extends BaseQuickAdapter<E, BaseViewHolder> {
        public MyAdapter(int layoutResId, List<E> data) {
            super(layoutResId, data);
        }

        public MyAdapter(int layoutResId, SparseIntArray layouts) {
            super(layoutResId);
            this.layouts = layouts;
        }

        public void addItemType(int type, @LayoutRes int layoutResId) {
            // The map is created lazily, so adding the first type works even when no map was
            // passed in.
            if (layouts == null) {
                layouts = new SparseIntArray();
            }
            layouts.put(type, layoutResId);
        }

        public MyAdapter(int layoutResId, int sectionHeadResId, List<E> data) {
            super(layoutResId, data);
            this.mSectionHeadResId = sectionHeadResId;
        }

        public MyAdapter(List<E> data) {
            super(data);
        }

        private SparseIntArray layouts;


        /**
         * The type given to items that are neither MultiItemEntity nor BaseSection.
         */
        private static final int DEFAULT_VIEW_TYPE = -0xff;
        protected static final int SECTION_HEADER_VIEW = 0x444;
        protected int mSectionHeadResId;

        @Override
        protected int getDefItemViewType(int position) {
            Object item = mData.get(position);
            if (item instanceof MultiItemEntity) {
                return ((MultiItemEntity) item).getItemType();
            } else if (item instanceof BaseSection) {
                // Non-header sections share type 0 with any MultiItemEntity whose getItemType is
                // 0.
                return ((BaseSection) item).isHeader ? SECTION_HEADER_VIEW : 0;
            }
            return DEFAULT_VIEW_TYPE;
        }

        @UiThread
        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case SECTION_HEADER_VIEW:
                    return createBaseViewHolder(getItemView(mSectionHeadResId, parent));
                default:
                    // A layout id of -1 switches to per-type layouts looked up in the layouts map,
                    // which must already hold an entry for every view type in use;
                    // SparseIntArray.get returns 0 for a missing key.
                    if (DataListAdapter.this.getLayoutResId() == -1) {
                        return createBaseViewHolder(parent, getLayoutId(viewType));
                    }
                    return super.onCreateDefViewHolder(parent, viewType);
            }
        }

        /**
         * Callers must fill layouts, through addItemType or the SparseIntArray constructor, before
         * this lookup is reached.
         */
        private int getLayoutId(int viewType) {
            return layouts.get(viewType);
        }

        public void setDefaultViewTypeLayout(@LayoutRes int layoutResId) {
            addItemType(DEFAULT_VIEW_TYPE, layoutResId);
        }

        @Override
        protected void convert(int position, BaseViewHolder helper, E item) {
            DataListAdapter.this.convert2(position, helper, item);
        }

        @UiThread
        @Override
        public void onBindViewHolder(BaseViewHolder holder, int positions) {
            switch (holder.getItemViewType()) {
                case SECTION_HEADER_VIEW:
                    // Header rows take the full width in a staggered grid.
                    setFullSpan(holder);
                    // Adapter positions include header views, so the header count is subtracted to
                    // get the data index; with one header view, layout position 3 maps to mData
                    // index 2.
                    convertHead(holder, mData.get(holder.getLayoutPosition() - getHeaderLayoutCount()));
                    break;
                default:
                    super.onBindViewHolder(holder, positions);
                    break;
            }
        }

        protected void convertHead(BaseViewHolder helper, E item) {
            // convert2 receives the data index, not the adapter position, for both header and
            // ordinary rows.
            DataListAdapter.this.convert2(helper.getLayoutPosition() - getHeaderLayoutCount(), helper, item);
        }
    }

    public interface DataListListener {

    }

    /**
     * The listener is only stored here for subclasses to read; the interface declares no methods.
     */
    public void setListener(DataListListener listener) {
        this.listener = listener;
    }
}
