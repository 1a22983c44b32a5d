package com.xuhao.android.imm.bean;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;

/**
 * One entry of the chat's "more" menu: icon, name and what a tap does.
 */
public class MenuItem {

    private final int resId;

    private final int name;

    private final View.OnClickListener listener;

    /**
     * name is a string resource id, not text; both ids are resolved by whatever shows the menu.
     */
    public MenuItem(@DrawableRes int resId, @StringRes int name, View.OnClickListener listener) {
        this.resId = resId;
        this.name = name;
        this.listener = listener;
    }

    public int getResId() {
        return resId;
    }

    public int getName() {
        return name;
    }

    public View.OnClickListener getListener() {
        return listener;
    }
}
