package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.data;

public class FloatTipData {
}
