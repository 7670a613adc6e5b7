package com.open.common.util;

/**
 * 系统参数名
 */
public class SystemParameterNames {

	public static String getAppKey() {
		return "appKey";
	}

	public static String getMessage_id() {
		return "message_id";
	}

	public static String getTimeStamp() {
		return "timestamp";
	}

	public static String getTimestamp() {
		return getTimeStamp();
	}

	public static String getAppId() {
		return "appId";
	}

	public static String getVersion() {
		return "version";
	}

	public static String getSign() {
		return "sign";
	}
}
