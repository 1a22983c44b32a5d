package cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata;

/**
 * Posted when the chat SDK shuts down, so subscribers can release their chat state.
 */
public class ImDestroyEvent {
}
