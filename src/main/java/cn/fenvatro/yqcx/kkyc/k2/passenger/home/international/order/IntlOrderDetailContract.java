package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.order;

public interface IntlOrderDetailContract {
}
