/*
 * Driver-side handler for the quick-word list. Tapping a word hides the panel and sends its
 * content as a text message through the presenter. Deleting forwards the word to the presenter
 * with the DRIVER identity. The add slot either opens the add dialog or shows a limit toast.
 */
package com.xuhao.android.imm.listener;

import android.view.View;
import android.widget.Toast;

import com.xuhao.android.im.type.Identity;
import com.xuhao.android.imm.R;
import com.xuhao.android.imm.adapter.QuickWordDriverAdapter;
import com.xuhao.android.imm.contract.ChatContract.ChatView;
import com.xuhao.android.imm.http.QuickWordBean;
import com.xuhao.android.imm.presenter.ChatPresenter;

/**
 * Desc: 司机端的监听类。
 */

public class DriverQuickWordListener implements QuickWordDriverAdapter.OnItemClickListener {

    private ChatView mView;
    private ChatPresenter presenter;

    public DriverQuickWordListener(ChatView mView, ChatPresenter presenter) {
        this.mView = mView;
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(View v, QuickWordBean quickWordBean) {
        mView.hideQuickLayout();//先隐藏快捷语

        /**发送快捷语*/
        presenter.sendTextMessage(quickWordBean.getContent());
    }

    @Override
    public void onItemDelete(View v, QuickWordBean quickWordBean) {
        // The identity is fixed to DRIVER here rather than read from user settings.
        presenter.deleteQuickWord(quickWordBean, Identity.DRIVER);
    }

    @Override
    public void onPositionChanged(int position) {
        // At 10 or more the limit toast is shown instead of the dialog, e.g. position 10 gives the
        // toast and 9 opens the add dialog.
        if (position >= 10) {
            Toast.makeText(mView.getContext(), R.string.im_driver_add_quick_word_over, Toast.LENGTH_LONG).show();
        } else {
            mView.showAddQuickDialog();
        }
    }

}
