/*
 * Binds a list of InvoiceContentInfo entries to invoice_content_item rows, one row per entry.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.adapter;

import android.support.annotation.Nullable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceContentResponse;

import java.util.List;

public class InvoiceContentAdapter extends BaseQuickAdapter<InvoiceContentResponse
        .InvoiceContentInfo, BaseViewHolder> {
    public InvoiceContentAdapter(@Nullable List<InvoiceContentResponse.InvoiceContentInfo>
                                         data) {
        super(R.layout.invoice_content_item, data);
    }

    @Override
    protected void convert(int position, BaseViewHolder helper, InvoiceContentResponse
            .InvoiceContentInfo item) {
        // Only typeName is shown, in the text view whose id shares the layout's name.
        helper.setText(R.id.invoice_content_item,item.typeName);
    }
}
