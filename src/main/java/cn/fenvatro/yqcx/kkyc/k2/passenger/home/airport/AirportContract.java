package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport;

public interface AirportContract {
}
