/*
 * Describes one message with its titles, body, send and read flags and audit fields; every field
 * but status is a string, and Serializable lets it travel inside MsgListRp and MsgRp.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main.data;

import cn.xuhao.android.lib.NoProguard;

import java.io.Serializable;

public class MsgInfo implements NoProguard, Serializable {
	public String id;
	public String newTitle;
	public String newType;
	public String synopsis;
	public String content;
	public String relationId;
	public String businessId;
	public String sendList;
	public String userList;
	public String isSend;
	public String isImportant;
	public String createDate;
	public String updateDate;
	public String createDateText;
	public String url;
	public String createName;
	public String updateName;
	public String createBy;
	public String updateBy;
	public String unread;
	public String read;
	public String isShellsScreen;
	public int status;
}
