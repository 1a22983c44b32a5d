package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model;

public class VarnishCarTypeBean {
}
