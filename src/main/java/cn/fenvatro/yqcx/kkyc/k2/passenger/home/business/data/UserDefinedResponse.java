/*
 * Holds configuration for the application form: a position-required flag, a creation tip, a custom
 * reason and a list of display entries. Each display entry names a label, a column, a tip and an
 * int required value.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class UserDefinedResponse implements NoProguard {
    private String positionRequired;
    private String applyCreateTip;
    private List<UseDefindEntity> displayConfig;
    private String customReason;
    /**
     * IS_SHOW_PIN is a string defaulting to "0", so reading it before any setter call gives that
     * value rather than null.
     */
    private String IS_SHOW_PIN = "0";

    public String getIS_SHOW_PIN() {
        return IS_SHOW_PIN;
    }

    public void setIS_SHOW_PIN(String IS_SHOW_PIN) {
        this.IS_SHOW_PIN = IS_SHOW_PIN;
    }

    public List<UseDefindEntity> getDisplayConfig() {
        return displayConfig;
    }

    public void setDisplayConfig(List<UseDefindEntity> displayConfig) {
        this.displayConfig = displayConfig;
    }

    public String getApplyCreateTip() {
        return applyCreateTip;
    }

    public void setApplyCreateTip(String applyCreateTip) {
        this.applyCreateTip = applyCreateTip;
    }

    public String getPositionRequired() {
        return positionRequired;
    }

    public void setPositionRequired(String positionRequired) {
        this.positionRequired = positionRequired;
    }

    public void setCustomReason(String customReason) {
        this.customReason = customReason;
    }

    public String getCustomReason() {
        return customReason;
    }

    /**
     * required is an int, not a boolean; no code here limits its values.
     */
    public static class UseDefindEntity implements NoProguard {
        public String label;
        public String column;
        public String tip;
        public int required;
    }
}
