/*
 * Builds the IM service URLs by appending fixed paths to hosts read from UserSettings on every
 * call, so no URL is cached here and a host change is used on the next call. Upload goes through
 * the file upload host, and every other URL uses the IM host.
 */
package com.xuhao.android.imm.url;

import com.xuhao.android.imm.utils.UserSettings;

public class UrlConfig {
    public static String delJsonFile = "del.json";
    public static String addJsonFile = "add.json";
    public static String getJsonFile = "get.json";

    public static String mapLocationDir = "map_location";
    /**
     * 获取环境host
     */
    public static String getHost()
    {
        return UserSettings.getImHost();
    }

    /**
     * 返回api 根路径
     */
    public static String getApiRoot()
    {
        return UserSettings.getFileUploadHost();
    }

    /**
     * 获取im 服务器配置地址
     */
    public static String getServerConfigUrl()
    {
        // Paths are appended with no separator, so the host value must end with a slash; for
        // example, a host "H/" yields "H/im/mc-im/server.json".
        return getHost() + "im/mc-im/server.json";
    }

    /**
     * 获取快捷短语地址
     */
    public static String getQuickPhraseUrl()
    {
        return getHost() + "im/mc-im/quick/phrase/";
    }

    /**
     * 获取快捷短语 基础链接
     */
    public static String getQuickPhraseBaseUrl()
    {
        // Returns the same string as getQuickPhraseUrl.
        return getHost() + "im/mc-im/quick/phrase/";
    }

    /**
     * 获取离线消息地址
     */
    public static String getOfflineMessageUrl() { return getHost() + "im/mc-im/message/offline/get.json";}

    /**
     * 获取未读消息地址
     */
    public static String getUnreadCountUrl() { return getHost() + "im/mc-im/message/offline/getUnReadCount.json";}

    /**
     * 获取乘客端 虚拟号码地址
     */
    public static String getPassengerVirtualTrumpetUrl() {
        // The passenger and driver virtual-number URLs differ only in the controller path segment.
        return getHost()+"zhuanche-passengerController/order/virtualPhone/virtualTrumpet/createVirtualTrumpetPhone"; }

    /**
     * 获取司机端 虚拟号码地址
     */
    public static String getDriverVirtualTrumpetUrl() {
        return getHost()+"zhuanche-driver/order/virtualPhone/virtualTrumpet/createVirtualTrumpetPhone";
    }

    public static String getImUploadUrl() {
        // Built on getApiRoot, the file upload host, rather than on getHost.
        return getApiRoot() + "mc-file/im/upload.json";
    }
}
