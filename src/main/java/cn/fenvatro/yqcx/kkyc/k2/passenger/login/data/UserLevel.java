/*
 * Holds one customer's membership level as returned by the server: level name, validity time,
 * points, two image addresses and three detail or rule URLs, all kept as plain strings with no
 * parsing or checks.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.login.data;

import cn.xuhao.android.lib.NoProguard;

public class UserLevel implements NoProguard {
    /**
     * Set by neither constructor and exposed only as a public field, so it stays 0 until assigned
     * directly.
     */
    public int returnCode;
    /**
     * id is the only private field; it is boxed, so getId returns null when it was never set.
     */
    private Long id;
    public String customId;
    public String className;//会员等级
    public String classTime;//会员有效时间
    /**
     * Points are held as text; callers that need a number must parse it themselves.
     */
    public String integral;//当前积分
    public String classBigImage;//会员等级大头像
    public String classSmallImage;//会员等级小头像
    public String classDetailUrl;//级别详情URL
    public String classRuleUrl;//级别规则说明URL
    public String customerClassUrl;//用户等级说明URL

    /**
     * Assigns every field except returnCode, with no validation, so nulls are stored as given.
     */
    public UserLevel(Long id, String customId, String className, String classTime,
            String integral, String classBigImage, String classSmallImage,
            String classDetailUrl, String classRuleUrl, String customerClassUrl) {
        this.id = id;
        this.customId = customId;
        this.className = className;
        this.classTime = classTime;
        this.integral = integral;
        this.classBigImage = classBigImage;
        this.classSmallImage = classSmallImage;
        this.classDetailUrl = classDetailUrl;
        this.classRuleUrl = classRuleUrl;
        this.customerClassUrl = customerClassUrl;
    }

    /**
     * Leaves all references null and returnCode at 0.
     */
    public UserLevel() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The public fields and these accessors reach the same storage, so a value written either way
     * is seen by both.
     */
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassTime() {
        return classTime;
    }

    public void setClassTime(String classTime) {
        this.classTime = classTime;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getClassBigImage() {
        return classBigImage;
    }

    public void setClassBigImage(String classBigImage) {
        this.classBigImage = classBigImage;
    }

    public String getClassSmallImage() {
        return classSmallImage;
    }

    public void setClassSmallImage(String classSmallImage) {
        this.classSmallImage = classSmallImage;
    }

    public String getCustomId() {
        return this.customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getClassDetailUrl() {
        return this.classDetailUrl;
    }

    public void setClassDetailUrl(String classDetailUrl) {
        this.classDetailUrl = classDetailUrl;
    }

    public String getClassRuleUrl() {
        return this.classRuleUrl;
    }

    public void setClassRuleUrl(String classRuleUrl) {
        this.classRuleUrl = classRuleUrl;
    }

    public String getCustomerClassUrl() {
        return this.customerClassUrl;
    }

    public void setCustomerClassUrl(String customerClassUrl) {
        this.customerClassUrl = customerClassUrl;
    }
}
