package com.xuhao.android.imm.contract;

import cn.xuhao.android.lib.presenter.IView;

/**
 * Contracts between presenters and their views.
 */
public interface PresenterContract {

    /**
     * ChatPresenter2 declares nothing beyond what IView has.
     */
    interface ChatPresenter2 extends IView {
    }
}
