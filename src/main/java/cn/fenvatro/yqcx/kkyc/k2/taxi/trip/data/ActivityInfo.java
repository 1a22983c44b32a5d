/*
 * Holds the name, link and title of a promotional activity in three public fields set by the
 * constructor.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data;

public class ActivityInfo {
    public String activityName;
    public String activityUrl;
    public String activityTitle;

    public ActivityInfo(String activityName, String activityUrl, String activityTitle) {
        this.activityName = activityName;
        this.activityUrl = activityUrl;
        this.activityTitle = activityTitle;
    }
}
