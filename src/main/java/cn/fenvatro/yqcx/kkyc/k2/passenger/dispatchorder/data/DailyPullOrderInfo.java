/*
 * Payload of the call that brings up the in-dispatch dialog: two driver-group lists (groups and
 * hadGroups), a driver count, remaining and wait counts, the main order id, other drivers and a
 * return code.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

/**
 * 拉起分配中弹窗接口
 */
public class DailyPullOrderInfo implements NoProguard {

    public List<GroupsEntity> groups;

    public List<GroupsEntity> hadGroups;

    public String driversCount;

    public int remainingTimes;

    public String mainOrderId;

    public int waitTimes;

    public int returnCode;

    public String otherDrivers;

    public static class GroupsEntity implements NoProguard {
        public int driverGroupId;
        public String driverGroupName;
        public int groupCount;

        /**
         * Two entities are equal when only their driverGroupId matches, whatever the name and
         * count, so list lookups and hash sets treat two entries with id 3 but different names as
         * one group; hashCode returns the id so it agrees with equals.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            GroupsEntity that = (GroupsEntity) o;

            return driverGroupId == that.driverGroupId;

        }

        @Override
        public int hashCode() {
            return driverGroupId;
        }
    }

}
