/*
 * Binds each ContactBean to a row showing its name and phone. Taps on the row's edit and delete
 * icons go to one ContactActionListener. The listener gets the tapped view, so it can tell edit
 * from delete by the view's id, along with the contact's id, name, phone and adapter position.
 * setOnClickListener must be called before any icon is tapped.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.data.ContactBean;

import java.util.List;

public class ContactAdapter extends BaseQuickAdapter<ContactBean, BaseViewHolder> {

    public ContactAdapter(@Nullable List<ContactBean> data) {
        super(R.layout.item_contact_layout, data);
    }

    @Override
    protected void convert(final int position, final BaseViewHolder helper, final ContactBean item) {
        helper.setText(R.id.name_contract_text,item.getContactName());
        helper.setText(R.id.phone_contract_text,item.getContactPhone());
        helper.getView(R.id.contact_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onContactAction(helper.getView(R.id.contact_edit),item.getId(),item.getContactName(),item.getContactPhone(),position);
            }
        });
        helper.getView(R.id.contact_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onContactAction(helper.getView(R.id.contact_delete),item.getId(),item.getContactName(),item.getContactPhone(),position);

            }
        });
    }


    public interface ContactActionListener{
        void onContactAction(View view,int id,String name,String phone,int position);
    }

    /**
     * One listener is shared by all rows. Setting a new one also changes rows that are already
     * bound, because each click reads this field when it happens.
     */
    private ContactActionListener listener;

    public void setOnClickListener(ContactActionListener listener) {
        this.listener = listener;
    }
}
