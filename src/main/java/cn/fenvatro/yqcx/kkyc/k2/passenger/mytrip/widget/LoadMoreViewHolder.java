/*
 * Supplies the LoadMore base view with its footer layout and the ids of the loading, failed and
 * ended child views inside that layout.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.LoadMore;

/**
 * 上拉加载
 */

public class LoadMoreViewHolder extends LoadMore.LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.quick_view_load_more2;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
