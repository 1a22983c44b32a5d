package com.xuhao.android.imm.dialog;

/**
 * Adds a quick phrase of the driver side.
 */
public class DriverAddQuickWordFragment extends AddQuickWordFragment {

    /**
     * 0 is the driver side, by the rule of getIdentity.
     */
    @Override
    protected int getIdentity() {
        return 0;
    }
}
