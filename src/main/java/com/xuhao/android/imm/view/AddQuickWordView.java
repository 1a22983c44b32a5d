package com.xuhao.android.imm.view;

import cn.xuhao.android.lib.presenter.IView;

/**
 * The add-quick-word dialog, as AddQuickWordPresenter sees it.
 */
public interface AddQuickWordView extends IView {

    String getQuickTitle();

    String getContent();

    /**
     * The two outcomes of adding a quick word.
     */
    void addQuickWordSuccess();

    void addQuickWordFailed(String msg);
}
