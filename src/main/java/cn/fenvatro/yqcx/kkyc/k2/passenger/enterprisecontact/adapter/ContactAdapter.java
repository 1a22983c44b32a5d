/*
 * Binds enterprise contact rows in a RecyclerView: item type 0 draws a department row showing only
 * a name, and type 1 draws an employee row with name, job, phone and a selection checkbox. In
 * editable mode the checkbox flips the item's own selected flag, and the delete view is registered
 * with the holder through addOnClickListener. In read-only mode both controls are hidden. A list
 * of phone numbers, given at construction or later through updateSetContact, decides which
 * employee rows show the image_contact mark. A listener, when one is supplied, receives the name,
 * phone and position name on a row tap.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.enterprisecontact.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseMultiItemQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.enterprisecontact.data.ContactItem;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseMultiItemQuickAdapter<ContactItem,BaseViewHolder> {
    /**
     * Null when the read-only constructor is used, so rows then get no tap handler.
     */
    private ContactAdapter.OnItemClickListener itemClickListener;
    private boolean readOnly = false;
    /**
     * Starts as an empty list so the read-only constructor, which never sets it, still gives
     * convert a list to scan.
     */
    private ArrayList<String> mSetContactList = new ArrayList<>();

    public interface OnItemClickListener{
        void onItemClick(String name, String phone, String positionName);
    }
    /**
     * Editable mode: readOnly stays false, and the given phone list marks contacts that are
     * already set.
     */
    public ContactAdapter(@Nullable List<ContactItem> data, ArrayList<String> selectList, ContactAdapter.OnItemClickListener listener) {
        super(data);
        // The values 0 and 1 are the same ones convert switches on, so ContactItem.getItemType
        // must return them for rows to bind.
        addItemType(0, R.layout.item_enterprise_contact_department);
        addItemType(1, R.layout.item_enterprise_contact_employee);
        this.itemClickListener = listener;
        this.mSetContactList = selectList;
    }

    /**
     * Keeps the empty phone list, so no row is marked, and leaves the listener null.
     */
    public ContactAdapter(@Nullable List<ContactItem> data, boolean readOnly) {
        super(data);
        addItemType(0, R.layout.item_enterprise_contact_department);
        addItemType(1, R.layout.item_enterprise_contact_employee);
        this.readOnly = readOnly;
    }

    @Override
    protected void convert(int position, final BaseViewHolder holder, final ContactItem item) {
        // Reset on every bind so a recycled row never keeps the mark of the contact it showed
        // before.
        boolean setContactSelected = false;
        switch (item.getItemType()) {
            case 0:
                holder.setText(R.id.enterprise_contact_name, item.getName());
                break;
            case 1:
                holder.setText(R.id.enterprise_contact_name, item.getName());
                holder.setText(R.id.enterprise_contact_job, item.getPostionName());
                holder.setText(R.id.enterprise_contact_phone, item.getPhone());
                // The box shows the model's state before its listener is reattached, so a reused
                // box never shows the previous row's choice.
                holder.setChecked(R.id.enterprise_contact_select, item.isSelected());
                // Visibility is set in both branches because holders are reused across rows.
                if (readOnly) {
                    holder.setVisible(R.id.enterprise_contact_delete,false);
                    holder.setVisible(R.id.enterprise_contact_select, false);
                } else {
                    holder.setVisible(R.id.enterprise_contact_delete,true);
                    holder.setVisible(R.id.enterprise_contact_select, true);
                    holder.addOnClickListener(R.id.enterprise_contact_delete);

                    CheckBox checkBox = holder.getView(R.id.enterprise_contact_select);
                    // Flips the model flag rather than reading the box, so the next bind redraws
                    // the right state; the listener is replaced on each bind so it always refers
                    // to the item currently bound.
                    holder.getView(R.id.enterprise_contact_select).setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            item.setSelected(!item.isSelected());
                        }
                    });
                }

                // mark contacts whose phone is already in the set list
                if (mSetContactList.size() > 0) {
                    // Exact string comparison: a list holding "123" marks only a row whose phone
                    // is exactly "123", and any match sets the flag.
                    for (String phone : mSetContactList) {
                        if (phone.equals(item.getPhone())) {
                            setContactSelected =true;
                        }
                    }
                }
                holder.setVisible(R.id.image_contact, setContactSelected);

                LinearLayout linearLayout = holder.getView(R.id.linear_layout);
                // Passes the bound item's fields rather than a position, so the callback gets the
                // data of the row that was tapped.
                if (itemClickListener != null) {
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClickListener.onItemClick(item.getName(), item.getPhone(),item.getPostionName());
                        }
                    });
                }
                break;
        }
    }

    /**
     * Only swaps the reference; rows already on screen keep their old mark until they are rebound,
     * so the caller must trigger a refresh.
     */
    public void updateSetContact(ArrayList<String> setContactPhones) {
        mSetContactList = setContactPhones;
    }
}
