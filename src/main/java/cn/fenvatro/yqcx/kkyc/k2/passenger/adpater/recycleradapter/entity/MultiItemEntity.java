package cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity;

/**
 * A list item that tells its view type; multi-type adapters pick the row layout by it.
 */
public interface MultiItemEntity {

    /**
     * Rows with different layouts need different values. Equal values share one layout.
     */
    int getItemType();
}
