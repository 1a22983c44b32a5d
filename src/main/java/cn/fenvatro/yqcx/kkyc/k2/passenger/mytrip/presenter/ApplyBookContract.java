package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter;

public interface ApplyBookContract {
}
