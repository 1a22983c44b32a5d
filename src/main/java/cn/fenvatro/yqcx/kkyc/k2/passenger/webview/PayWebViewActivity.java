package cn.fenvatro.yqcx.kkyc.k2.passenger.webview;

public class PayWebViewActivity {
}
