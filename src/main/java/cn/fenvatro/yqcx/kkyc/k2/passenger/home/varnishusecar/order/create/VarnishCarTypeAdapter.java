/*
 * Renders one row per car group, showing its name, price, remaining count and the chosen number of
 * days, and marks at most one row as chosen. Choice state lives in two fields: mChoiceCarType is a
 * preset from choiceCarType, and currentType holds the type picked by the first highlighted row or
 * by a tap. isHasType becomes true when a bound row is selectable or highlighted; callers read it
 * with getIsHasType and reset it with clearHasType. convert reads every setter's value at bind
 * time, so callers set them before a refresh.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model.VarnishCarTypeBean;

import java.util.List;

/**
 * 用于 汽车类型展示 Adapter
 */

public class VarnishCarTypeAdapter extends BaseQuickAdapter<VarnishCarTypeBean, BaseViewHolder> {
    private Context mContext;
    //选择的车辆类型
    private int mChoiceCarType = -1;
    /**
     * When true, a row matching mChoiceCarType is highlighted even if it has no price or no cars
     * left.
     */
    private boolean mIsCreate;
    //当前选择的类型
    private int currentType = -1;
    /**
     * Only convert sets this to true and only clearHasType sets it to false, so it covers every
     * row bound since the last clear.
     */
    private boolean isHasType;
    /**
     * -1 means no day count is written into the row.
     */
    private int days = -1;
    //是否允许手动切换类型
    private boolean isChange;

