/*
 * Encrypts bytes with the public key read from an X.509 certificate stream, and wraps Base64
 * encoding without line breaks.
 */
package cn.caldetra.util;

import android.util.Base64;

import java.io.InputStream;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

/**
 * 用证书（X.509）中的公钥做 RSA 加密，以及 Base64 编解码（标准字母表，不换行）。
 */
public class SecureUtil {

	public static byte[] encryptByPublicKey(byte[] data, InputStream certificate) throws Exception {
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, factory.generateCertificate(certificate).getPublicKey());
			return cipher.doFinal(data);
		} finally {
			// The stream is closed in finally, even when parsing or encryption throws. The caller
			// therefore hands over the stream and must not reuse it.
			certificate.close();
		}
	}

	public static byte[] base64Encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

	public static byte[] base64Decode(byte[] data) {
		return Base64.decode(data, Base64.NO_WRAP);
	}
}
