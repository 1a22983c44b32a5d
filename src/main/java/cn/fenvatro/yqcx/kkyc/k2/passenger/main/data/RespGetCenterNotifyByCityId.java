/*
 * Holds per-city labels and links for the user centre (coupon, balance, credit, invitation and
 * info pages), plus a picture and a special time.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main.data;

import cn.xuhao.android.lib.NoProguard;

public class RespGetCenterNotifyByCityId implements NoProguard {
	public int returnCode;
	public String couponName;
	public String couponUrl;
	public String balanceName;
	public String balanceUrl;
	public String creditName;
	public String creditUrl;
	public String pictureUrl;
	public String specialTime;
	public String infoUrl;
	public String invitationUrl;
	public String invitationName;
}
