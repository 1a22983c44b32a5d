package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data;

public class CityModel {
}
