package cn.fenvatro.yqcx.kkyc.k2.passenger.main.data;

import cn.xuhao.android.lib.NoProguard;

import java.io.Serializable;

/**
 * Wallet centre response; DataBean holds the balance plus the names and URLs of each entry.
 */
public class MyWalletResponse implements NoProguard, Serializable {
	public int code;
	public String msg;
	public long time;
	public DataBean data;
	
	/**
	 * Only amount is numeric; the deposit and credit score are kept as strings.
	 */
	public static class DataBean implements Serializable {
		public double amount;//钱包余额
		public String returnCode;
		public String superviseAmount;//保证金余额
		public String kindlyTips;//温馨提示
		public String activeTime;//活跃时间
		public String specialTime;//专属时间
		public int realStatus = 0;//实名认证状态
		public String realNameUrl;//实名认证地址
		public String realName;//实名认证状态名称
		public String creditName;//信用名
		public String creditUrl;//信用地址
		public String creditStatus;//信用状态
		public String integral;//个人信用评分数
		public String integralUrl;//信用地址
		public int allCount;//全部优惠里的优惠券总数
		/**
		 * Defaults to 0 when the server omits it.
		 */
		public int switchStatus = 0;//全部优惠里的开关是否可见
		public String balanceName;//余额名
		public String balanceUrl;//余额地址
		public String carGiftMoneyUrl;//汽车奖励的余额地址
		public String carGiftName;//汽车奖励余额页面的名字
		public String carGiftUrl;//汽车奖励页面url
		public String couponName;//优惠名
		public String couponUrl;//优惠地址
		public String invitationName;//邀请页面名字
		public String invitationUrl;//邀请页面URL
		public String insureUrl;//保险地址
	}
}
