/*
 * Holds the chosen location provider policy and the control options passed to the provider
 * managers. Instances come only from getDefault (GAODE with default control options) or from
 * Builder. The builder leaves the policy null when none is set, and the retriever then returns
 * null managers. It replaces missing control options with their defaults.
 */
package com.xuhao.android.locationmap.location.sdk;

public class OkLocationOptions {

    public enum LocationPolicy {
        GAODE,
        BAIDU
    }

    private LocationPolicy mLocationPolicy;

    private OkLocationCtrlOptions mCtrlOptions;

    private OkLocationOptions() {

    }

    public LocationPolicy getLocationPolicy() {
        return mLocationPolicy;
    }

    public OkLocationCtrlOptions getCtrlOptions() {
        return mCtrlOptions;
    }

    public static OkLocationOptions getDefault() {
        OkLocationOptions locationOptions = new OkLocationOptions();
        locationOptions.mLocationPolicy = LocationPolicy.GAODE;
        locationOptions.mCtrlOptions = OkLocationCtrlOptions.getDefault();
        return locationOptions;
    }

    public static class Builder {

        private OkLocationOptions mCurrent;

        private LocationPolicy mLocationPolicy;

        private OkLocationCtrlOptions mCtrlOptions;

        public Builder() {

        }

        /**
         * Starts from an existing instance, and build writes the new values back into that same
         * object instead of a copy.
         */
        public Builder(OkLocationOptions options) {
            mCurrent = options;
            mLocationPolicy = mCurrent.mLocationPolicy;
            mCtrlOptions = mCurrent.mCtrlOptions;
        }

        public Builder setLocationPolicy(LocationPolicy locationPolicy) {
            mLocationPolicy = locationPolicy;
            return this;
        }

        public Builder setCtrlOptions(OkLocationCtrlOptions ctrlOptions) {
            mCtrlOptions = ctrlOptions;
            return this;
        }

        /**
         * Control options default when unset, but the policy is copied as given, even when it is
         * null.
         */
        public OkLocationOptions build() {
            if (mCurrent == null) {
                mCurrent = new OkLocationOptions();
            }
            mCurrent.mLocationPolicy = mLocationPolicy;
            if (mCtrlOptions == null) {
                mCtrlOptions = OkLocationCtrlOptions.getDefault();
            }
            mCurrent.mCtrlOptions = mCtrlOptions;
            return mCurrent;
        }
    }

}
