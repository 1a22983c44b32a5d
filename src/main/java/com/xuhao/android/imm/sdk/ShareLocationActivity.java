package com.xuhao.android.imm.sdk;

public class ShareLocationActivity {
}
