package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data;

public class RpDriverTripData {
}
