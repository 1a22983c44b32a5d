package cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A list row with child rows that the adapter shows right below it once it is expanded
 * ({@code BaseQuickAdapter.expandAll()}).
 */
public abstract class AbstractExpandableItem<T> {

    /**
     * This field holds the expanded state: isExpanded and setExpanded read and write it.
     */
    protected boolean mExpandable = false;
    protected List<T> mSubItems;

    public boolean isExpanded() {
        return mExpandable;
    }

    public void setExpanded(boolean expanded) {
        mExpandable = expanded;
    }

    /**
     * Null until the first addSubItem. hasSubItem treats null and empty alike.
     */
    public List<T> getSubItems() {
        return mSubItems;
    }

    public boolean hasSubItem() {
        return mSubItems != null && mSubItems.size() > 0;
    }

    /**
     * The list is created on first use. Duplicates and nulls are kept as given.
     */
    public void addSubItem(T subItem) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subItem);
    }

    /**
     * Depth of the row in the tree, 0 for a top-level row.
     */
    public abstract int getLevel();
}
