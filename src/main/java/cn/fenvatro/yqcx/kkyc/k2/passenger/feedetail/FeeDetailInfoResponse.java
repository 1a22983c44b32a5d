/*
 * Models one fee line of an estimate as an expandable group whose children are sub-fee lines. The
 * group reports item type 0 and level 0, and each child reports type 1, so a multi-type list
 * adapter can pick a row layout for each.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.feedetail;

import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.AbstractExpandableItem;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.MultiItemEntity;
import cn.xuhao.android.lib.NoProguard;

import java.io.Serializable;
import java.util.List;

public class FeeDetailInfoResponse
        extends AbstractExpandableItem<FeeDetailInfoResponse.FeeSubDetailInfoResponse>
        implements MultiItemEntity, NoProguard, Serializable {

    // 标题
    public String desc;
    // 费用
    public String para;
    public String isRed;
    public String para1;

    // 子项目详情description
    public List<FeeSubDetailInfoResponse> subDetail;

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }


    public static class FeeSubDetailInfoResponse implements MultiItemEntity, NoProguard, Serializable {

        public String subDesc;
        public String subPara;
        public String subPara1;

        /**
         * Type 1 separates child rows from the type-0 groups that hold them.
         */
        @Override
        public int getItemType() {
            return 1;
        }
    }


}
