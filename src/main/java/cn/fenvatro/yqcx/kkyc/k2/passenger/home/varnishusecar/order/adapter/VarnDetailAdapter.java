/*
 * Binds a list of VarnItem rows into three layouts chosen by item type. Type 0 is a title row that
 * shows a time. Type 1 is a content row whose status string decides which status label or
 * edit/delete buttons are visible, the color of its time text, and the time itself. Type 2 is an
 * end row whose layout is shown without any binding. Row, edit and delete taps are forwarded to
 * the Callback2 passed to setVarnAdapterCallback. The callback is read only when a tap happens, so
 * setting it any time before the first tap is enough.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.adapter;

import android.content.Context;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseMultiItemQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.OnSingleClickListener;

import java.util.List;

public class VarnDetailAdapter extends BaseMultiItemQuickAdapter<VarnItem, BaseViewHolder> {

    Context mContext;

    Callback2 varnAdapterCallback;

    public VarnDetailAdapter(List<VarnItem> data, Context context) {

        super(data);
        // These ids must match the values VarnItem.getType returns, because convert switches on
        // the same 0, 1 and 2.
        addItemType(0, R.layout.item_varn_title);
        addItemType(1, R.layout.item_varn_content);
        addItemType(2, R.layout.item_varn_end);
        mContext = context;

    }

    @Override
    protected void convert(int i, BaseViewHolder baseViewHolder, final VarnItem item) {

        // The listener is replaced on every bind, so a recycled row view always reports the item
        // it currently shows.
        baseViewHolder.itemView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                varnAdapterCallback.onItemClick(item);
            }
        });
        switch (item.getType()) {
            case 0:
                baseViewHolder.setText(R.id.title_time_tv, item.getTime());

                break;
            case 1:
                // Statuses 1 and 2 show edit and delete, 3 shows the in-progress label, 4 shows
                // done and 5 shows cancelled; booking_tv is hidden in every case.
                switch (item.getData().getStatus()) {
                    case "1":
                    case "2":
                        baseViewHolder.setVisible(R.id.booking_tv, false);
                        baseViewHolder.setVisible(R.id.ing_tv, false);
                        baseViewHolder.setVisible(R.id.edit_tv, true);
                        baseViewHolder.setVisible(R.id.del_tv, true);
                        baseViewHolder.setVisible(R.id.done_tv, false);
                        baseViewHolder.setVisible(R.id.cancled_tv, false);

                        // Only statuses 1 and 2 attach edit and delete listeners, because those
                        // are the only cases that make the two buttons visible.
                        baseViewHolder.getView(R.id.edit_tv).setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View view) {
                                varnAdapterCallback.onEdit(item);
                            }

                        });
                        baseViewHolder.getView(R.id.del_tv).setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View view) {
                                varnAdapterCallback.onDelete(item);
                            }
                        });
                        // Colors are ARGB ints: 0xff222222 is opaque dark gray for open or running
                        // orders, while statuses 4 and 5 use the lighter 0xffbfbfbf.
                        baseViewHolder.setTextColor(R.id.am_pm_tv,0xff222222);

                        break;
                    case "3":
                        baseViewHolder.setVisible(R.id.booking_tv, false);
                        baseViewHolder.setVisible(R.id.ing_tv, true);
                        baseViewHolder.setVisible(R.id.edit_tv, false);
                        baseViewHolder.setVisible(R.id.del_tv, false);
                        baseViewHolder.setVisible(R.id.done_tv, false);
                        baseViewHolder.setVisible(R.id.cancled_tv, false);
                        baseViewHolder.setTextColor(R.id.am_pm_tv,0xff222222);
                        break;
                    case "4":
                        baseViewHolder.setVisible(R.id.booking_tv, false);
                        baseViewHolder.setVisible(R.id.ing_tv, false);
                        baseViewHolder.setVisible(R.id.edit_tv, false);
                        baseViewHolder.setVisible(R.id.del_tv, false);
                        baseViewHolder.setVisible(R.id.done_tv, true);
                        baseViewHolder.setVisible(R.id.cancled_tv, false);
                        baseViewHolder.setTextColor(R.id.am_pm_tv,0xffbfbfbf);
                        break;
                    case "5":
                        baseViewHolder.setVisible(R.id.booking_tv, false);
                        baseViewHolder.setVisible(R.id.ing_tv, false);
                        baseViewHolder.setVisible(R.id.edit_tv, false);
                        baseViewHolder.setVisible(R.id.del_tv, false);
                        baseViewHolder.setVisible(R.id.done_tv, false);
                        baseViewHolder.setVisible(R.id.cancled_tv, true);
                        baseViewHolder.setTextColor(R.id.am_pm_tv,0xffbfbfbf);
                        break;
                }


                // Set after the status switch, so every content row shows its HH:MM time whatever
                // its status.
                baseViewHolder.setText(R.id.am_pm_tv, item.getData().getBookingDateHHMM());


                break;

        }
    }

    /**
     * The callback is stored as given and used by all row, edit and delete listeners, including
     * listeners created before this call.
     */
    public void setVarnAdapterCallback(Callback2 varnAdapterCallback) {
        this.varnAdapterCallback = varnAdapterCallback;
    }

    /**
     * Receives the VarnItem whose row or button was tapped; onEdit and onDelete fire only for
     * status 1 or 2 rows.
     */
    public interface Callback2 {
        void onEdit(VarnItem item);

        void onDelete(VarnItem item);

        void onItemClick(VarnItem varnItem);

    }
}
