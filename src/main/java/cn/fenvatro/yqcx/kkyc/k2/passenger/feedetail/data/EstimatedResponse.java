/*
 * Models one group of fee details for an expandable list, with a total amount, a group name and
 * the child detail rows. The group reports item type 0 at level 0, and each row reports item type
 * 1, so an adapter can tell headers from children. Both are Serializable, so they can be passed
 * between components.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.feedetail.data;

import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.AbstractExpandableItem;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.MultiItemEntity;
import cn.xuhao.android.lib.NoProguard;

import java.io.Serializable;
import java.util.List;

/**
 * Describe:计费明细
 */
public class EstimatedResponse extends AbstractExpandableItem<EstimatedResponse.FeeDetailResponse> implements MultiItemEntity, NoProguard,Serializable{

    public String amount;
    /**
     * These are the child rows that this group expands to show.
     */
    public List<FeeDetailResponse> detail;
    public String groupName;
    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    public static class FeeDetailResponse implements MultiItemEntity, NoProguard,Serializable{

        public String desc;
        public String para;
        public String isRed;

        @Override
        public int getItemType() {
            return 1;
        }
    }
}
