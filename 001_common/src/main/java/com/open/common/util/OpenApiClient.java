/*
 * Builds and sends the platform's HTTP requests with commons-httpclient. For a signed call,
 * sendCommonHttpRequst hands the map to makeReqStr, which joins the timestamp and the map entries
 * into key=value pairs. toSign then sorts, URL-encodes, MD5-hashes and RSA-signs that string, and
 * sendPostReq or sendGetReq logs the result and calls doPost or doGet. sendShopHttpRequst follows
 * the same path with a different signing source, and sendCmcopHttpRequst sends its parameters
 * unsigned. The only shared state is signSwitch, read when the class loads, which decides whether
 * POST signatures are URL-encoded.
 */
package com.open.common.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.PrivateKey;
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
 * 通用的 httpClient 工具类
 */
public class OpenApiClient {
	
	/**
	 * Read once when the class initialises; if the conf bundle or its SIGN_SWITCH key is missing,
	 * the lookup throws and the class cannot be used. Only the value 1 leaves POST signatures
	 * unencoded.
	 */
	private static String signSwitch = ResourceBundle.getBundle("conf").getString("SIGN_SWITCH");
	/**
	 * get 方式请求
	 */
    public static String doGet(Map<String,String> headers,String url, String queryString) {
        // Returns null unless the server answers 200, and an IOException is printed and also gives
        // null. No timeouts are set here, unlike doPost.
        String response = null;
        HttpClient client = new HttpClient();
        GetMethod method = new GetMethod(url);
        if(headers!=null && headers.size()>0){
        	for (String key : headers.keySet()) {
        		method.setRequestHeader(key,headers.get(key));
			}
        }
        try {
            // A blank query string leaves the URL as given, but the request is still sent.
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
            // Releasing the connection in finally frees it even when execution throws.
            method.releaseConnection();
        }
        return response;
    }
    
