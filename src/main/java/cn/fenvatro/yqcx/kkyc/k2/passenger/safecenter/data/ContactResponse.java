package cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.data;

public class ContactResponse {
}
