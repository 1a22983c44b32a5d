/*
 * An empty class: it declares no members of its own and implements only NoProguard.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class MyApplyOrderBean implements NoProguard {
}
