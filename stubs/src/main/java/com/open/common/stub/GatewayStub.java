package com.open.common.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the open-platform gateway that the clients call; it is not that gateway. It checks
 * each request by the rules of OpenApiClient / OpenApiShopClient and answers 200 with a JSON body
 * computed from the request, or 400 with the reason.
 * Start: java -cp stubs/target/classes com.open.common.stub.GatewayStub public_key.pem appKey appSecret port...
 */
public class GatewayStub implements HttpHandler {

	private final PublicKey publicKey;
	private final String appKey;
	private final String appSecret;

	public GatewayStub(PublicKey publicKey, String appKey, String appSecret) {
		this.publicKey = publicKey;
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	public static void main(String[] args) throws Exception {
		String pem = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
		byte[] der = Base64.getDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", ""));
		GatewayStub stub = new GatewayStub(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der)), args[1], args[2]);
		for (int i = 3; i < args.length; i++) {
			System.out.println("gateway stand-in on port " + start(stub, Integer.parseInt(args[i])).getAddress().getPort());
		}
	}

	/** Listens on the loopback address; port 0 takes a free one. */
	public static HttpServer start(GatewayStub stub, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", stub);
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		String text = "POST".equals(exchange.getRequestMethod()) ? body : query;
		String service = path.substring(path.lastIndexOf('/') + 1);
		String answer;
		try {
			if (path.startsWith("/openplatform/api")) {
				Function<String, String> headers = exchange.getRequestHeaders()::getFirst;
				answer = answer(headers, headers.apply("APICode"), body, "appId", "timestamp", "message_id", "version", "sign", "APICode");
			} else if (path.startsWith("/oppf")) {
				Map<String, String> params = pairs(query);
				answer = answer(params::get, params.get("method"), body, "method", "timestamp", "flowId", "appId");
			} else if (path.startsWith("/openplatform/shopapi/")) {
				String signed = signedPart(text, "&sig=");
				// Form-decoded as a servlet would read the body; the signed text holds the raw values.
				String sig = URLDecoder.decode(text.substring(signed.length() + "&sig=".length()), "UTF-8");
				String others = sort(URLDecoder.decode(signed, "UTF-8"));
				if (!sig.equals(hmac("appkey=" + appKey + "&" + others)) && !sig.equals(hmac("appKey=" + appKey + "&" + others))) {
					throw new IllegalArgumentException("bad sig");
				}
				answer = answer(pairs(signed), service);
			} else if (path.startsWith("/openplatform/rest/") || path.startsWith("/openapi/rest/") || path.startsWith("/rest/")) {
				String signed = signedPart(text, "&sign=");
				byte[] sign = Base64.getDecoder().decode(decode(text.substring(signed.length() + "&sign=".length())));
				if (!verify(signed, sign) && !verify(signed.replace("&", "") + "appKey=" + appKey, sign)) {
					throw new IllegalArgumentException("bad sign");
				}
				answer = answer(pairs(signed), service);
			} else {
				throw new IllegalArgumentException("unknown path " + path);
			}
		} catch (IllegalArgumentException | GeneralSecurityException e) {
			send(exchange, 400, "{\"error\":" + quote(String.valueOf(e.getMessage())) + "}");
			return;
		}
		send(exchange, 200, answer);
	}

	private String answer(Map<String, String> params, String service) {
		return answer(params::get, service, params.get("content"), "timestamp", "message_id");
	}

	private String answer(Function<String, String> params, String service, String content, String... required) {
		for (String name : required) {
			if (params.apply(name) == null) {
				throw new IllegalArgumentException("missing " + name);
			}
		}
		String messageId = params.apply("message_id") != null ? params.apply("message_id") : params.apply("flowId");
		return "{\"service\":" + quote(service) + ",\"message_id\":" + quote(messageId) + ",\"content\":" + quote(content) + "}";
	}

	private static String signedPart(String text, String marker) {
		int i = text == null ? -1 : text.indexOf(marker);
		if (i < 0) {
			throw new IllegalArgumentException("missing " + marker.substring(1, marker.length() - 1));
		}
		return text.substring(0, i);
	}

	private boolean verify(String orginStr, byte[] sign) throws GeneralSecurityException {
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
				.digest(encode(sort(orginStr)).getBytes(StandardCharsets.UTF_8))));
		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(publicKey);
		verifier.update(md5.getBytes(StandardCharsets.UTF_8));
		return verifier.verify(sign);
	}

	private String hmac(String src) throws GeneralSecurityException {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return Base64.getEncoder().encodeToString(mac.doFinal(src.getBytes(StandardCharsets.UTF_8)));
	}

	private static String sort(String text) {
		String[] pairs = text.split("&");
		Arrays.sort(pairs);
		return String.join("&", pairs);
	}

	private static Map<String, String> pairs(String text) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				map.put(pair.substring(0, i), decode(pair.substring(i + 1)));
			}
		}
		return map;
	}

	/** Values are URL-decoded only where they hold '%', so a raw '+' stays a '+'. */
	private static String decode(String value) {
		try {
			return value.contains("%") ? URLDecoder.decode(value, "UTF-8") : value;
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static String quote(String value) {
		return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
