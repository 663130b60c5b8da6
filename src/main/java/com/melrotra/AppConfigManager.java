/*
 * Reads and writes first-run, main-page and accepted-version flags in the preferences file named
 * by AppConfig.name, through SharedPreferencesUtil. Each reader passes a default for a missing
 * key, so on a fresh install isFirst gives false, isFirstMain gives true and isAccept compares the
 * argument against 0.
 */
package com.melrotra;

public class AppConfigManager
{

	/**
	 * 读取首次安装的记录，已记录返回 true，未记录返回 false
	 */
	public static boolean isFirst()
	{
		return (boolean) SharedPreferencesUtil.getDataByKey(AppConfig.name, AppConfig.isRun, false);
	}

	/**
	 * 记录首次安装
	 */
	public static void recordFirst()
	{
		SharedPreferencesUtil.putDataByKey(AppConfig.name, AppConfig.isRun, true);
	}

	/**
	 * 是否安装某个大版本
	 */

	public static boolean isAccept(int VersionCode)
	{

		// The stored value must be an Integer, as recordAccept writes it; a value of another type
		// under this key would fail the cast.
		return (int) SharedPreferencesUtil.getDataByKey(AppConfig.name, AppConfig.isAccept, 0) == VersionCode;
	}

	/**
	 * 记录第某个版本的值
	 * @param VersionCode 版本号
	 */
	public static void recordAccept(int VersionCode)
	{
		SharedPreferencesUtil.putDataByKey(AppConfig.name, AppConfig.isAccept, VersionCode);
	}

	/**
	 * 读取是否第一次进入主页面的值 true 是， false 否
	 */
	public static boolean isFirstMain()
	{
		return (boolean) SharedPreferencesUtil.getDataByKey(AppConfig.name, AppConfig.firstMain, true);
	}

	/**
	 * 记录已进入过主页面
	 */
	public static void setFirstMain()
	{
		SharedPreferencesUtil.putDataByKey(AppConfig.name, AppConfig.firstMain, false);
	}

}
