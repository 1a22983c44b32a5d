package com.xuhao.android.imm.adapter;

import android.support.v7.util.DiffUtil;

import java.util.List;

/**
 * DiffUtil callback over an old and a new list; subclasses say which items and contents match.
 */
public abstract class BaseDiffCallback<T> extends DiffUtil.Callback {

    protected final List<T> mOldList;

    protected final List<T> mNewList;

    public BaseDiffCallback(List<T> oldList, List<T> newList) {
        mOldList = oldList;
        mNewList = newList;
    }

    /**
     * A null list counts as empty, so diffing a null old list against a list of 3 gives 3
     * insertions.
     */
    @Override
    public int getOldListSize() {
        return mOldList == null ? 0 : mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList == null ? 0 : mNewList.size();
    }
}
