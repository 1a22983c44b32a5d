package cn.fenvatro.yqcx.kkyc.k2.passenger.data;

import java.util.List;

/**
 * One page of a list screen's data.
 */
public class DataListResults<E> {
    /**
     * Null until assigned. Treat null like an empty page.
     */
    public List<E> values;
}
