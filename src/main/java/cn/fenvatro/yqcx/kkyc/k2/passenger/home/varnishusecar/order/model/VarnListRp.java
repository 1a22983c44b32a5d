package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.model;

public class VarnListRp {
}
