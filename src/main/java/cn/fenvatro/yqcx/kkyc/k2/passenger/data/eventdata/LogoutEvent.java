package cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata;

/**
 * Posted on logout; forced is true for a silent logout (token invalid, forced off).
 */
public class LogoutEvent {
    public boolean forced;

    /**
     * Set only here. Nothing in the class changes it later.
     */
    public LogoutEvent(boolean forced) {
        this.forced = forced;
    }
}
