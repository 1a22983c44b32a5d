package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data;

public class InterArrAirPortResponse {
}
