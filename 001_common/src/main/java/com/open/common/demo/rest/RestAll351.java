/*
 * Sends one POST request to an open API service and prints its reply. The endpoint and private key
 * file come from system properties, falling back to built-in defaults. The app key, a new message
 * id, a login number and a JSON business payload go into a parameter map. OpenApiClient then
 * builds the request string from the map, the private key and a timestamp, and sends it.
 */
package com.open.common.demo.rest;

import com.open.common.util.DateUtil;
import com.open.common.util.OpenApiClient;
import com.open.common.util.RSAUtils;
import com.open.common.util.SystemParameterNames;

import java.security.PrivateKey;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RestAll351 {
	public static void main(String[] args) {
		String result = "";
		 // Setting the url and keyFile system properties at launch points the demo at another
		 // endpoint or key without editing code.
		 String url = System.getProperty("url", "http://203.0.113.15:19020/rest/1.0/s4000Cfm_B_zx");
		 String skprivateKeyFile = System.getProperty("keyFile", "G:\\ComCode\\ReceptionCode\\MyEclipse2014\\CapabilityOpenPlatform\\RsaKeyInfo\\client_private_key.pem");
		 PrivateKey skPrivateKey = RSAUtils.fileToPrivateKey(skprivateKeyFile);
		 String appKey = "YOUR_APP_KEY";
		 Map<String, String> headers = null;
		 Map<String, Object> contentMap = new HashMap<>();
	        Date nowdate = new Date();
	        // The pattern gives a 14-digit local time, the same layout as startTime inside
	        // content.
	        String timeStamp = DateUtil.format(nowdate,
	            "yyyyMMddHHmmss");
	        // Removing the hyphens from a random UUID leaves a 32-character hex id, which is new
	        // on every run.
	        String messageId = UUID.randomUUID().toString().replaceAll("-", "");
	        String content = "{\"signOff\":\"0\",\"startTime\":\"20171012143000\"}";
	        
	        contentMap.put(SystemParameterNames.getAppKey(), appKey);
	        contentMap
	            .put(SystemParameterNames.getMessage_id(), messageId);
	        contentMap.put("login_no", "demo01");
	        contentMap.put("RE_CONFIRM", content);
	        // The same JSON string fills every business field.
	        contentMap.put("MASTER_SERV_ID", content);
	        contentMap.put("PROVINCE_GROUP", content);
	        contentMap.put("SERVICE_NO", content);
	        contentMap.put("BUSI_INFO", content);
	        
	        String requestParameters = "";
	        requestParameters = OpenApiClient.makeReqStr("post",
	            skPrivateKey, timeStamp, contentMap);
	        
	        result = OpenApiClient.sendCommonHttpRequst(url, headers, "post", requestParameters);
	        System.out.println("请求响应参数："+result);
	}
}
