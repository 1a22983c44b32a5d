/*
 * Saves a quick word made from the view's current title and content through the shared
 * QuickWordRepository, then reports the result back to the view. On success, an optional listener
 * from the caller is also told that the add finished.
 */
package com.xuhao.android.imm.presenter;

import android.support.annotation.NonNull;

import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.imm.listener.QuickWordCompleteListener;
import com.xuhao.android.imm.quickword.QuickWordRepository;
import com.xuhao.android.imm.view.AddQuickWordView;

public class AddQuickWordPresenter extends AbsPresenter<AddQuickWordView> {
    public AddQuickWordPresenter(@NonNull AddQuickWordView view) {
        super(view);
    }

    /**
     * Title and content are read from the view when this is called. The listener is notified only
     * on success and may be null.
     */
    public void addQuickWord(String userId, int identity ,QuickWordCompleteListener listener) {
        QuickWordRepository.getInstance().addQuickWord(userId, mView.getQuickTitle(), mView.getContent(), identity, new QuickWordCallback() {
            @Override
            public void onSuccess() {
                mView.addQuickWordSuccess();
                if(listener != null){
                    listener.onAddQuickWordComplete();
                }
            }

            @Override
            public void onError(String resultStr) {
                mView.addQuickWordFailed(resultStr);
            }
        });
    }

    public interface QuickWordCallback{
        void onSuccess();
        void onError(String resultStr);
    }
}
