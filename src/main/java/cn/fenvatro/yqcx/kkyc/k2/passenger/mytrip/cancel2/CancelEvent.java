/*
 * Carries a single flag telling whether a cancel happened.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.cancel2;

public class CancelEvent {
    public boolean isCancel;

    public CancelEvent(boolean status) {
        this.isCancel = status;
    }
}
