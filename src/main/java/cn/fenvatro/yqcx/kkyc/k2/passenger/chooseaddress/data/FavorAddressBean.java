/*
 * Holds a string return code and a list of address entries. The entries compare and hash by poi id
 * alone.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

/**
 * @desc 常用地址
 */

public class FavorAddressBean implements NoProguard {
    public String returnCode = "";
    public List<ListEntity> list;

    public static class ListEntity implements NoProguard {
        public int addrId;
        public String poiId = "";

        //按 poiId 判断是否为同一地址
        @Override
        public boolean equals(Object obj) {
            if (null == obj) return false;
            if (this == obj) return true;
            if (obj instanceof ListEntity) {
                ListEntity entity = (ListEntity) obj;
                // addrId is ignored, so two entries with the same poiId but different addrIds are
                // equal.
                return entity.poiId.equals(this.poiId);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // A null poiId hashes to 0. Together with equals, this makes a HashSet or
            // list.contains treat entries that share a poiId as one.
            return poiId == null ? 0 : poiId.hashCode();
        }
    }
}
