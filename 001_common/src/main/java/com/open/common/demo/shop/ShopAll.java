/*
 * Sends one POST through OpenApiShopClient, which signs with the appSecret from the conf bundle
 * and not with the key file. If the appkey entry matches the client's app key name, it only feeds
 * the signature. The timestamp, message id and URL-encoded payload form the body.
 */
package com.open.common.demo.shop;

import com.open.common.util.OpenApiShopClient;
import com.open.common.util.SystemParameterNames;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ShopAll {

    public static void main(String[] args) {
        String result = "";
        String url = "http://localhost:9092/openplatform/shopapi/1.0/GroupShopBuyCheck";// 请求url
        String skprivateKeyFile = "E:\\ComCode\\ReceptionCode\\2010\\CapabilityOpenPlatform\\RsaKeyInfo\\demo_private_key.pem";
        String appKey = "YOUR_APP_KEY";
        String content = "{\"signOff\":\"0\",\"startTime\":\"20171012143000\"}";// 业务参数
        Map<String,String> headers = null;
        Map<String, Object> contentMap = new HashMap<String, Object>();
        // The timestamp is a fixed value rather than the clock, so every run signs the same
        // timestamp.
        String timeStamp = "20171012143000";
        // 通用参数
        String messageId = UUID.randomUUID().toString().replaceAll("-", "");
        contentMap.put("appkey", appKey);
        contentMap.put(SystemParameterNames.getMessage_id(), messageId);
        contentMap.put("content", content);
        result = OpenApiShopClient.sendShopHttpRequst(url, headers, "post",skprivateKeyFile, timeStamp, contentMap);
        System.out.println("请求响应参数：" + result);

    }

}
