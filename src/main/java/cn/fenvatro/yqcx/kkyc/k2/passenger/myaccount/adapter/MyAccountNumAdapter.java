/*
 * Lists recharge amounts as two row types, 0 for a fixed amount and 1 for a custom amount field,
 * and tracks which one is highlighted. selectItem marks the chosen fixed row. When isSelected is
 * true, the custom field has taken focus and every fixed row renders unselected. The adapter
 * watches the custom field's text itself and forwards each change to an AmountChangeListener. The
 * first focus gain on that field is reported to a FocusChangeListener before the highlight moves
 * off the fixed row.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseMultiItemQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.ChargeDataBean;

import java.util.List;

public class MyAccountNumAdapter extends BaseMultiItemQuickAdapter<ChargeDataBean.DataBean.RechargeListBean, BaseViewHolder> implements TextWatcher {
    /**
     * Field of the most recently bound type 1 row; onTextChanged and the focus listener both act
     * on it.
     */
    private EditText mOtherAmountEd;
    private AmountChangeListener mLinster;
    private FocusChangeListener mChangeLinster;
    /**
     * True while the custom field holds the highlight; reset to false when that field loses focus.
     */
    private boolean isSelected = false;
    /**
     * Position of the highlighted fixed row; setSelectItem keeps it at 0 or above.
     */
    private int selectItem = 0;
    public MyAccountNumAdapter(@Nullable List<ChargeDataBean.DataBean.RechargeListBean> data) {
        super(data);
        // These ids must match getItemType of the beans: 0 for a fixed amount, 1 for the custom
        // field.
        addItemType(0, R.layout.item_money_num);// 选择金额是布局
        addItemType(1, R.layout.item_money_num_other);//选择其他面额布局
    }

    @Override
    protected void convert(int position, BaseViewHolder helper,
                           ChargeDataBean.DataBean.RechargeListBean item) {
        switch (item.getItemType()) {
            case 0:
                // While the custom field is active no fixed row is highlighted; otherwise only the
                // row at selectItem is, e.g. selectItem 2 highlights the third row.
                if (isSelected) {
                    helper.setSelected(R.id.txt_money_num, false);//非活跃选中状态
                } else {
                    if (position == selectItem) {
                        helper.setSelected(R.id.txt_money_num, true);//活跃选中状态
                    } else {
                        helper.setSelected(R.id.txt_money_num, false);//非活跃选中状态
                    }
                }
                helper.setText(R.id.txt_money_num, mContext.getResources().getString(R.string.my_account_money_num_yuan, "" + item.amount));
                // The badge is chosen by comparing prompt with two string resources; any other
                // prompt, or none, gets the empty drawable.
                if (mContext.getResources().getString(R.string.my_account_most_charge).equals(item.prompt)) {
                    helper.setBackgroundRes(R.id.img_advs, R.drawable.more_charge);
                } else if (mContext.getResources().getString(R.string.my_account_most_favourable).equals(item.prompt)) {
                    helper.setBackgroundRes(R.id.img_advs, R.drawable.most_favourable);
                } else {
                    helper.setBackgroundRes(R.id.img_advs, R.drawable.null_drawable);
                }
                break;
            case 1:
                mOtherAmountEd = helper.getView(R.id.edt_charge_num_other);
                // If this field is already tagged with a watcher, the adapter is removed first.
                // This way rebinding the same view does not add a second watcher, which would
                // double every amount callback.
                if (mOtherAmountEd.getTag(R.id.edt_charge_num_other) instanceof TextWatcher) {
                    mOtherAmountEd.removeTextChangedListener(this);
                }
                mOtherAmountEd.addTextChangedListener(this);
                mOtherAmountEd.setTag(R.id.edt_charge_num_other, this);
                mOtherAmountEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            mOtherAmountEd.setBackgroundResource(R.drawable.amount_other);
                            // Only on a focus gain while not yet selected: notify the listener,
                            // keep selectItem but set isSelected, then redraw that fixed row so it
                            // drops its highlight.
                            if (!isSelected) {
                                if (mChangeLinster != null) {
                                    mChangeLinster.onFocusChange(view, hasFocus);
                                }
                                setSelectItem(selectItem, true);
                                RecyclerView rv = getRecyclerView();
                                // The redraw is skipped while scrolling or during layout, because
                                // RecyclerView rejects adapter changes then; the fixed row keeps
                                // its highlight until it is rebound.
                                if (rv != null && (rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !rv.isComputingLayout())) {
                                    notifyItemChanged(selectItem);
                                }
                            }

                        } else {
                            // Losing focus before the field was marked selected clears the typed
                            // value. In every case the flag is reset and the unselected background
                            // restored.
                            if (!isSelected) {
                                mOtherAmountEd.setText("");
                            }
                            isSelected = false;
                            mOtherAmountEd.setBackgroundResource(R.drawable.amount_unselected);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 设置选中
     */
    public void setSelectItem(int selectItem, boolean isSelected) {
        // Negative positions clamp to 0, e.g. -1 selects the first row. Nothing is notified, so
        // rows change only when rebound.
        this.selectItem = selectItem;
        if (selectItem < 0) {
            this.selectItem = 0;
        }
        this.isSelected = isSelected;
    }

    /**
     * 获取自定义面额的值
     */
    public void setEditChangeLinster(AmountChangeListener linster) {
        mLinster = linster;
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        String tag = charSequence.toString();
        // A lone "0" is cleared instead of forwarded. setText("") re-enters here with "", so the
        // listener gets an empty amount. Any other text, e.g. "50", is forwarded as typed.
        if (TextUtils.equals("0", tag)) {
            mOtherAmountEd.setText("");
        } else if (mLinster != null) {
            mLinster.onAmountChanged(charSequence.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    public void setFocusChange(FocusChangeListener linster) {
        mChangeLinster = linster;
    }

    public interface AmountChangeListener {
        void onAmountChanged(String amount);
    }

    public interface FocusChangeListener {
        void onFocusChange(View view, boolean hasFocus);
    }
}
