package cn.fenvatro.yqcx.kkyc.k2.passenger.billquestion.data;

public class BillObjectionBean {
}
