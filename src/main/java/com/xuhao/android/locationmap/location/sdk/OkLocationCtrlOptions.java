/*
 * Holds the two settings a location manager runs with: how often repeating fixes occur, in
 * seconds, and whether only one fix is taken. The Builder either starts from zero and false or
 * copies an existing instance. In the copy case, build writes the new values back into that same
 * instance.
 */
package com.xuhao.android.locationmap.location.sdk;

public class OkLocationCtrlOptions {

    /**
     * 定位的频率,单位秒
     */
    protected int mLocationFrequency;

    /**
     * 是否只定位一次
     */
    protected boolean isOnceLocated;

    public int getLocationFrequency() {
        return mLocationFrequency;
    }

    public boolean isOnceLocated() {
        return isOnceLocated;
    }

    public static OkLocationCtrlOptions getDefault(){
        OkLocationCtrlOptions options = new OkLocationCtrlOptions();
        // Defaults to a single fix; the 5 second frequency applies only once single-fix mode is
        // turned off.
        options.mLocationFrequency = 5;
        options.isOnceLocated = true;
        return options;
    }

    public static class Builder{
        protected int mLocationFrequency;

        protected boolean isOnceLocated;

        private OkLocationCtrlOptions mCurrent;

        public Builder(){

        }
        /**
         * current must not be null, because its fields are read right away.
         */
        public Builder(OkLocationCtrlOptions current){
            this.mCurrent = current;
            this.mLocationFrequency = mCurrent.mLocationFrequency;
            this.isOnceLocated = mCurrent.isOnceLocated;
        }

        public OkLocationCtrlOptions.Builder setLocationFrequency(int locationFrequency) {
            this.mLocationFrequency = locationFrequency;
            return this;
        }

        public OkLocationCtrlOptions.Builder setOnceLocated(boolean onceLocated) {
            this.isOnceLocated = onceLocated;
            return this;
        }

        public OkLocationCtrlOptions build(){
            // With no source instance, build creates a new one. With a source, it changes and
            // returns that instance, so every holder of the reference sees the new values.
            if(mCurrent == null) {
                mCurrent = new OkLocationCtrlOptions();
            }
            mCurrent.mLocationFrequency = mLocationFrequency;
            mCurrent.isOnceLocated = isOnceLocated;
            return mCurrent;
        }
    }
}
