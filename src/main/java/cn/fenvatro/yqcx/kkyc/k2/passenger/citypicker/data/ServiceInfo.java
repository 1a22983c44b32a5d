/*
 * Identifies a service by its type number alone: equals and hashCode ignore mServiceTypeName. Two
 * entries with type 3 but different names are therefore equal and collapse into one in a HashSet.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data;

import cn.xuhao.android.lib.NoProguard;

public class ServiceInfo implements NoProguard {

    public int mServiceType;
    public String mServiceTypeName;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ServiceInfo that = (ServiceInfo) o;

        return mServiceType == that.mServiceType;

    }

    @Override
    public int hashCode() {
        return mServiceType;
    }
}
