/*
 * Holds one company contact-book entry for a multi-type list and carries it between screens as a
 * Parcelable. getItemType turns the type string into one of two view types. The selected flag is
 * not stored, but it travels inside the parcel, so a pick made on one screen is still set when the
 * item comes back.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.enterprisecontact.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.MultiItemEntity;
import cn.xuhao.android.lib.NoProguard;

/**
 * An entry of the company contact book: a department (type "d") or an employee (type "e").
 * Employees picked as passengers are kept in the local history table.
 */
public class ContactItem implements MultiItemEntity, Parcelable, NoProguard {
    /**
     * View-type codes returned by getItemType; any type other than "e", including null, counts as
     * a department.
     */
    public static final int TYPE_DEPARTMENT = 0;
    public static final int TYPE_EMPLOYEE = 1;

    private Long ID;
    private String type;
    private String name;
    private String phone;
    private String postionName;
    /** Selection in the passenger list; not stored. */
    private boolean selected;

    public ContactItem(Long ID, String type, String name, String phone, String postionName) {
        this.ID = ID;
        this.type = type;
        this.name = name;
        this.phone = phone;
        this.postionName = postionName;
    }

    public ContactItem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later field.
     */
    protected ContactItem(Parcel in) {
        // readValue and writeValue keep a null ID as null, which a plain readLong or writeLong
        // pair could not do.
        this.ID = (Long) in.readValue(Long.class.getClassLoader());
        this.type = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
        this.postionName = in.readString();
        // selected travels as one byte: 1 for true, 0 for false.
        this.selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.ID);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.postionName);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel readers such as getParcelableArrayListExtra to rebuild items and arrays of
     * items.
     */
    public static final Parcelable.Creator<ContactItem> CREATOR = new Parcelable.Creator<ContactItem>() {
        @Override
        public ContactItem createFromParcel(Parcel source) {
            return new ContactItem(source);
        }

        @Override
        public ContactItem[] newArray(int size) {
            return new ContactItem[size];
        }
    };

    @Override
    public int getItemType() {
        // Calling equals on the constant keeps a null type from throwing, and such an entry falls
        // to TYPE_DEPARTMENT.
        return "e".equals(type) ? TYPE_EMPLOYEE : TYPE_DEPARTMENT;
    }

    public Long getID() {
        return this.ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPostionName() {
        return this.postionName;
    }

    public void setPostionName(String postionName) {
        this.postionName = postionName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
