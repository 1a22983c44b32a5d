/*
 * Ties a PresenterContract.ChatPresenter2 view to the base presenter and adds no behaviour of its
 * own.
 */
package com.xuhao.android.imm.presenter;

import android.support.annotation.NonNull;

import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.imm.contract.PresenterContract;

public class NotifyImgPresenter extends AbsPresenter<PresenterContract.ChatPresenter2> {
    public NotifyImgPresenter(@NonNull PresenterContract.ChatPresenter2 view) {
        super(view);
    }
}
