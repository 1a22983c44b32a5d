/*
 * Holds the load-more footer of BaseQuickAdapter lists. LoadMoreView keeps the footer's current
 * status, and in convert it shows at most one of its three child views for that status. Subclasses
 * only supply the layout and the three view ids, as SimpleLoadMoreView does with fixed resources.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;

/**
 * The load-more row at the end of a {@link BaseQuickAdapter} list.
 */
public final class LoadMore {

    /**
     * Not instantiable; it only groups the nested classes.
     */
    private LoadMore() {
    }

    /**
     * The load-more row: a layout with a loading view, a failure view and an end view, of which
     * the row shows the one for its status.
     */
    public abstract static class LoadMoreView {

        public static final int STATUS_DEFAULT = 1;
        public static final int STATUS_LOADING = 2;
        public static final int STATUS_FAIL = 3;
        public static final int STATUS_END = 4;

        /**
         * Starts at STATUS_DEFAULT, in which convert hides all three views; setLoadMoreStatus
         * stores any int, and values outside 1 to 4 display the same way as the default.
         */
        private int mLoadMoreStatus = STATUS_DEFAULT;
        /**
         * Only stored and returned here; this class never reads it when showing the views.
         */
        private boolean mLoadMoreEndGone = false;

        public void setLoadMoreStatus(int loadMoreStatus) {
            this.mLoadMoreStatus = loadMoreStatus;
        }

        public int getLoadMoreStatus() {
            return mLoadMoreStatus;
        }

        /**
         * Must be called after each status change to update a bound row, since setLoadMoreStatus
         * alone touches no view; for example, STATUS_FAIL shows the failure view and hides the
         * loading and end views.
         */
        public void convert(BaseViewHolder holder) {
            switch (mLoadMoreStatus) {
                case STATUS_LOADING:
                    show(holder, true, false, false);
                    break;
                case STATUS_FAIL:
                    show(holder, false, true, false);
                    break;
                case STATUS_END:
                    show(holder, false, false, true);
                    break;
                case STATUS_DEFAULT:
                default:
                    show(holder, false, false, false);
                    break;
            }
        }

        private void show(BaseViewHolder holder, boolean loading, boolean fail, boolean end) {
            // All three are set every time, so a view left visible by an earlier status is hidden
            // again.
            holder.setVisible(getLoadingViewId(), loading);
            holder.setVisible(getLoadFailViewId(), fail);
            holder.setVisible(getLoadEndViewId(), end);
        }

        public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
            this.mLoadMoreEndGone = loadMoreEndGone;
        }

        public final boolean isLoadEndMoreGone() {
            return mLoadMoreEndGone;
        }

        @LayoutRes
        public abstract int getLayoutId();

        @IdRes
        protected abstract int getLoadingViewId();

        @IdRes
        protected abstract int getLoadFailViewId();

        @IdRes
        protected abstract int getLoadEndViewId();
    }

    /**
     * The default row, layout {@code quick_view_load_more}.
     */
    public static final class SimpleLoadMoreView extends LoadMoreView {

        @Override
        public int getLayoutId() {
            return R.layout.quick_view_load_more;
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
}
