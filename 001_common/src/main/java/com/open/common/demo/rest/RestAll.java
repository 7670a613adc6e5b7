/*
 * Signs and posts one request to a REST path whose last segment names the API. The app key, a
 * random message id and a JSON payload go into a map. OpenApiClient.sendCommonHttpRequst joins
 * that map with the current timestamp, signs it with the RSA key read from the key file and sends
 * it as the POST body.
 */
package com.open.common.demo.rest;

import com.open.common.util.DateUtil;
import com.open.common.util.OpenApiClient;
import com.open.common.util.SystemParameterNames;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RestAll {

    public static void main(String[] args) {
        String result = "";
        String url = "http://localhost:9092/openplatform/rest/1.0/testAll1";// 请求url
        String skprivateKeyFile = System.getProperty("keyFile", "E:\\ComCode\\ReceptionCode\\2010\\CapabilityOpenPlatform\\RsaKeyInfo\\demo_private_key.pem");
        String appKey = "YOUR_APP_KEY";
        String content = "{\"signOff\":\"0\",\"startTime\":\"20171012143000\"}";// 业务参数
        // With null headers the client adds no request headers of its own.
        Map<String,String> headers = null;
        Map<String, Object> contentMap = new HashMap<String, Object>();
        Date nowdate = new Date();
        String timeStamp = DateUtil.format(nowdate, "yyyyMMddHHmmss");
        // 通用参数
        String messageId = UUID.randomUUID().toString().replaceAll("-", "");
        contentMap.put(SystemParameterNames.getAppKey(), appKey);
        contentMap.put(SystemParameterNames.getMessage_id(), messageId);
        contentMap.put("content", content);
        result = OpenApiClient.sendCommonHttpRequst(url, headers, "post",skprivateKeyFile, timeStamp, contentMap);
        System.out.println("请求响应参数：" + result);

    }

}
