package cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata;

/**
 * Posted when the home page asks for the city ad dialog to be shown.
 */
public class AdDialogEvent {
}
