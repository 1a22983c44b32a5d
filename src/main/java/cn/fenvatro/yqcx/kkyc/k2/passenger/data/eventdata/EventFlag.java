package cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata;

/**
 * Posted by the socket command dispatcher as a plain signal.
 */
public class EventFlag {
}
