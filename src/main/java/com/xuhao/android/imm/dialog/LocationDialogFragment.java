package com.xuhao.android.imm.dialog;

public class LocationDialogFragment {
}
