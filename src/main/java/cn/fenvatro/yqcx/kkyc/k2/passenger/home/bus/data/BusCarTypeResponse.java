/*
 * Reply listing bus car types with a status code, message and time; each type carries a name, seat
 * count, id, memo, image link and a default-model flag.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class BusCarTypeResponse implements NoProguard {

    public int    code;
    public String msg;

    public List<CarTypeEntity> data;
    public long                time;

    public static class CarTypeEntity implements NoProguard{
        public String name;
        public int    defaultModel;
        public String lastModel;
        public int    seatNum;
        public int    id;
        public String memo;
        public String imageUrl;
    }
}
