package cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data;

public class ProvinceModel {
}
