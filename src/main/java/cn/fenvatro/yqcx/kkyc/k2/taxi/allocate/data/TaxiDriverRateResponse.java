/*
 * Serializable holder of an id, type, title and mutable isChecked flag, with a getter for type.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data;

import cn.xuhao.android.lib.NoProguard;

import java.io.Serializable;

public class TaxiDriverRateResponse implements NoProguard , Serializable {
    public int id;
    public String type;
    public String title;
    public boolean isChecked;

    public String getType() {
        return type;
    }
}
