package cn.fenvatro.yqcx.kkyc.k2.passenger.api;

public class AppConstants {
}
