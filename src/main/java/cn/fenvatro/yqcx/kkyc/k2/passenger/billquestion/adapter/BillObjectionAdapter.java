package cn.fenvatro.yqcx.kkyc.k2.passenger.billquestion.adapter;

public class BillObjectionAdapter {
}
