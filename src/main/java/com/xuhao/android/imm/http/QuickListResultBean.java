/*
 * Quick-word list reply parsed by QuickWordRepository.fetchQuickWords, whose data list is handed
 * to its callback.
 */
package com.xuhao.android.imm.http;

import java.util.List;

public class QuickListResultBean {
    public long time;
    public int code;
    public List<QuickWordBean> data;
}
