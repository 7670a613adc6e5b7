package com.open.common.util;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/**
 * RSA 工具类
 */
public class RSAUtils {

	/**
	 * 读取 PKCS#8 PEM 私钥文件（openssl genpkey 生成），失败时抛出 IllegalArgumentException
	 */
	public static PrivateKey fileToPrivateKey(String privateKeyFile) {
		try {
			String pem = new String(Files.readAllBytes(Paths.get(privateKeyFile)), "UTF-8");
			String base64 = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.getDecoder().decode(base64));
			return KeyFactory.getInstance("RSA").generatePrivate(keySpec);
		} catch (Exception e) {
			throw new IllegalArgumentException("私钥读取失败:" + privateKeyFile, e);
		}
	}

	/**
	 * SHA1withRSA 签名，Base64 输出
	 */
	public static String sign(byte[] data, PrivateKey privateKey) throws GeneralSecurityException {
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(privateKey);
		signature.update(data);
		return Base64.getEncoder().encodeToString(signature.sign());
	}
}
