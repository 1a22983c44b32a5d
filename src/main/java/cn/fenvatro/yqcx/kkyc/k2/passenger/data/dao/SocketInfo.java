package cn.fenvatro.yqcx.kkyc.k2.passenger.data.dao;

import cn.xuhao.android.lib.NoProguard;

/**
 * One address of the long connection, saved with the logged-in user (joined by customerId).
 */
public class SocketInfo implements NoProguard {
    /**
     * Boxed, so it can be null, as it is after the no-arg constructor.
     */
    private Long id;
    private String customerId;
    private String host;
    /**
     * 0 after the no-arg constructor until setPort.
     */
    private int port;

    public SocketInfo(Long id, String customerId, String host, int port) {
        this.id = id;
        this.customerId = customerId;
        this.host = host;
        this.port = port;
    }

    public SocketInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCustomerId() {
        return this.customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * The host is an IP address as the server sends it.
     */
    public String getIp() {
        // Returns the same field as getHost, so setHost changes both.
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
