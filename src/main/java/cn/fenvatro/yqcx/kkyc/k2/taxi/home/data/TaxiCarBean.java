/*
 * Describes one car on the map: driver id, image URL, position and bearing. Equality and hash use
 * only driverId, so beans for the same driver at different positions count as equal in sets and
 * lists.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.home.data;

import cn.xuhao.android.lib.NoProguard;

public class TaxiCarBean implements NoProguard {

    public int driverId;
    public String imageUrl;
    public double lat;
    public double lon;
    public int bearing;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof TaxiCarBean)) {
            return false;
        }

        TaxiCarBean that = (TaxiCarBean) o;
        return driverId == that.driverId;

    }

    @Override
    public int hashCode() {
        return driverId;
    }
}
