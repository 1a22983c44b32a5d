/*
 * Contract the location-sharing screen fulfils for its presenter: it supplies the conversation,
 * applies the other side's join, exit and moves, and learns when closing the share succeeded.
 */
package com.xuhao.android.imm.view;

import cn.xuhao.android.lib.presenter.IView;

import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.imm.sdk.Conversation;

/**
 * The location-sharing screen, as ShareLocationPresenter sees it.
 */
public interface ShareLocationView extends IView {

    Conversation getConversation();

    void validateOtherJoin(TalkingMsgData data);

    void validateOtherExit(TalkingMsgData data);

    void validateLocationChanged(TalkingMsgData data);

    void onCloseShareLocationSuccess();
}
