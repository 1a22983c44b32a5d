/*
 * Server reverse-geocoding reply: returnCode 0 marks success, and the nested address component
 * supplies the city and adcode that GEOPresenter reads.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.data;

import cn.xuhao.android.lib.NoProguard;

public class GeoResult implements NoProguard {
	public int returnCode;
	public String formattedAddress;
	public String addressFullName;
	public AddressComponentBean addressComponent;

	public static class AddressComponentBean implements NoProguard {
		public String city;
		public String district;
		public String province;
		public String township;
		public String country;
		public String citycode;
		public String adcode;
		public String towncode;
	}
}
