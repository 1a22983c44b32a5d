package com.xuhao.android.im.log;

/**
 * 日志打印控制
 */
public class LogConfig {

	/**
	 * 是否开启日志
	 */
	public static boolean isDebug = false;

}
