package cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata;

/**
 * Posted (sticky) after a successful login.
 */
public class LoginEvent {
}
