package cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick;

public interface AirlinePickContract {
}
