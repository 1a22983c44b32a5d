package cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata;

/**
 * Posted when a bill objection was saved; toExit asks the bill screens to close.
 */
public class BillObjectionEvent {
    /**
     * False by default, so a new event does not close the bill screens unless set.
     */
    private boolean toExit;

    public boolean isToExit() {
        return toExit;
    }

    public void setToExit(boolean toExit) {
        this.toExit = toExit;
    }
}
