/*
 * Holds one navigation tab: image URL, navigation id, group id, group name and sort weight.
 * Identity depends only on navigationId, which equals, hashCode and therefore list diffing all
 * use. Ordering depends only on groupSort.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.data;

import android.support.annotation.NonNull;

import cn.xuhao.android.lib.NoProguard;

/**
 * 导航bar item
 */

public class NavigationEntity implements NoProguard, Comparable<NavigationEntity> {

    public  NavigationEntity(){

    }

    /**
     * Copies only the display fields and sort weight. navigationId and groupId are left alone, so
     * the entry keeps its identity in equals and hashCode.
     */
    public void updateData(NavigationEntity navigationEntity){
        this.imgUrl = navigationEntity.imgUrl;
        this.groupName = navigationEntity.groupName;
        this.groupSort = navigationEntity.groupSort;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof NavigationEntity) {
            NavigationEntity entity = (NavigationEntity) obj;
            // Entries with the same navigationId are equal even if their names, URLs or sort
            // weights differ.
            if (navigationId == entity.navigationId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return navigationId;
    }

    /**
     * 图片url
     */
    private String imgUrl;
    /**
     * 导航id
     */
    private int    navigationId;
    /**
     * 组id
     */
    private int    groupId;
    /**
     * 组名称
     */
    private String groupName;
    /**
     * 排序权重
     */
    private int    groupSort;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getNavigationId() {
        return navigationId;
    }

    public void setNavigationId(int navigationId) {
        this.navigationId = navigationId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupSort() {
        return groupSort;
    }

    public void setGroupSort(int groupSort) {
        this.groupSort = groupSort;
    }

    /**
     * Sorts ascending by groupSort; two entries with equal groupSort return 0 even when their
     * navigationId differs.
     */
    @Override public int compareTo(@NonNull NavigationEntity o) {
        if (groupSort > o.groupSort) {
            return 1;
        } else if (groupSort < o.groupSort) {
            return -1;
        }
        return 0;
    }
}
