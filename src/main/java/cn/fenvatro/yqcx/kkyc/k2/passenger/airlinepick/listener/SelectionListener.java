/*
 * Callback that hands back the single item a picker dialog confirmed.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.listener;

public interface SelectionListener<T> {
    void onSelected(T item);
}
