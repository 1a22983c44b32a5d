package cn.fenvatro.yqcx.kkyc.k2.passenger.enterprisecontact.data;

public class ContactResponse {
}
