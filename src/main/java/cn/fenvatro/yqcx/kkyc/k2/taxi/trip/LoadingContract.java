/*
 * Declares the callbacks a paged list screen implements so its presenter can show empty,
 * refreshing, loading, loaded and failed states.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip;

import cn.xuhao.android.lib.presenter.BaseView;

public interface LoadingContract {
    interface LoadingView extends BaseView {
        void showEmpty();
        void stopRefresh();
        void showLoading();
        void stopLoading(int total);
        void loadFailed(int position);
    }
}
