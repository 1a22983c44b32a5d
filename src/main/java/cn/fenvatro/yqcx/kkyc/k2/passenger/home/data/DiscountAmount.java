/*
 * Holds a discount reply: a returnCode with rate, prompt and promptOpen as strings.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.data;

import cn.xuhao.android.lib.NoProguard;

public class DiscountAmount implements NoProguard {

    public int returnCode;
    public String rate;
    public String prompt;
    public String promptOpen;

}
