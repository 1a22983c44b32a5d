package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business;

public class BusinessReqActivity {
}
