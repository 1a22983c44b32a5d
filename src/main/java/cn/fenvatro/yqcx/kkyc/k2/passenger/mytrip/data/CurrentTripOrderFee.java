package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

public class CurrentTripOrderFee {
}
