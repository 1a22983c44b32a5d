package com.xuhao.android.imm.quickword.callback;

import com.xuhao.android.imm.http.QuickWordBean;

import java.util.List;

/**
 * Desc: 加载快捷语的回调。
 *
 */
public interface QuickWordCallback {

    /**
     * 加载完毕，发送快捷语列表给下层
     *
     * @param quickWordList 快捷语列表
     */
    void onQuickWordsLoaded(List<QuickWordBean> quickWordList);

    /**
     * 加载失败，发送错误消息给下层
     *
     * @param error 错误
     */
    void onLoadFailed(String error);
}
