/*
 * One selectable tag: title is the text shown, and isChecked is the selection state both rate
 * adapters read. The two-argument constructor sets only id and title, so isChecked starts false.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.data;

import cn.xuhao.android.lib.NoProguard;

import java.io.Serializable;

public class DriverRateResponse implements NoProguard,Serializable {

    public int id;
    public String title;
    public int backgroundResId;
    public int leftDrawableResId;
    public int rightDrawableResId;
    public String type;
    public boolean isChecked;

    public String getType() {
        return type;
    }

    public DriverRateResponse() {
    }

    public DriverRateResponse(int id,String title){
        this.id=id;
        this.title=title;
    }
}
