package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.marker;

public class MarkerIconFactory {
}
