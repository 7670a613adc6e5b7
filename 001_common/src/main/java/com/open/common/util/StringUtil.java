package com.open.common.util;

import java.util.Arrays;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 签名原文按 "&" 拆分后排序，再用 "&" 连接
	 */
	public static String sortOrginReqStr(String orginStr) {
		String[] pairs = orginStr.split("&");
		Arrays.sort(pairs);
		return String.join("&", pairs);
	}
}
