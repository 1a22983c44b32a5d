package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.adapter;

public class VarnItem {
}
