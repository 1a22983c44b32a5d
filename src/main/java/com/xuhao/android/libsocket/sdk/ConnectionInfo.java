package com.xuhao.android.libsocket.sdk;

/**
 * Address of a socket server (ip, port), with an optional backup address used when the main one
 * cannot be reached. Two infos are equal when ip and port are.
 */
public class ConnectionInfo {
    private String mIp;
    private int mPort;
    private ConnectionInfo mBackupInfo;

    public ConnectionInfo(String ip, int port) {
        mIp = ip;
        mPort = port;
    }

    public String getIp() {
        return mIp;
    }

    public int getPort() {
        return mPort;
    }

    public ConnectionInfo getBackupInfo() {
        return mBackupInfo;
    }

    public void setBackupInfo(ConnectionInfo backupInfo) {
        mBackupInfo = backupInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConnectionInfo)) return false;
        ConnectionInfo that = (ConnectionInfo) o;
        // The backup takes no part in equality, so open() matches managers on ip and port alone.
        return mPort == that.mPort && (mIp != null ? mIp.equals(that.mIp) : that.mIp == null);
    }

    @Override
    public int hashCode() {
        // This matches equals; a null ip hashes as 0.
        return 31 * (mIp != null ? mIp.hashCode() : 0) + mPort;
    }

    @Override
    public String toString() {
        // This form appears in thread names and log lines.
        return mIp + ":" + mPort;
    }
}
