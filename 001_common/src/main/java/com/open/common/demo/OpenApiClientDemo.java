/*
 * Sends one signed POST and prints the reply. It fills a parameter map with the app key, a random
 * message id, a JSON business payload and an auth string. It then passes the map, the current
 * timestamp and a private key file to OpenApiClient.sendCommonHttpRequst, which signs the
 * parameters and sends them.
 */
package com.open.common.demo;

import com.open.common.util.AuthUtil;
import com.open.common.util.DateUtil;
import com.open.common.util.OpenApiClient;
import com.open.common.util.SystemParameterNames;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OpenApiClientDemo {

	public static void main(String[] args) {
		String result = "";
		// The -Durl and -DkeyFile system properties override the endpoint and the key file; the
		// literal values are only defaults.
		String url = System.getProperty("url", "http://10.131.156.78:7001/openapi/rest/1.0/CIP00053");// 请求url
		String skprivateKeyFile = System.getProperty("keyFile", "E:\\private_key.pem");
		String appKey = "YOUR_APP_KEY";
		String content = "{\"customerName\":\"aa\",\"idCardType\":\"00\",\"idCardNum\":\"110101199001010011\"}";// 业务参数
		Map<String,String> headers = null;
		Map<String, Object> contentMap = new HashMap<String, Object>();
		Date nowdate = new Date();
		String timeStamp = DateUtil.format(nowdate, "yyyyMMddHHmmss");
		// 通用参数
		contentMap.put(SystemParameterNames.getAppKey(), appKey);
		
		// A UUID with its hyphens removed leaves 32 hex characters.
		String messageId = UUID.randomUUID().toString().replaceAll("-", "");
		contentMap.put(SystemParameterNames.getMessage_id(), messageId);
		
		// 生成认证串
		String auth = URLEncoder.encode(AuthUtil.crypt("root," + System.currentTimeMillis()));
		contentMap.put("content", content);
		contentMap.put("auth", auth);
		System.out.println("auth============="+auth);
		result = OpenApiClient.sendCommonHttpRequst(url, headers, "post",skprivateKeyFile, timeStamp, contentMap);
		
		System.out.println("请求响应参数："+result);

	}

}