    /**
     * post 方式请求
     */
    public static String doPost(Map<String,String> headers,String url, String queryString) {
        // Returns null on a non-200 status or an IOException, and also when the body is blank,
        // because then no request is made.
        String response = null;
        HttpClient client = new HttpClient();
        client.setConnectionTimeout(5000);//连接超时时长
        client.setTimeout(45000);//响应超时时长
        PostMethod method = new PostMethod(url);
        // A UTF-8 content charset makes non-ASCII parameter values go into the body as UTF-8.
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
     * 生成签名
     * @param orginStr 签名原文
     * @param skprivateKeyFile 私钥路径
     * @return 签名，失败时为 null
     */
    public static String toSign(String orginStr,String skprivateKeyFile){
    	//读取私钥key
    	// Sits outside the try, so anything thrown while loading the key reaches the caller
    	// instead of producing null.
    	PrivateKey  skPrivateKey = RSAUtils.fileToPrivateKey(skprivateKeyFile);
    	return toSign(orginStr, skPrivateKey);
    }

    /**
     * 生成签名
     * @param orginStr 签名原文
     * @param skPrivateKey 私钥
     * @return 签名，失败时为 null
     */
    public static String toSign(String orginStr,PrivateKey skPrivateKey){
    	// The string first passes through StringUtil.sortOrginReqStr, then is URL-encoded as UTF-8
    	// and hashed with MD5.ToMD5. The hash string's bytes in the platform default charset are
    	// RSA-signed. Any exception in these steps is printed and null is returned.
    	String content = orginStr;//签名原文 
    	String sign_useSitechKey = null;
    	String enQryStr = null;
    	try{
    		content = StringUtil.sortOrginReqStr(content);
    		enQryStr = URLEncoder.encode(content,"UTF-8");
    		String md5Str =  MD5.ToMD5(enQryStr);
    		sign_useSitechKey = RSAUtils.sign(md5Str.getBytes(),skPrivateKey);
    	}catch(Exception e){
    		System.out.println(e.getMessage());
    	}
    	return sign_useSitechKey; 
    }

	/**
	 * Prints the parameters to standard output before the GET; sendPostReq does the same before a
	 * POST.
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
	 * openapis 报文发送
	 * @param url 请求url
	 * @param headers 请求头
	 * @param method  post get
	 * @param requestParameters 报文参数
	 * @return 响应内容
	 */
	public static String sendCmcopHttpRequst(String url,Map<String,String> headers, String method,String requestParameters) {
		String result = "";
		// headers must not be null, because its entries are iterated to build a log line: headers
		// {a=1, b=2} print as [a:1,b:2]. The parameters are sent as given, with no signing.
		String headerStr = "[";
		for(Map.Entry<String,String> item:headers.entrySet()) {
			if(!headerStr.equals("[")) {
				headerStr = headerStr + ",";
			}
			headerStr = headerStr + item.getKey() + ":" + item.getValue();
		}
		headerStr = headerStr + "]";
		System.out.println("headerStr:"+headerStr);
		// Any method other than POST, in any letter case, is sent as GET.
		if (method.equalsIgnoreCase("POST")) {
			result =  sendPostReq(url,headers, requestParameters);
		} else {
			result = sendGetReq(url,headers, requestParameters);
		}
		return result;
	}
	
	/**
	 * openapi 报文发送
	 * @param url 请求url
	 * @param headers 请求头
	 * @param method  post get
	 * @param signPath 私钥路径
	 * @param timeStamp 时间戳
	 * @param contentMap 请求参数
	 * @return 响应内容
	 */
	public static String sendShopHttpRequst(String url, Map<String,String> headers, String method, String signPath, String timeStamp,
			Map<String, Object> contentMap) {
		String result = "";
		String requestParameters = "";
		String param = "";
		String appKeyparam = "";
		Map<String, Object> httpBodyMap = new HashMap<String, Object>();
		String valueContent = "";
		String orginStr = "";
		
		// The signing source starts with the timestamp pair, and app key pairs are collected
		// separately and appended last.
		orginStr = SystemParameterNames.getTimeStamp() + "=" + timeStamp;
		
		httpBodyMap.putAll(contentMap);

		// HashMap iteration order is not fixed, so the order of pairs in param can change between
		// runs. Entries with null values are skipped.
		for (Map.Entry<String, Object> etr : httpBodyMap.entrySet()) {
			if (etr.getValue() == null) {
				continue;
			}
			valueContent = etr.getValue().toString();
			if (method.equalsIgnoreCase("get")) {
				try {
					if(etr.getKey().equals(SystemParameterNames.getAppKey())){
						// App key pairs are kept out of param, so they are signed but never sent.
						appKeyparam =appKeyparam+"&" + etr.getKey() + "=" + URLEncoder.encode(valueContent, "utf-8");
					}else{
						param = param +"&" + etr.getKey() + "=" + URLEncoder.encode(valueContent, "utf-8");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				if(etr.getKey().equals(SystemParameterNames.getAppKey())){
					appKeyparam = appKeyparam+"&" + etr.getKey() + "=" + valueContent;
				}else{
					param = param +"&" + etr.getKey() + "=" + valueContent;
				}
				
			}
		}
		orginStr = orginStr+param;
		String signOrginSrc = "";
		// Removing every & merges the pairs: timestamp key T, content=c and app key pair K=k give
		// the source T=tscontent=cK=k. An & inside a POST value is removed as well, since POST
		// values are not encoded.
		signOrginSrc = (orginStr+appKeyparam).replaceAll("&", "");
		System.out.println("=========== :"+signOrginSrc);
		if (method.equalsIgnoreCase("POST")) {
			String sign = toSign(signOrginSrc, signPath);
			// If SIGN_SWITCH is 1, the POST signature goes out unencoded; any other value
			// URL-encodes it. GET always encodes it.
			if(!signSwitch.equals("1")){
				try {
					sign = URLEncoder.encode(sign,"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
				
			requestParameters = orginStr + "&sign=" + sign;

		} else {
			String sign = toSign(signOrginSrc, signPath);
			try {
				requestParameters = orginStr + "&sign=" + URLEncoder.encode(sign,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		if (method.equalsIgnoreCase("POST")) {
			result = sendPostReq(url,headers, requestParameters);
		} else {
			result = sendGetReq(url,headers, requestParameters);
		}

		return result;
	}
	
	/**
	 * openapi 报文发送
	 * @param url 请求url
	 * @param headers 请求头
	 * @param method  post get
	 * @param signPath 私钥路径
	 * @param timeStamp 时间戳
	 * @param contentMap 请求参数
	 * @return 响应内容
	 */
	public static String sendCommonHttpRequst(String url, Map<String,String> headers, String method, String signPath, String timeStamp,
			Map<String, Object> contentMap) {
		// Loads the key, builds the signed string and sends it. Callers that already hold a
		// PrivateKey can call makeReqStr and the four-argument overload directly and skip reading
		// the file.
		PrivateKey skPrivateKey = RSAUtils.fileToPrivateKey(signPath);
		return sendCommonHttpRequst(url, headers, method, makeReqStr(method, skPrivateKey, timeStamp, contentMap));
	}

	/**
	 * openapi 报文生成：参数拼接并签名
	 * @param method  post get
	 * @param skPrivateKey 私钥
	 * @param timeStamp 时间戳
	 * @param contentMap 请求参数
	 * @return 报文参数
	 */
	public static String makeReqStr(String method, PrivateKey skPrivateKey, String timeStamp, Map<String, Object> contentMap) {
		String requestParameters = "";
		String param = "";
		Map<String, Object> httpBodyMap = new HashMap<String, Object>();
		String valueContent = "";
		String orginStr = "";		
		// For POST, timestamp key T and one entry content={...} give T=ts&content={...}&sign=S,
		// where S is the signature. GET URL-encodes each value first, so the braces become %7B and
		// %7D.
		orginStr = SystemParameterNames.getTimeStamp() + "=" + timeStamp;		
		httpBodyMap.putAll(contentMap);
		
		for (Map.Entry<String, Object> etr : httpBodyMap.entrySet()) {
			if (etr.getValue() == null) {
				continue;
			}
			valueContent = etr.getValue().toString();
			// Unlike sendShopHttpRequst, every entry, the app key included, is both signed and
			// sent.
			if (method.equalsIgnoreCase("get")) {
				try {
					param = param +"&" + etr.getKey() + "=" + URLEncoder.encode(valueContent, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				param = param +"&" + etr.getKey() + "=" + valueContent;
			}
		}
		orginStr = orginStr+param;

		if (method.equalsIgnoreCase("POST")) {
			// The signed text is exactly the string that is sent before &sign=.
			String sign = toSign(orginStr, skPrivateKey);
			if(!signSwitch.equals("1")){
				try {
					sign = URLEncoder.encode(sign,"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
				
			requestParameters = orginStr + "&sign=" + sign;

		} else {
			String sign = toSign(orginStr, skPrivateKey);
			try {
				requestParameters = orginStr + "&sign=" + URLEncoder.encode(sign,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return requestParameters;
	}

	/**
	 * openapi 报文发送
	 * @param url 请求url
	 * @param headers 请求头
	 * @param method  post get
	 * @param requestParameters 已签名的报文参数
	 * @return 响应内容
	 */
	public static String sendCommonHttpRequst(String url, Map<String,String> headers, String method, String requestParameters) {
		String result = "";
		// Sends an already built parameter string unchanged, as the body for POST or as the query
		// string otherwise.
		if (method.equalsIgnoreCase("POST")) {
			result = sendPostReq(url,headers, requestParameters);
		} else {
			result = sendGetReq(url,headers, requestParameters);
		}

		return result;
	}
}
