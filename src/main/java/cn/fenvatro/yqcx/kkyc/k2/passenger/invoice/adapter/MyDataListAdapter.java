/*
 * Binds invoice records to item_invoice_list rows. Each bind first branches on invoiceType: 1
 * takes the electronic path, any other value the paper path, and within each path status picks the
 * status text and which extra rows appear. Shared fields are filled next: balance, creation time,
 * title, content, a whole-yuan amount, express and invoice numbers, and a count label.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceListEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyDataListAdapter extends BaseQuickAdapter<InvoiceListEntity.InvoiceEntity,
        BaseViewHolder> {
    public MyDataListAdapter(@Nullable List<InvoiceListEntity.InvoiceEntity> data) {
        super(R.layout.item_invoice_list, data);
    }

    @Override
    protected void convert(int position, BaseViewHolder helper, InvoiceListEntity
            .InvoiceEntity item) {
        // Electronic invoices hide the cancel and number rows; status 0, 1 and 2 map to waiting,
        // made and cancelled, and any other status falls back to waiting.
        if (item.invoiceType == 1) {
            //电子发票
            helper.setText(R.id.invoice_tv_type, R.string.invoice_electric);
            helper.setVisible(R.id.invoice_tv_cancel_make, false);
            helper.setVisible(R.id.invoice_ll_number, false);
            helper.setVisible(R.id.invoice_ll_express, false);
            if (item.status == 0) {
                helper.setText(R.id.invoice_tv_status, R.string.invoice_wait_make_invoice);
            } else if (item.status == 1) {
                helper.setText(R.id.invoice_tv_status, R.string.invoice_already_make_elec_invoice);
            } else if (item.status == 2) {
                helper.setText(R.id.invoice_tv_status, R.string.invoice_already_cancel_invoice);
            } else {
                helper.setText(R.id.invoice_tv_status, R.string.invoice_wait_make_invoice);
            }
        } else {
            //纸质发票
            helper.setText(R.id.invoice_tv_type, R.string.invoice_paper);
            // Paper invoices map status 0 to 6 to their own texts: 4 shows waiting like 0, and 2,
            // 5 and 6 show cancelled. A status outside 0 to 6 sets nothing here, so the row keeps
            // the status text from its layout or from an earlier bind.
            if (item.status == 0) {
                helper.setText(R.id.invoice_tv_status, R.string.invoice_wait_make_invoice);
                helper.setText(R.id.invoice_tv_cancel_make, R.string
                        .invoice_already_cancel_invoice);
                helper.setVisible(R.id.invoice_tv_cancel_make, false);
            } else if (item.status == 1) {
                helper.setText(R.id.invoice_tv_status, R.string.invoice_already_make_invoice);
                helper.setVisible(R.id.invoice_tv_cancel_make, false);
            } else if (item.status == 2) {
                helper.setText(R.id.invoice_tv_status, R.string.invoice_already_cancel_invoice);
                helper.setText(R.id.invoice_tv_cancel_make, R.string.invoice_check_invoice);
                helper.setVisible(R.id.invoice_tv_cancel_make, false);
            } else if (item.status == 3) {
                helper.setText(R.id.invoice_tv_status, R.string.invoice_already_send_invoice);
                helper.setText(R.id.invoice_tv_cancel_make, R.string.invoice_tracking_logistics);
                helper.setVisible(R.id.invoice_tv_cancel_make, false);
                helper.setVisible(R.id.invoice_ll_number, false);
                // Status 3 shows the express row, but the i_express check below has the final say
                // on its visibility.
                helper.setVisible(R.id.invoice_ll_express, true);
            } else if (item.status == 4) {
                helper.setText(R.id.invoice_tv_status, R.string.invoice_wait_make_invoice);
                helper.setVisible(R.id.invoice_tv_cancel_make, false);
            } else if (item.status == 5) {
                helper.setText(R.id.invoice_tv_status, R.string.invoice_already_cancel_invoice);
                helper.setText(R.id.invoice_tv_cancel_make, R.string.invoice_check_invoice);
                helper.setVisible(R.id.invoice_tv_cancel_make, false);
            } else if (item.status == 6) {
                helper.setText(R.id.invoice_tv_status, R.string.invoice_already_cancel_invoice);
                helper.setText(R.id.invoice_tv_cancel_make, R.string.invoice_check_invoice);
                helper.setVisible(R.id.invoice_tv_cancel_make, false);
            }
        }

        SimpleDateFormat formatter = new SimpleDateFormat(mContext.getString(R.string
                .invoice_date_format));
        helper.setText(R.id.invoice_tv_balance, item.theRestAmountString);
        // Appending "000" multiplies createDate by 1000 before parsing, turning seconds into the
        // milliseconds Date expects; for example "1600" becomes 1600000. A non-numeric value makes
        // Long.valueOf throw NumberFormatException.
        helper.setText(R.id.invoice_tv_time, formatter.format(new Date(Long.valueOf(item
                .createDate + "000"))));
        helper.setText(R.id.invoice_tv_title, item.invoiceTitle);
        helper.setText(R.id.invoice_tv_content, item.invoiceContent);
        // The cast to long drops the fraction, so "25.9" shows as 25 before the yuan suffix; a
        // null or non-numeric amountString throws from parseDouble.
        helper.setText(R.id.invoice_tv_money, (long) Double.parseDouble(item.amountString) +
                mContext
                .getString(R.string.invoice_yuan));
        // This runs after the status branches, so a non-empty i_express always shows the express
        // row and an empty one always hides it, whatever the branches set.
        if (TextUtils.isEmpty(item.i_express)) {
            helper.setVisible(R.id.invoice_ll_express, false);
        } else {
            helper.setVisible(R.id.invoice_ll_express, true);
            helper.setText(R.id.invoice_tv_express, item.i_express);
        }
        helper.setText(R.id.invoice_tv_number, item.i_number);
        // The count text is set only when invoiceNum is not 1; otherwise it is cleared.
        if (item.invoiceNum != 1) {
            helper.setText(R.id.invoice_tv_amount,
                    mContext.getString(R.string.invoice_count, item.invoiceNum));
        } else {
            helper.setText(R.id.invoice_tv_amount, "");
        }
    }
}
