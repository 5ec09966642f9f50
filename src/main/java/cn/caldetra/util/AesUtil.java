/*
 * Generates a random 128-bit AES key and encrypts or decrypts whole byte arrays with it in one
 * doFinal call. A new Cipher is built on each call, so no cipher state is shared.
 */
package cn.caldetra.util;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称加密：AES/ECB/PKCS5Padding，128位会话秘钥（报文中不带 IV）。
 */
public class AesUtil {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static byte[] initSecretKey() {
		try {
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(128);
			return generator.generateKey().getEncoded();
		} catch (Exception e) {
			// A key generation failure becomes an unchecked exception, while encrypt and decrypt
			// pass their checked exceptions on to the caller.
			throw new IllegalStateException(e);
		}
	}

	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] doFinal(int mode, byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data);
	}
}
