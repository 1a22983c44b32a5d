/*
 * Renders the saved common addresses as swipeable rows, choosing a home or a company presentation
 * from each item's type. Each row shows an icon, a fixed label, and either the saved address name
 * or a prompt string when none is saved. Swiping to reveal the delete action is enabled only when
 * an address name exists, so an unset slot has nothing to delete. Taps on the delete area and on
 * the row body are forwarded as child clicks to whoever registered the adapter's listener.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.setting.adapter;

import android.support.annotation.Nullable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.FavoriteAddressInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.SwipeMenuLayout;

import java.util.List;

public class CommonAddressAdapter extends BaseQuickAdapter<FavoriteAddressInfo, BaseViewHolder> {

    public CommonAddressAdapter(@Nullable List<FavoriteAddressInfo> data) {
        super(R.layout.item_common_address, data);
    }

    @Override
    protected void convert(int position, BaseViewHolder helper, FavoriteAddressInfo item) {
        SwipeMenuLayout swipeMenuLayout = helper.getView(R.id.sl_common_address);
        // Only type "4" is treated as home, and every other value, including null, falls to the
        // company branch. Comparing from the literal keeps a null type from throwing.
        if ("4".equals(item.type)) {
            helper.setImageResource(R.id.iv_common_address_pic,R.drawable.icon_common_address_home);
            helper.setText(R.id.tv_common_address_name,mContext.getString(R.string.setting_common_home));

            // A null or empty name means the home slot is unset. The row then shows the set-home
            // prompt and locks the swipe menu.
            if(item.addrName == null || "".equals(item.addrName)){
                helper.setText(R.id.tv_common_address_no_set,mContext.getString(R.string.setting_common_home_addr));
                swipeMenuLayout.setSwipeEnable(false);
            }else{
                helper.setText(R.id.tv_common_address_no_set,item.addrName);
                swipeMenuLayout.setSwipeEnable(true);
            }

        } else{
            // This branch mirrors the home branch, using the company icon, label and prompt.
            helper.setImageResource(R.id.iv_common_address_pic,R.drawable.company5);
            helper.setText(R.id.tv_common_address_name,mContext.getString(R.string.setting_common_company));
            if(item.addrName == null || "".equals(item.addrName)){
                helper.setText(R.id.tv_common_address_no_set,mContext.getString(R.string.setting_common_company_addr));
                swipeMenuLayout.setSwipeEnable(false);
            }else{
                helper.setText(R.id.tv_common_address_no_set,item.addrName);
                swipeMenuLayout.setSwipeEnable(true);
            }
        }

        // Both ids are registered so the host can tell a delete tap from a tap on the row itself.
        helper
                .addOnClickListener(R.id.ll_common_addr_item_delete)
                .addOnClickListener(R.id.rl_common_addr_item);

    }

}
