/*
 * Builds a sectioned list in which header rows and item rows take different paths.
 * getDefItemViewType gives headers a fixed type, gives items the type of their MultiItemEntity
 * data, and gives everything else a default type. onCreateDefViewHolder inflates the header layout
 * for the fixed type and looks any other type up in the table filled by addItemType.
 * onBindViewHolder sends header rows to convertHead and item rows to the base binding.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter;

import android.support.annotation.LayoutRes;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.BaseSection;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.MultiItemEntity;

import java.util.List;

/**
 * Sectioned {@link BaseQuickAdapter}: header rows use the section header layout and are bound in
 * {@link #convertHead}; item rows take the layout registered for the item type of their data
 * ({@link MultiItemEntity}).
 */
public abstract class BaseMultiSectionQuickAdapter<T extends BaseSection, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private static final int DEFAULT_VIEW_TYPE = -0xff;
    public static final int TYPE_NOT_FOUND = -404;
    /**
     * Fixed view type of header rows; an item type registered with this same value would be
     * treated as a header.
     */
    protected static final int SECTION_HEADER_VIEW = 0x00000444;

    protected int mSectionHeadResId;
    private SparseIntArray layouts;

    public BaseMultiSectionQuickAdapter(@LayoutRes int sectionHeadResId, List<T> data) {
        super(data);
        this.mSectionHeadResId = sectionHeadResId;
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        if (item != null) {
            if (item.isHeader) {
                return SECTION_HEADER_VIEW;
            }
            // Items whose data does not report a type fall through to DEFAULT_VIEW_TYPE, which
            // gets a layout only if that value was registered with addItemType.
            if (item.data instanceof MultiItemEntity) {
                return ((MultiItemEntity) item.data).getItemType();
            }
        }
        return DEFAULT_VIEW_TYPE;
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_HEADER_VIEW) {
            return createBaseViewHolder(getItemView(mSectionHeadResId, parent));
        }
        return createBaseViewHolder(parent, getLayoutId(viewType));
    }

    private int getLayoutId(int viewType) {
        return layouts.get(viewType, TYPE_NOT_FOUND);
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }
        layouts.put(type, layoutResId);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == SECTION_HEADER_VIEW) {
            setFullSpan(holder);
            // Adapter positions include the header views added to the list, so subtracting their
            // count gives the data index; for example, with one such view, position 3 binds item
            // 2.
            convertHead(holder, getItem(position - getHeaderLayoutCount()));
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    protected abstract void convertHead(K helper, T item);
}
