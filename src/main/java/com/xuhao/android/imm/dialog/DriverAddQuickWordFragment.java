/*
 * Fixes the side of the added phrase to the driver for the base dialog's request and success
 * message.
 */
package com.xuhao.android.imm.dialog;

import com.xuhao.android.im.type.Identity;

/**
 * Adds a quick phrase of the driver side.
 */
public class DriverAddQuickWordFragment extends AddQuickWordFragment {

    @Override
    protected int getIdentity() {
        return Identity.DRIVER;
    }
}
