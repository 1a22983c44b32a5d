/*
 * Holds an address and its distance, both as plain strings.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.home.data;

public class TaxiAddressBean {
    /**
     * 预约地址
     */
    public String address;

    /**
     * 距离
     */
    public String distance;
}
