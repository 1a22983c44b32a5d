/*
 * Binds a list of pay-mode items to RecyclerView rows showing a title, an optional description
 * badge and an icon. Enabled rows report a tap to the OnPayModeSelectListener given to the
 * constructor. Disabled rows are greyed out and cannot be tapped. Each icon is first set from a
 * built-in drawable chosen by pay type, then replaced by a downloaded bitmap when the item has an
 * icon URL.
 */
package com.valmetor.pay.ui.def;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.callback.BitmapCallback;

import com.valmetor.pay.R;
import com.valmetor.pay.data.SyPayModeBean;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SyPayModeAdapter extends RecyclerView.Adapter<SyPayModeAdapter.PayModeViewHolder> {

    /**
     * The list is held by reference. A null list yields zero rows through getItemCount.
     */
    private List<SyPayModeBean.PayModeItem> mModeList;
    private SyPayModeListFragment.OnPayModeSelectListener mInteractionListener;

    public SyPayModeAdapter(List<SyPayModeBean.PayModeItem> list,
            SyPayModeListFragment.OnPayModeSelectListener listener) {
        mModeList = list;
        mInteractionListener = listener;
    }

    @Override
    public PayModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sy_pay_mode, parent, false);
        return new PayModeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PayModeViewHolder holder, int position) {
        final SyPayModeBean.PayModeItem item = mModeList.get(position);
        if (item != null) {
            final Context context = holder.itemView.getContext();

            holder.mItem = item;

            holder.mTitle.setText(holder.mItem.payName);
            // The description starts as INVISIBLE because views are recycled. Without this reset,
            // a row with no description would keep the previous item's text. INVISIBLE still
            // reserves the space.
            holder.mDesc.setVisibility(View.INVISIBLE);

            String itemDesc = holder.mItem.desc;
            boolean disable = holder.mItem.disable;

            if (disable) {
                holder.mTitle.setTextColor(0xFFa0a0a0);
            } else {
                holder.mTitle.setTextColor(0xFF222222);
            }

            if (!TextUtils.isEmpty(itemDesc)) {
                holder.mDesc.setVisibility(View.VISIBLE);
                // A disabled description is wrapped in the sy_pay_disable_desc format, in light
                // grey at 14sp with no background. An enabled one is shown as is, in red at 10sp
                // on the badge drawable. Both branches set every style property, so no style
                // carries over to a recycled row.
                if (disable) {
                    holder.mDesc.setText(context.getString(R.string.sy_pay_disable_desc, itemDesc));
                    holder.mDesc.setTextColor(0xffCCCCCC);
                    holder.mDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    holder.mDesc.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    holder.mDesc.setText(itemDesc);
                    holder.mDesc.setTextColor(0xffED6253);
                    holder.mDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                    holder.mDesc.setBackgroundResource(R.drawable.bg_sy_pay_mode_desc);
                }
            }

            // Only enabled rows get a click listener; a disabled row has any listener left from
            // an earlier enabled item cleared.
            if (!disable) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // holder.mItem is read when the tap happens, so the listener reports
                        // whichever item the holder is bound to at that moment.
                        if (null != mInteractionListener) {
                            mInteractionListener.onPayModeSelected(holder.mItem);
                        }
                    }
                });
            } else {
                holder.itemView.setOnClickListener(null);
            }

            setIcon(holder.mIcon, holder.mItem.iconUrl, holder.mItem.payType);
        }
    }

    @Override
    public int getItemCount() {
        return mModeList == null ? 0 : mModeList.size();
    }

    /**
     * The holder looks up the three child views once per inflated row. mItem is rebound on every
     * onBindViewHolder.
     */
    public static class PayModeViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mIcon;
        private final TextView mTitle;
        private final TextView mDesc;
        private SyPayModeBean.PayModeItem mItem;

        public PayModeViewHolder(View itemView) {
            super(itemView);

            mIcon = itemView.findViewById(R.id.imv_pay_mode_icon);
            mTitle = itemView.findViewById(R.id.tv_pay_mode_title);
            mDesc = itemView.findViewById(R.id.tv_pay_mode_desc);
        }
    }

    /**
     * Shows the default icon for payType at once. If url is non-empty, it then downloads the
     * bitmap, tagged with this adapter, using 20-second connect, read and write timeouts, and
     * swaps it in when a bitmap arrives.
     */
    private void setIcon(final ImageView imageView, String url, String payType) {

        if (imageView == null) {
            return;
        }

        // The default icon is set before any download starts, so a recycled view does not keep the
        // previous row's icon while it waits.
        imageView.setImageResource(getDefIcon(payType));
        if (!TextUtils.isEmpty(url)) {
            PaxOk.get(url).tag(this)
                    .connTimeOut(20 * 1000L)
                    .readTimeOut(20 * 1000L)
                    .writeTimeOut(20 * 1000L)
                    .execute(new BitmapCallback() {

                        @Override
                        public void onAfter(Bitmap result, Exception e) {

                            // The image is set in onAfter rather than onSuccess, which is empty. A
                            // null result leaves the default icon in place.
                            super.onAfter(result, e);
                            if (result != null) {
                                imageView.setImageBitmap(result);
                            }
                        }

                        @Override
                        public void onSuccess(Bitmap result, Call call, Response response) {
                        }
                    });
        }
    }

    /**
     * 通过支付类型匹配支付默认图标
     *
     * @param type 0 认证授信
     * 1 账号余额
     * 2 公务授信
     * 3 支付宝
     * 4 微信支付
     * 6 京东支付
     * 7 银联支付
     */
    private int getDefIcon(String type) {
        int res;
        // A null payType is treated as an unknown type.
        switch (type == null ? "" : type) {
            case "0":
                res = R.drawable.ic_sy_pay_credit;
                break;
            case "1":
                res = R.drawable.ic_sy_pay_balance;
                break;
            case "2":
                res = R.drawable.ic_sy_pay_company;
                break;
            case "3":
                res = R.drawable.ic_sy_pay_zfb;
                break;
            case "4":
                res = R.drawable.ic_sy_pay_wx;
                break;
            case "6":
                res = R.drawable.ic_sy_pay_jd;
                break;
            case "7":
                res = R.drawable.ic_sy_pay_unionpay;
                break;
            // An unknown code such as "5" falls back to the balance icon, the same icon as "1".
            default:
                res = R.drawable.ic_sy_pay_balance;
                break;
        }
        return res;
    }

}
