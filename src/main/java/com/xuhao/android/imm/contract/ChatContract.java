package com.xuhao.android.imm.contract;

import android.support.annotation.StringRes;

import cn.xuhao.android.lib.permission.PermissionCallback;
import cn.xuhao.android.lib.presenter.IView;

import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.imm.adapter.BaseMessageAdapter;
import com.xuhao.android.imm.bean.LocationInfo;
import com.xuhao.android.imm.http.QuickWordBean;
import com.xuhao.android.imm.listener.QuickWordCompleteListener;
import com.xuhao.android.imm.sdk.Conversation;
import com.xuhao.android.imm.sdk.ShareLocationMessageCallback;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.List;

/**
 * The chat screen (passenger or driver) and its presenter.
 */
public interface ChatContract {

    /**
     * ChatView is also the refresh listener and the quick-word listener, so the screen implements
     * those callbacks itself.
     */
    interface ChatView extends IView, PullRefreshLayout.OnRefreshListener, QuickWordCompleteListener {

        Conversation getConversation();

        // {{ message list
        BaseMessageAdapter getMessageAdapter();

        /**
         * The three getters return layout resource ids of the message list, the refresh layout and
         * the toolbar.
         */
        int getMessageViewResId();

        int getRefreshViewResId();

        int getToolBarResId();

        void insertMessage(TalkingMsgData data);

        /**
         * updateMessage replaces the shown content of the given messages; updateMessageStatus is
         * for their status only.
         */
        void updateMessage(TalkingMsgData data);

        void updateMessage(List<TalkingMsgData> data);

        void updateMessageStatus(List<TalkingMsgData> msgs);

        void shouldShowLastMessage();

        void onRefreshComplete();

        void onRefreshError();
        // }}

        // {{ bottom panel: input, voice, menu, quick words
        boolean isPanelDisable();

        void setPanelEnable(boolean enable);

        void setBottomPanelEnable(Conversation conversation);

        boolean isSoftKeyboardOpened();

        void hideSoftKeyboard();

        void toggleSoftInput();

        void showInputView();

        void showVoiceView();

        void showRecordView();

        void hideRecordView();

        void setVoiceHint(@StringRes int resId);

        void setVoiceAnimImage(int resId);

        boolean isMenuShown();

        void showMenu();

        void hideMenu();

        /**
         * isNeedShowMenu and setNeedShowMenu hold a flag kept apart from whether the menu is
         * currently shown.
         */
        boolean isNeedShowMenu();

        void setNeedShowMenu(boolean need);

        boolean isQuickLayoutShown();

        void hideQuickLayout();

        void loadQuickLayout(List<QuickWordBean> list);

        void deleteQuickWords(List<QuickWordBean> list);

        void showAddQuickDialog();
        // }}

        // {{ location
        void showLocationDialog();

        void openLocation();

        void openMap(LocationInfo info);

        void showShareTips();

        void showShareTipsConfirm();

        void hideShareTips();
        // }}

        boolean checkPermissionsIsGranted(String... permissions);

        void requestPermission(PermissionCallback callback, String... permissions);

        void finish();
    }

    /**
     * Through ShareLocationMessageCallback the presenter also receives location-share messages.
     */
    interface ChatActions extends ShareLocationMessageCallback {

        void sendTextMessage(TalkingMsgData message);

        void sendFileMessage(TalkingMsgData message);

        void openMap(LocationInfo info);
    }
}
