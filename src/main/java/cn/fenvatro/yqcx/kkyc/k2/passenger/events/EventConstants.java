package cn.fenvatro.yqcx.kkyc.k2.passenger.events;

public class EventConstants {
}
