/*
 * Posts a JSON body to the gateway without signing it. App id, timestamp, message id, version,
 * sign and APICode go into headers, which sendCmcopHttpRequst prints and then copies onto the
 * request.
 */
package com.open.common.demo.cmcop;

import com.open.common.util.DateUtil;
import com.open.common.util.OpenApiClient;
import com.open.common.util.SystemParameterNames;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CmcopTemplate {

    public static void main(String[] args) {
        String result = "";
        String url = "http://localhost:9092/openplatform/api";// 请求url
        String appKey = "YOUR_APP_ID";
        String content = "{\"ServiceNumber\":\"13800000000\"}";// 业务参数
        
        Map<String,String> headers = new HashMap<String,String>();
        Date nowdate = new Date();
        // The yyyyMMddHHmmss pattern gives a 14-digit timestamp, which reaches the server here
        // only as a header.
        String timeStamp = DateUtil.format(nowdate, "yyyyMMddHHmmss");
        // 通用参数
        String messageId = UUID.randomUUID().toString().replaceAll("-", "");
        headers.put(SystemParameterNames.getAppId(), appKey);
        headers.put(SystemParameterNames.getTimestamp(), timeStamp);
        headers.put(SystemParameterNames.getMessage_id(), messageId);
        headers.put(SystemParameterNames.getVersion(),"1.0");
        headers.put(SystemParameterNames.getSign(),appKey);
        // APICode names the service to run at the shared gateway URL, and the value passes through
        // unchanged.
        headers.put("APICode","CIP00065");
        result = OpenApiClient.sendCmcopHttpRequst(url, headers, "post", content);
        System.out.println("请求响应参数：" + result);

    }

}
