package cn.fenvatro.yqcx.kkyc.k2.passenger.home.container;

public interface ContainerContract {
}
