/*
 * Holds one tracked event as a plain mutable record. Every field is private and is reached through
 * a matching getter and setter. Values come either from the all-field constructor or from the
 * no-argument one followed by setters. No method checks or derives anything, and toString only
 * prints the stored values.
 */
package com.xuhao.android.libevent.bean;

import cn.xuhao.android.lib.NoProguard;

/**
 * @Description:事件实体bean
 */
public class EventBean implements NoProguard {

    /**
     * Boxed, so it may be null until a value is assigned; the no-argument constructor leaves it
     * null.
     */
    private Long id;

    /**
     * 事件tag，唯一标识
     */
    private String eventTag;

    /**
     * 页面漏斗，通过|链接
     */
    private String pageFunnel;
    /**
     * 事件创建毫秒数
     */
    private Long eventCreateMills;
    /**
     * 触发人手机号
     */
    private String triggerManPhone;
    /**
     * 事件使用毫秒数
     */
    private Long eventDurMills;
    /**
     * 埋点事件类型
     */
    private String eventType;

    /**
     * 城市名称
     */
    private String cityName;

    /**
     * 纬度
     */
    private double latitude;

    /**
     * 经度
     */
    private double longitude;

    /**
     * 坐标
     */
    private String coordinate;

    /**
     * 用户id
     */
    private String userId;

    /**
     * 埋点事件自定义数据段
     * json格式的事件数据
     */
    private String eventJsonData;

    /**
     * Lays out each field as "name=value" on its own line, in declaration order, between
     * "EventBean{" and a closing brace; unset boxed and string fields print as "null", and unset
     * coordinates print as 0.0.
     */
    @Override
    public String toString() {
        // The final '}' is a char, but the left side is already a String, so concatenation appends
        // it as text rather than adding its numeric code.
        return "EventBean{\n" +
                "id=" + id + "\n" +
                "eventTag=" + eventTag + "\n" +
                "pageFunnel=" + pageFunnel + "\n" +
                "eventCreateMills=" + eventCreateMills + "\n" +
                "triggerManPhone=" + triggerManPhone + "\n" +
                "eventDurMills=" + eventDurMills + "\n" +
                "eventType=" + eventType + "\n" +
                "cityName=" + cityName + "\n" +
                "latitude=" + latitude + "\n" +
                "longitude=" + longitude + "\n" +
                "coordinate=" + coordinate + "\n" +
                "userId=" + userId + "\n" +
                "eventJsonData=" + eventJsonData + "\n" +

                '}';
    }



    /**
     * Takes the fields in declaration order and stores each argument as given, with no null or
     * range checks. latitude and longitude are primitives, so callers must pass numbers, while
     * coordinate is a separate string that is not compared with them.
     */
    public EventBean(Long id, String eventTag, String pageFunnel, Long eventCreateMills, String triggerManPhone, Long eventDurMills, String eventType, String cityName, double latitude, double longitude, String coordinate, String userId, String eventJsonData) {
        this.id = id;
        this.eventTag = eventTag;
        this.pageFunnel = pageFunnel;
        this.eventCreateMills = eventCreateMills;
        this.triggerManPhone = triggerManPhone;
        this.eventDurMills = eventDurMills;
        this.eventType = eventType;
        this.cityName = cityName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.coordinate = coordinate;
        this.userId = userId;
        this.eventJsonData = eventJsonData;
    }

    /**
     * Leaves every reference field null and both coordinates at 0.0, so a caller must fill the
     * record through the setters.
     */
    public EventBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEventTag() {
        return eventTag;
    }

    public void setEventTag(String eventTag) {
        this.eventTag = eventTag;
    }

    public String getPageFunnel() {
        return pageFunnel;
    }

    public void setPageFunnel(String pageFunnel) {
        this.pageFunnel = pageFunnel;
    }

    public Long getEventCreateMills() {
        return eventCreateMills;
    }

    public void setEventCreateMills(Long eventCreateMills) {
        this.eventCreateMills = eventCreateMills;
    }

    public String getTriggerManPhone() {
        return triggerManPhone;
    }

    public void setTriggerManPhone(String triggerManPhone) {
        this.triggerManPhone = triggerManPhone;
    }

    public Long getEventDurMills() {
        return eventDurMills;
    }

    public void setEventDurMills(Long eventDurMills) {
        this.eventDurMills = eventDurMills;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventJsonData() {
        return eventJsonData;
    }

    public void setEventJsonData(String eventJsonData) {
        this.eventJsonData = eventJsonData;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Returns 0.0 when never set, which cannot be told apart from a real latitude of zero.
     */
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
