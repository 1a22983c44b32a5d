package com.xuhao.android.imm.listener;

/**
 * Desc: 完成增加快捷语。
 */
public interface QuickWordCompleteListener {

    /**
     * 快捷语增加完毕，可以刷新列表了。
     */
    void onAddQuickWordComplete();
}
