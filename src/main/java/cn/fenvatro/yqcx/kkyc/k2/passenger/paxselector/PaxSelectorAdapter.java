/*
 * Shows saved contacts as swipeable list rows. Each row shows a name and a phone number. Taps on
 * its delete and content views go to the base adapter's child click listeners. The first row gets
 * a different name color and its swipe menu is turned off.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.HistoryContacts;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.SwipeMenuLayout;

import java.util.List;

/**
 * 类说明 :  历史联系人：
 */
public class PaxSelectorAdapter extends BaseQuickAdapter<HistoryContacts.HistoryContactsInfo, BaseViewHolder> {
    private List<HistoryContacts.HistoryContactsInfo> mData;

    public PaxSelectorAdapter(@LayoutRes int layoutResId, @Nullable List<HistoryContacts.HistoryContactsInfo> data) {
        super(layoutResId, data);
        this.mData = data;
    }

    @Override
    protected void convert(int position, BaseViewHolder helper, HistoryContacts.HistoryContactsInfo item) {
        // The row's root view is cast to SwipeMenuLayout, so the layout passed to the constructor
        // must have that class at its root, or this line throws ClassCastException.
        SwipeMenuLayout layout = (SwipeMenuLayout) helper.itemView;
        helper.setText(R.id.name, item.psnName);
        helper.setText(R.id.login_phone_input, item.psnPhone);
        helper.addOnClickListener(R.id.delete).
                addOnClickListener(R.id.content);
        // Position 0 gets the accent color and cannot swipe, so its delete button cannot be
        // reached by swiping; every other row gets the default color and can swipe.
        helper.setTextColor(R.id.name, layout.getResources().getColor(position == 0 ? R.color.vc8161d : R.color.v333333));
        boolean isClickable = position != 0;
        layout.setSwipeEnable(isClickable);
    }
}
