/*
 * Adds the page's messages to the paging fields inherited from PageInfo.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main.data;

import cn.xuhao.android.lib.NoProguard;

import java.io.Serializable;
import java.util.List;

public class MsgListRp extends PageInfo implements NoProguard, Serializable {
	public List<MsgInfo> list;
}
