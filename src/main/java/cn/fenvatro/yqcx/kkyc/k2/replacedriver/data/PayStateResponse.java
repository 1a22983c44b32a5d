package cn.fenvatro.yqcx.kkyc.k2.replacedriver.data;

public class PayStateResponse {
}
