package cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata;

/**
 * Posted when the use-car type was switched; changed is true for business, false for personal.
 * The home pages clear the cars shown around the pin when it is set.
 */
public class CarTypeChangedEvent {
    /**
     * All three getters return this one flag. It is false until setChanged(true).
     */
    private boolean changed;

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean needClearCars() {
        return changed;
    }

    public boolean shouldClear() {
        return changed;
    }
}
