/*
 * Holds the SharedPreferences file name and the keys that AppConfigManager uses for its first-run
 * and version flags.
 */
package com.melrotra;

public class AppConfig
{

	//默认记录是否是第一次进入的key
	public static String isRun = "isRun";
	//记录是否接收过第一次进入的key
	public static String isAccept = "isAcceptInt";
	//存储全局变量时的SharedPreferences名称
	public static String name = "eltevo";
	//设置判断是否是第一次进入主页面的key
	public static String firstMain = "firstMain";
}
