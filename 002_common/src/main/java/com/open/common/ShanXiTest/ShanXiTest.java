/*
 * Sends one POST to an open-platform endpoint and prints the reply: main puts the app key, a fresh
 * message id and the JSON request body into a map, then passes it with the key file path and a
 * timestamp to OpenApiClient.sendCommonHttpRequst. The url and keyFile system properties override
 * the default endpoint and key path.
 */
package com.open.common.ShanXiTest;

import com.open.common.util.DateUtil;
import com.open.common.util.OpenApiClient;
import com.open.common.util.SystemParameterNames;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ShanXiTest {
    public static void main(String[] args) {

        String result = "";
        // 需要POST的URL
        String url = System.getProperty("url", "http://10.131.156.78:7001/openapi/rest/1.0/CIP00002");

        //私钥
        String skprivateKeyFile = System.getProperty("keyFile", "E:\\work\\docs\\temp\\private_key.pem");

        //appkey
        String appKey = "YOUR_APP_KEY";

        //请求参数
        String content = "{\"customerName\":\"aa\",\"idCardType\":\"00\",\"idCardNum\":\"110101199001011234\"}";

        //非必传参数
        Map<String, String> headers = null;

        Map<String, Object> contentMap = new HashMap<String, Object>();
        Date nowdate = new Date();
        // Second precision, 14 digits with no milliseconds; it is passed as its own argument
        // rather than as a map entry.
        String timeStamp = DateUtil.format(nowdate, "yyyyMMddHHmmss");
        //uuid
        String messageId = UUID.randomUUID().toString().replaceAll("-", "");

        //公共参数列表
        contentMap.put(SystemParameterNames.getAppKey(), appKey);
        // A random UUID with its hyphens stripped gives 32 hex characters, new on every run.
        contentMap.put(SystemParameterNames.getMessage_id(), messageId);
        contentMap.put("content", content);
        // 公共参数和应用参数，发送post请求，获取返回结果
        //通过开放平台
        result = OpenApiClient.sendCommonHttpRequst(url, headers, "post", skprivateKeyFile, timeStamp, contentMap);

        System.out.println("请求响应参数：" + result);

    }
}
