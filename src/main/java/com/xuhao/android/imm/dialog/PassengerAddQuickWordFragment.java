package com.xuhao.android.imm.dialog;

/**
 * Adds a quick phrase of the passenger side.
 */
public class PassengerAddQuickWordFragment extends AddQuickWordFragment {

    /**
     * 1 is the passenger side, by the rule of getIdentity.
     */
    @Override
    protected int getIdentity() {
        return 1;
    }
}
