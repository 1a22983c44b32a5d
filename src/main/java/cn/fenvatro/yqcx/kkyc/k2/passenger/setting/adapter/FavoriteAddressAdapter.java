/*
 * Binds favourite addresses to the favorite_addr_item_without_delete layout, showing each entry's
 * name and full address. It only fills text, and the host listener handles taps on the delete and
 * content views.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.setting.adapter;

import android.support.annotation.Nullable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.FavoriteAddressInfo;

import java.util.List;

public class FavoriteAddressAdapter extends BaseQuickAdapter<FavoriteAddressInfo, BaseViewHolder> {

    public FavoriteAddressAdapter(@Nullable List<FavoriteAddressInfo> data) {
        super(R.layout.favorite_addr_item_without_delete, data);
    }

    @Override
    protected void convert(int position, BaseViewHolder helper, FavoriteAddressInfo item) {
        helper.setText(R.id.favorite_addr_item_addr_name, item.addrName);
        helper.setText(R.id.favorite_addr_item_addr, item.address);
        // Chained registration makes both views report child clicks, so the host can tell them
        // apart by view id.
        helper
                .addOnClickListener(R.id.favorite_addr_item_delete)
                .addOnClickListener(R.id.favorite_addr_item_content);
    }

}
