package cn.xuhao.android.lib.presenter;

/**
 * A presenter's view; the same contract as {@link BaseView}.
 */
public interface IView extends BaseView {
}
