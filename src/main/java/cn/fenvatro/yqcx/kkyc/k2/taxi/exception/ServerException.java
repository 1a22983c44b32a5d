package cn.fenvatro.yqcx.kkyc.k2.taxi.exception;

public class ServerException {
}
