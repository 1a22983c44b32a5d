package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.activies.data;

public class FloatTipBean {
}
