package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data;

public class InvoiceRequestBean {
}