    public VarnishCarTypeAdapter(@Nullable List<VarnishCarTypeBean> data, Context mContext) {
        super(R.layout.item_varnish_car_type, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(int i, BaseViewHolder holder, VarnishCarTypeBean item) {
        holder.setText(R.id.text_car_type_name, item.getGroupName());
        // For example, a price of "120" is shown as "价格￥120元"; an empty price hides the field.
        if (!TextUtils.isEmpty(item.getPrice())) {
            holder.setVisible(R.id.text_car_price, true);
            holder.setText(R.id.text_car_price, "价格￥" + item.getPrice() + "元");
        } else {
            holder.setVisible(R.id.text_car_price, false);
        }
        if (!TextUtils.isEmpty(item.getRemainderNum())) {
            holder.setText(R.id.text_remainder_num, "剩余" + item.getRemainderNum() + "辆");
        }
        if (days != -1) {
            holder.setText(R.id.text_choice_days, "(已选乘车天数" + days + "天)");
        }
        // Create-mode branch: the preset group is highlighted without any stock or price check,
        // and its remaining count is hidden.
        if (mIsCreate && mChoiceCarType != -1 && mChoiceCarType == item.getGroupId()) {
            holder.setTextColor(R.id.text_car_type_name, mContext.getResources().getColor(R.color.color_222222));
            holder.setTextColor(R.id.text_car_price, mContext.getResources().getColor(R.color.vFF655D));
            holder.setTextColor(R.id.text_remainder_num, mContext.getResources().getColor(R.color.color_222222));
            holder.setBackgroundRes(R.id.image_car, R.drawable.ic_varnish_car_choice);
            holder.setBackgroundRes(R.id.image_check, R.drawable.ic_varnish_car_check);
            holder.setVisible(R.id.image_check, true);
            holder.setVisible(R.id.text_remainder_num, false);
            holder.setVisible(R.id.image_check, true);
            // currentType is taken only when unset, so a type set earlier or picked by a tap keeps
            // priority.
            if (currentType == -1) {
                currentType = item.getGroupId();
            }
            isHasType = true;
        } else {
            // A row is selectable only when its remaining count is non-empty and not "0" and its
            // price is non-empty; for example, remainder "0" falls to the greyed branch below.
            if (!TextUtils.isEmpty(item.getRemainderNum()) && !"0".equals(item.getRemainderNum())
                    && !TextUtils.isEmpty(item.getPrice())) {
                // Outside create mode a matching preset is highlighted only if the row is also
                // selectable, and its remaining count stays visible.
                if (mChoiceCarType != -1 && mChoiceCarType == item.getGroupId()) {
                    holder.setTextColor(R.id.text_car_type_name, mContext.getResources().getColor(R.color.color_222222));
                    holder.setTextColor(R.id.text_car_price, mContext.getResources().getColor(R.color.vFF655D));
                    holder.setTextColor(R.id.text_remainder_num, mContext.getResources().getColor(R.color.color_222222));
                    holder.setBackgroundRes(R.id.image_car, R.drawable.ic_varnish_car_choice);
                    holder.setBackgroundRes(R.id.image_check, R.drawable.ic_varnish_car_check);
                    holder.setVisible(R.id.image_check, true);
                    holder.setVisible(R.id.text_remainder_num, true);
                    holder.setVisible(R.id.image_check, true);
                    isHasType = true;

                    if (currentType == -1) {
                        currentType = item.getGroupId();
                    }
                } else if (currentType != -1 && currentType == item.getGroupId()) {
                    holder.setTextColor(R.id.text_car_type_name, mContext.getResources().getColor(R.color.color_222222));
                    holder.setTextColor(R.id.text_car_price, mContext.getResources().getColor(R.color.vFF655D));
                    holder.setTextColor(R.id.text_remainder_num, mContext.getResources().getColor(R.color.color_222222));
                    holder.setBackgroundRes(R.id.image_car, R.drawable.ic_varnish_car_choice);
                    holder.setBackgroundRes(R.id.image_check, R.drawable.ic_varnish_car_check);
                    holder.setVisible(R.id.image_check, true);
                    isHasType = true;
                } else {
                    // A selectable but unchosen row shows the not-chosen drawable and an unchecked
                    // icon, yet it still counts toward isHasType.
                    holder.setTextColor(R.id.text_car_type_name, mContext.getResources().getColor(R.color.color_222222));
                    holder.setTextColor(R.id.text_car_price, mContext.getResources().getColor(R.color.vFF655D));
                    holder.setTextColor(R.id.text_remainder_num, mContext.getResources().getColor(R.color.color_222222));
                    holder.setBackgroundRes(R.id.image_car, R.drawable.ic_varnish_car_not_choice);
                    holder.setBackgroundRes(R.id.image_check, R.drawable.ic_varnish_car_uncheck);
                    holder.setVisible(R.id.image_check, true);
                    isHasType = true;

                }
            } else {
                // An unavailable row is greyed and loses its check icon, and it does not change
                // isHasType.
                holder.setTextColor(R.id.text_car_type_name, mContext.getResources().getColor(R.color.vA2A2A2));
                holder.setTextColor(R.id.text_car_price, mContext.getResources().getColor(R.color.vA2A2A2));
                holder.setTextColor(R.id.text_remainder_num, mContext.getResources().getColor(R.color.vA2A2A2));
                holder.setVisible(R.id.image_check, false);
                holder.setBackgroundRes(R.id.image_car, R.drawable.ic_varnish_car_unchoice);

            }

        }
        //手动切换，重新 当前选择的类型
        if (isChange){
            // The tap listener is attached only while manual switching is enabled through
            // setIsClick.
            holder.getView(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This repeats the availability test above, so tapping a greyed row changes
                    // nothing.
                    if (!TextUtils.isEmpty(item.getRemainderNum()) && !"0".equals(item.getRemainderNum())
                            && !TextUtils.isEmpty(item.getPrice())) {
                        currentType = item.getGroupId();
                        // Clearing the preset lets the currentType branch decide the highlight;
                        // notifyDataSetChanged then rebinds every row so the old choice is redrawn
                        // unchecked.
                        mChoiceCarType = -1;
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * This only stores the values; the caller must refresh the list for rows to show the change.
     */
    public void choiceCarType(int choiceCarType, boolean isCreate) {
        mChoiceCarType = choiceCarType;
        mIsCreate = isCreate;

    }

    public void setChoiceDays(int count) {

        days = count;
    }

    /**
     * Passing -1 lets the next bound row that is chosen adopt its group id.
     */
    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public int getCurrentType() {
        return currentType;
    }

    /**
     * The result covers only the rows bound so far, so it is meaningful after the list has been
     * drawn and since the last clearHasType.
     */
    public boolean getIsHasType() {
        return isHasType;
    }
    public void clearHasType() {
        isHasType = false;
    }

    /**
     * The flag is read while binding, so it affects rows bound after this call.
     */
    public void setIsClick(boolean isClick) {
        this.isChange =isClick;
    }
}
