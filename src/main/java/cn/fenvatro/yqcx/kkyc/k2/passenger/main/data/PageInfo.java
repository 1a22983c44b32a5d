package cn.fenvatro.yqcx.kkyc.k2.passenger.main.data;

import cn.xuhao.android.lib.NoProguard;

import java.io.Serializable;

/**
 * 分页实体类
 */
public class PageInfo  implements NoProguard, Serializable {

	/** 每页显示条数 */
	public int pageSize;
	/** 总页数 */
	public int totalPage;
	/** 当前页码 */
	public int pageNum;
	/** 总记录数*/
	public int totalRecord;
}
