/*
 * Calls a local gateway directly with Commons HttpClient instead of OpenApiClient: main builds the
 * call's public parameters into the URL query string and sends the JSON params as the POST body. A
 * 200 reply is printed; any other status or error ends in the catch block, which prints the
 * message and stack trace.
 */
package com.open.common.qinghai;

import com.open.common.util.DateUtil;

import java.util.Date;
import java.util.UUID;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;

/**
 * 青海接口测试
 *
 */
public class Qinghai {
    public static void main(String[] args) {

        String apiAddress = "http://127.0.0.1:7019/oppf?";
        String params = "{\"SERIAL_NUMBER\":\"13900000000\"}";
        String method = "QHAI_UNHQ_SELFQRYUSERINFO";
        String format = "json";

        Date nowdate = new Date();
        // Millisecond precision here, giving 17 digits.
        String timeStamp = DateUtil.format(nowdate, "yyyyMMddHHmmssSSS");
        String messageId = UUID.randomUUID().toString().replaceAll("-", "");

        // Values are concatenated raw with no URL encoding; since apiAddress already ends in ?,
        // the first pair follows it directly.
        String publicParams = "method=" + method + "&format=" + format
                + "&pronvicecode=QHAI" + "&staffid=ITFHLM00" + "&tradeeparchycode=INTF" + "&tradecitycode=0971" + "&tradedepartid=99357"
                + "&routeeparchycode=0971" + "&inmodecode=F" + "&status=1"
                + "&timestamp=" + timeStamp + "&flowId=" + messageId + "&appId=YOUR_APP_ID&provincecode=QHAI";


        String callapi = apiAddress + publicParams;

        try {
            PostMethod postmethod = new PostMethod(callapi);
            System.out.println("CityCode requestUrl: " + callapi);
            //设置发送的内容
            RequestEntity requestEntity = new StringRequestEntity(params, "application/json", "UTF-8");
            postmethod.setRequestEntity(requestEntity);

            HttpClient httpclient = new HttpClient();
            int statusCode = httpclient.executeMethod(postmethod);
            System.out.println("status: " + statusCode);
            // Non-200 statuses are turned into an exception so they share the single catch path
            // below.
            if (statusCode == HttpStatus.SC_OK) {

                byte[] bt = postmethod.getResponseBody();
                // The body is decoded as UTF-8 whatever charset the response declares.
                String restemp = new String(bt,"UTF-8");
                System.out.println("response: " + restemp);

            } else {
                throw new Exception("API:get CityCode failed:"+postmethod.getStatusLine());
            }

        } catch (Exception e) {
            System.out.println("接口异常:"+e.getMessage());
            e.printStackTrace();
        }

    }
}
