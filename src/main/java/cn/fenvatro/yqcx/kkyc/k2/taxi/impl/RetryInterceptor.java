package cn.fenvatro.yqcx.kkyc.k2.taxi.impl;

public class RetryInterceptor {
}
