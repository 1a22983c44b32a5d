package cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata;

/**
 * Posted when the user chooses to start a new trip from a list screen.
 */
public class StartNewTripEvent {
}
