package com.xuhao.android.imm.listener;

import com.xuhao.android.imm.http.QuickWordBean;

import java.util.List;

/**
 * Desc: 快捷语操作。
 */

public interface QuickWordOperationListener {
    /**
     * 删除了快捷语。
     * @param quickWordList 被删除的快捷语
     */
    void onQuickWordsRemoved(List<QuickWordBean> quickWordList);

    /**
     * 快捷语操作失败
     * @param message 错误消息
     */
    void onError(String message);
}
