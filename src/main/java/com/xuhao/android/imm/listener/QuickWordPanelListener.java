/*
 * Handler for the quick-word panel items. A tap hides the panel, records click event 226 and sends
 * the word's content as a text message. Delete passes the word to the presenter with the current
 * user identity. The footer opens the add dialog unless the limit is reached.
 */
package com.xuhao.android.imm.listener;

import android.view.View;
import android.widget.Toast;

import com.xuhao.android.im.type.Identity;
import com.xuhao.android.imm.R;
import com.xuhao.android.imm.adapter.QuickWordAdapter;
import com.xuhao.android.imm.contract.ChatContract.ChatView;
import com.xuhao.android.imm.http.QuickWordBean;
import com.xuhao.android.imm.presenter.ChatPresenter;
import com.xuhao.android.imm.utils.EventTracker;
import com.xuhao.android.imm.utils.UserSettings;

/**
 * Desc: 快捷语面板的的监听类。
 */

public class QuickWordPanelListener implements QuickWordAdapter.ItemClickListener {
    private ChatView mView;
    private ChatPresenter presenter;

    public QuickWordPanelListener(ChatView mView, ChatPresenter presenter) {
        this.mView = mView;
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(View v, QuickWordBean quickWordBean) {
        mView.hideQuickLayout();//先隐藏快捷语
        // The event is always tagged PASSENGER, whatever UserSettings.getIdentity returns.
        EventTracker.clickEvent(Identity.PASSENGER, 226);
        /**发送快捷语*/
        presenter.sendTextMessage(quickWordBean.getContent());
    }

    @Override
    public void onDeleteClick(View v, QuickWordBean quickWordBean) {
        // Unlike the driver listener, the identity comes from UserSettings at click time.
        presenter.deleteQuickWord(quickWordBean, UserSettings.getIdentity());
    }

    @Override
    public void onFooterClick(int position) {
        // At 10 or more the limit toast is shown, e.g. position 10 gives the toast and 9 opens the
        // add dialog.
        if (position >= 10) {
            Toast.makeText(mView.getContext(), R.string.im_add_quick_word_over, Toast.LENGTH_LONG).show();
        } else {
            mView.showAddQuickDialog();
        }
    }

}
