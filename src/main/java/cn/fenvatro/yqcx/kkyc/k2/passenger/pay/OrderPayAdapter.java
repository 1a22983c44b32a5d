/*
 * Binds an order's fee breakdown into a list with two kinds of row, and each item's getItemType
 * picks its layout and its binding. Type 0 rows must be OrderPayLevel0 entries: a description and
 * a value, each with an optional color. Type 1 rows must be OrderPayLevel1 entries and show text
 * only. Any other type matches no case in the switch, so nothing is bound for it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.pay;

import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseMultiItemQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.MultiItemEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.pay.data.OrderPayLevel0;
import cn.fenvatro.yqcx.kkyc.k2.passenger.pay.data.OrderPayLevel1;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;

import java.util.List;

/**
 * 类说明 : 支付订单
 */
public class OrderPayAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder>{
    /**
     * These values must match what the entities return from getItemType, and the constructor
     * registers one layout for each.
     */
    public  final static int TYPE_LEVEL_0 = 0;
    public  final static int TYPE_LEVEL_1 = 1;

    public OrderPayAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_order_pay_first);
        addItemType(TYPE_LEVEL_1, R.layout.item_order_pay_second);
    }

    @Override
    protected void convert(int position, BaseViewHolder helper, MultiItemEntity item) {
        //根据不同的类别将布局交给ViewHolder进行管理
        int defalutColor= ResourceUtils.getColor(R.color.v555555);
        switch (item.getItemType()) {
            case TYPE_LEVEL_0:
                //设置数据
                OrderPayLevel0 orderPayLevel0Bean= (OrderPayLevel0) item;
                TextView descView =helper.getView(R.id.order_pay_desc);
                TextView paraView=helper.getView(R.id.order_pay_para);

                // A color of 0 counts as unset, so fully transparent black cannot be chosen. Both
                // branches set a color, because a recycled view would otherwise keep the previous
                // row's color.
                if(orderPayLevel0Bean.descColor!=0){
                    descView.setTextColor(orderPayLevel0Bean.descColor);
                }else {
                    descView.setTextColor(defalutColor);
                }
                if(orderPayLevel0Bean.paraColor!=0){
                   paraView.setTextColor(orderPayLevel0Bean.paraColor);
                }else {
                    paraView.setTextColor(defalutColor);
                }

                descView.setText(orderPayLevel0Bean.desc);
                paraView.setText(orderPayLevel0Bean.para);

                break;
            case TYPE_LEVEL_1:
                //设置数据
                OrderPayLevel1 orderPayLevel1Bean= (OrderPayLevel1) item;
                // Type 1 rows set no color, so their text keeps whatever color the layout gives
                // it.
                TextView descViewSecond =helper.getView(R.id.order_pay_desc_second);
                TextView paraViewSecond=helper.getView(R.id.order_pay_para_second);
                descViewSecond.setText(orderPayLevel1Bean.desc);
                paraViewSecond.setText(orderPayLevel1Bean.para);
                break;
        }
    }
}
