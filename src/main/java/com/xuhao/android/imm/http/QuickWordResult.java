/*
 * Reply to adding or deleting quick words; only code and msg are mapped.
 */
package com.xuhao.android.imm.http;

public class QuickWordResult {
    public int code;
    public String msg;
}
