package cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity;

/**
 * A row of a sectioned list: either a header with its text, or an item carrying its data.
 */
public abstract class BaseSection<T> {

    public boolean isHeader;
    public T data;
    public String header;

    /**
     * Header row, and data stays null. isHeader is taken as passed, so false here gives an item
     * with null data.
     */
    public BaseSection(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.data = null;
    }

    /**
     * Item row, and header stays null.
     */
    public BaseSection(T data) {
        this.isHeader = false;
        this.header = null;
        this.data = data;
    }
}
