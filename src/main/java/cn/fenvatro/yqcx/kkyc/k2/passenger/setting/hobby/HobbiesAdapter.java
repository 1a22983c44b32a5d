/*
 * Binds each hobby to a grid cell. The name goes in the text view, and the border and text colour
 * are chosen by status: 1 gets the selected look, any other value the plain one. The text view is
 * registered as a child click target, which is how taps reach the item-child listener set by the
 * activity.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.setting.hobby;

import android.support.annotation.Nullable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.data.HobbiesResponse;

import java.util.List;

public class HobbiesAdapter extends BaseQuickAdapter<HobbiesResponse.HobbiesBean, BaseViewHolder> {

    public HobbiesAdapter(@Nullable List<HobbiesResponse.HobbiesBean> data) {
        super(R.layout.item_hobbies, data);
    }

    @Override
    protected void convert(int helper, BaseViewHolder item, HobbiesResponse.HobbiesBean resource) {
        item.setText(R.id.setting_hobby_tv, resource.name);
        if (resource.status == 1) {
            item.setBackgroundRes(R.id.setting_hobby_tv, R.drawable.bg_border_corner_gry_login);
            item.setTextColor(R.id.setting_hobby_tv, mContext.getResources().getColor(R.color.v555555));
        } else {
            item.setBackgroundRes(R.id.setting_hobby_tv, R.drawable.bg_border_gray_cc);
            item.setTextColor(R.id.setting_hobby_tv, mContext.getResources().getColor(R.color.va0a0a0));
        }
        // Without this registration, the activity's OnItemChildClickListener would not receive
        // taps on the text view.
        item.addOnClickListener(R.id.setting_hobby_tv);
    }
}
