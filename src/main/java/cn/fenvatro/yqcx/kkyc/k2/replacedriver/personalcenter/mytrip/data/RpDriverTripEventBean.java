/*
 * A Serializable event payload carrying a single int type that defaults to 0.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data;

import java.io.Serializable;

public class RpDriverTripEventBean implements Serializable{

    public int type;
}
