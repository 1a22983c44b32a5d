package com.xuhao.android.imm.http;

/**
 * One quick phrase of the quick-word panel, as the quick phrase service lists it.
 */
public class QuickWordBean {

    public int id;

    private String title;

    private String content;

    /**
     * 1 when the user may delete the phrase (one the user added), 0 for the service's own phrases.
     */
    private int canDelete;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Any value other than exactly 1 counts as not deletable.
     */
    public boolean canDelete() {
        return canDelete == 1;
    }
}
