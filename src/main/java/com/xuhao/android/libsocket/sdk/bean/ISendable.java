package com.xuhao.android.libsocket.sdk.bean;

/**
 * Something that can be written to the socket: parse() gives the exact bytes of one frame.
 */
public interface ISendable {
    /**
     * This is called on the writer thread, once per send.
     */
    byte[] parse();
}
