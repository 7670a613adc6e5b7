/*
 * Signs shop API requests with a shared secret instead of an RSA key and sends them with
 * commons-httpclient. sendShopHttpRequst splits the map into the app key pair and the other pairs.
 * It sorts the timestamp and the other pairs, puts the app key pair in front, and passes that
 * string with appSecret to ShopUtil.makeSignature. Both settings come from the conf bundle when
 * the class loads.
 */
package com.open.common.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.lang.StringUtils;

/**
 * 通用发送 httpClient 工具类
 */
public class OpenApiShopClient {
	
	/**
	 * Read once at class load, like appSecret below; a missing key throws and the class cannot
	 * initialise.
	 */
	private static String signSwitch = ResourceBundle.getBundle("conf").getString("SIGN_SWITCH");
	private static String appSecret = ResourceBundle.getBundle("conf").getString("appSecret");
	/**
	 * get 方式请求
	 */
    public static String doGet(Map<String,String> headers,String url, String queryString) {
        // Gives null for any non-200 status or I/O error, and sets no timeouts.
        String response = null;
        HttpClient client = new HttpClient();
        GetMethod method = new GetMethod(url);
        if(headers!=null && headers.size()>0){
        	for (String key : headers.keySet()) {
        		method.setRequestHeader(key,headers.get(key));
			}
        }
        try {
            if (StringUtils.isNotBlank(queryString)){
            	 method.setQueryString(queryString);
            }
            client.executeMethod(method);
            if (method.getStatusCode() == HttpStatus.SC_OK) {
                response = method.getResponseBodyAsString();
            }
        } catch (URIException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            method.releaseConnection();
        }
        return response;
    }
    
    /**
     * post 方式请求
     */
    public static String doPost(Map<String,String> headers,String url, String queryString) {
        // Gives null on a non-200 status, on an I/O error, or on a blank body, for which no
        // request is made. The connect and read timeouts are 5 and 45 seconds.
        String response = null;
        HttpClient client = new HttpClient();
        client.setConnectionTimeout(5000);//连接超时时长
        client.setTimeout(45000);//响应超时时长
        PostMethod method = new PostMethod(url);
        method.getParams().setContentCharset("UTF-8");
        if(headers!=null && headers.size()>0){
        	for (String key : headers.keySet()) {
        		method.setRequestHeader(key,headers.get(key));
        	}
        }
        try {
            if (StringUtils.isNotBlank(queryString)) {
                method.setRequestBody(queryString);
                //执行请求，只有请求体非空时才发送
                client.executeMethod(method);
                if (method.getStatusCode() == HttpStatus.SC_OK) {
                    response = method.getResponseBodyAsString();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            method.releaseConnection();
        }
        return response;
    }

	/**
	 * Both wrappers print the parameters before sending.
	 */
	protected static String sendGetReq(String url,Map<String,String> headers, String requestParameters) {
		String result = "";
		System.out.println("sendGetReq requestParameters:" + requestParameters);
		result = doGet(headers,url, requestParameters);
		return result;

	}

	protected static String sendPostReq(String url,Map<String,String> headers, String requestParameters) {
		String result = "";
		System.out.println("sendPostReq requestParameters:" + requestParameters);
		result = doPost(headers,url, requestParameters);
		return result;
	}
	
	
	/**
	 * openapi 报文发送
	 * @param url 请求url
	 * @param headers 请求头
	 * @param method  post get
	 * @param signPath 私钥路径（未使用，签名使用 appSecret）
	 * @param timeStamp 时间戳
	 * @param contentMap 请求参数
	 * @return 响应内容
	 */
	public static String sendShopHttpRequst(String url, Map<String,String> headers, String method, String signPath, String timeStamp,
			Map<String, Object> contentMap) {
		String result = "";
		String requestParameters = "";
		String param = "";
		String sendParam = "";
		String appKeyparam = "";
		Map<String, Object> httpBodyMap = new HashMap<String, Object>();
		String valueContent = "";
		String orginStr = "";
		
		// The timestamp pair leads the string that is later sorted and signed.
		orginStr = SystemParameterNames.getTimeStamp() + "=" + timeStamp;
		
		httpBodyMap.putAll(contentMap);

		for (Map.Entry<String, Object> etr : httpBodyMap.entrySet()) {
			if (etr.getValue() == null) {
				continue;
			}
			valueContent = etr.getValue().toString();
			if (method.equalsIgnoreCase("get")) {
				try {
					// In both branches the match ignores case, and each match replaces
					// appKeyparam, so if two spellings are present only the last one iterated is
					// signed; HashMap order decides which.
					if(etr.getKey().equalsIgnoreCase(SystemParameterNames.getAppKey())){
						appKeyparam =etr.getKey() + "=" + URLEncoder.encode(valueContent, "utf-8");
					}else{
						param = param +"&" + etr.getKey() + "=" + URLEncoder.encode(valueContent, "utf-8");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				if(etr.getKey().equalsIgnoreCase(SystemParameterNames.getAppKey())){
					appKeyparam = etr.getKey() + "=" + valueContent;
				}else{
					// sendParam is built in the same loop order as param but is never sorted.
					param = param +"&" + etr.getKey() + "=" + valueContent;
					try {
						sendParam = sendParam +"&" + etr.getKey() + "=" + URLEncoder.encode(valueContent, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				
			}
		}
		// Only the timestamp and the other pairs are sorted, and the app key pair is then put in
		// front with an &. With K=k, T=ts and content=c, the source reads K=k& followed by those
		// two pairs in sortOrginReqStr's order. Without an app key entry the source starts with a
		// bare &.
		orginStr = StringUtil.sortOrginReqStr(orginStr+param);
		String signOrginSrc = "";
		signOrginSrc = appKeyparam+"&"+orginStr;
		
		String sign = "";
		// The signature goes under "sig", not "sign", URL-encoded. POST signs the raw values and
		// sends them URL-encoded, so a form-decoding gateway reads back what was signed.
		if (method.equalsIgnoreCase("POST")) {
			sign = ShopUtil.makeSignature(signOrginSrc, appSecret);			
			try {
				// The POST body leaves out the app key pair and keeps the unsorted loop order of
				// sendParam.
				requestParameters = SystemParameterNames.getTimeStamp() + "=" + timeStamp + sendParam + "&sig=" + URLEncoder.encode(sign, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} else {			
			sign = ShopUtil.makeSignature(signOrginSrc, appSecret);
			try {
				// GET sends the sorted string itself, whose values were URL-encoded before
				// signing, so the query matches the signed text up to &sig=.
				requestParameters = orginStr + "&sig=" + URLEncoder.encode(sign,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// The method's letter case is ignored, and anything other than POST is sent as GET.
		if (method.equalsIgnoreCase("POST")) {
			result = sendPostReq(url,headers, requestParameters);
		} else {
			result = sendGetReq(url,headers, requestParameters);
		}

		return result;
	}
}
