package com.open.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.open.common.demo.OpenApiClientDemo;
import com.open.common.demo.rest.RestAll351;
import com.open.common.stub.GatewayStub;
import com.sun.net.httpserver.HttpServer;

public class OpenApiClientTest {

	private static HttpServer server;
	private static String base;
	private static String keyFile;
	private static String otherKeyFile;

	@BeforeClass
	public static void startGateway() throws Exception {
		KeyPair pair = newKeyPair();
		keyFile = writeKey(pair);
		otherKeyFile = writeKey(newKeyPair());
		String appSecret = ResourceBundle.getBundle("conf").getString("appSecret");
		server = GatewayStub.start(new GatewayStub(pair.getPublic(), "YOUR_APP_KEY", appSecret), 0);
		base = "http://localhost:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stopGateway() {
		server.stop(0);
	}

	@Test
	public void signedPost() {
		assertTrue(OpenApiClient.sendCommonHttpRequst(base + "/openplatform/rest/1.0/testAll1", null, "post", keyFile, "20171012143000", params())
				.contains("\"service\":\"testAll1\",\"message_id\":\"m1\",\"content\":\"{\\\"signOff\\\":\\\"0\\\"}\""));
	}

	@Test
	public void signedGet() {
		assertTrue(OpenApiClient.sendCommonHttpRequst(base + "/openplatform/rest/1.0/GroupShopBuyCheck", null, "get", keyFile, "20171012143000", params())
				.contains("\"service\":\"GroupShopBuyCheck\",\"message_id\":\"m1\""));
	}

	@Test
	public void postWithAuthToken() throws Exception {
		assertTrue(runMain(OpenApiClientDemo.class, "/openapi/rest/1.0/CIP00053").contains("请求响应参数：{\"service\":\"CIP00053\""));
	}

	@Test
	public void requestStringFromLoadedKey() throws Exception {
		assertTrue(runMain(RestAll351.class, "/rest/1.0/s4000Cfm_B_zx").contains("请求响应参数：{\"service\":\"s4000Cfm_B_zx\""));
	}

	@Test
	public void headerCallAndBlankBody() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put(SystemParameterNames.getAppId(), "YOUR_APP_ID");
		headers.put(SystemParameterNames.getTimestamp(), "20171012143000");
		headers.put(SystemParameterNames.getMessage_id(), "m2");
		headers.put(SystemParameterNames.getVersion(), "1.0");
		headers.put(SystemParameterNames.getSign(), "YOUR_APP_ID");
		headers.put("APICode", "testAll");
		String url = base + "/openplatform/api";
		assertEquals("{\"service\":\"testAll\",\"message_id\":\"m2\",\"content\":\"{}\"}", OpenApiClient.sendCmcopHttpRequst(url, headers, "post", "{}"));
		// The gateway would answer an empty body too; a blank body is never sent.
		assertNull(OpenApiClient.sendCmcopHttpRequst(url, headers, "post", " "));
	}

	@Test
	public void shopCallSignedWithAppSecret() {
		Map<String, Object> contentMap = params();
		contentMap.put("appkey", contentMap.remove(SystemParameterNames.getAppKey()));
		// A '+' or '&' sent raw would be read back as a space or as a new field.
		contentMap.put("content", "{\"phone\":\"+8613800000000\",\"note\":\"a&b=c\"}");
		assertTrue(OpenApiShopClient.sendShopHttpRequst(base + "/openplatform/shopapi/1.0/CIP00007", null, "post", keyFile, "20171012143000", contentMap)
				.contains("\"service\":\"CIP00007\",\"message_id\":\"m1\""));
	}

	@Test
	public void rsaShopCall() {
		assertTrue(OpenApiClient.sendShopHttpRequst(base + "/openapi/rest/1.0/CIP00002", null, "post", keyFile, "20171012143000", params())
				.contains("\"service\":\"CIP00002\",\"message_id\":\"m1\""));
	}

	@Test
	public void otherKeyGetsNull() {
		assertNull(OpenApiClient.sendCommonHttpRequst(base + "/openapi/rest/1.0/CIP00002", null, "post", otherKeyFile, "20171012143000", params()));
	}

	@Test
	public void nullValueLeftOutOfRequestAndSign() {
		Map<String, Object> contentMap = params();
		contentMap.put("auth", null);
		String requestParameters = OpenApiClient.makeReqStr("post", RSAUtils.fileToPrivateKey(keyFile), "20171012143000", contentMap);
		assertFalse(requestParameters.contains("auth"));
		assertTrue(OpenApiClient.sendCommonHttpRequst(base + "/openapi/rest/1.0/CIP00002", null, "post", requestParameters).contains("m1"));
	}

	@Test
	public void signedTextIsSorted() {
		assertEquals("appKey=k&content=c&timestamp=1", StringUtil.sortOrginReqStr("timestamp=1&content=c&appKey=k"));
	}

	private static Map<String, Object> params() {
		Map<String, Object> contentMap = new HashMap<String, Object>();
		contentMap.put(SystemParameterNames.getAppKey(), "YOUR_APP_KEY");
		contentMap.put(SystemParameterNames.getMessage_id(), "m1");
		contentMap.put("content", "{\"signOff\":\"0\"}");
		return contentMap;
	}

	private static String runMain(Class<?> demo, String path) throws Exception {
		System.setProperty("url", base + path);
		System.setProperty("keyFile", keyFile);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			demo.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		} finally {
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}

	private static KeyPair newKeyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	private static String writeKey(KeyPair pair) throws Exception {
		File file = File.createTempFile("private_key", ".pem");
		file.deleteOnExit();
		String pem = "-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(pair.getPrivate().getEncoded()) + "\n-----END PRIVATE KEY-----\n";
		Files.write(file.toPath(), pem.getBytes("UTF-8"));
		return file.getPath();
	}
}
