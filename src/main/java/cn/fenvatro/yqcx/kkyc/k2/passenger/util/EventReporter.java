package cn.fenvatro.yqcx.kkyc.k2.passenger.util;

public class EventReporter {
}
