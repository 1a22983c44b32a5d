/*
 * Callback carrying one chosen value of type T from a picker dialog.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.listener;

public interface OnSelectedListener<T> {
    void onSelected(T t);
}
