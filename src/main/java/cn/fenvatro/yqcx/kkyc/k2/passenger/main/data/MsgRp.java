/*
 * Wraps one page of messages with a result code, message text and time.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main.data;

import cn.xuhao.android.lib.NoProguard;

import java.io.Serializable;

public class MsgRp implements NoProguard, Serializable {
	public int code;
	public String msg;
	public String time;
	public MsgListRp data;
	
}
