/*
 * Models a selectable rating option with an id, a title, a type string and a checked flag; it is
 * Serializable, and the two-argument constructor leaves type unset.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.driverrate.data;

import cn.xuhao.android.lib.NoProguard;

import java.io.Serializable;

public class RpDriverRateResponse implements NoProguard ,Serializable {

    public RpDriverRateResponse(){}

    public RpDriverRateResponse(int id,String title){
      this.id = id;
      this.title = title;
    }

    public int id;
    public String title;
    public String type;
    public boolean isChecked;

    public String getType() {
        return type;
    }
}
