/*
 * Mutable outer envelope for a request: six common header values, the encrypted session key and
 * the encrypted content are each set through their own setter. No getters exist, so this class
 * only offers filling. Setters accept null and overwrite any earlier value.
 */
package cn.caldetra.request.bean;

/**
 * 请求的外层报文：公共头，加密后的对称秘钥 key 与内容 content（以 jsonData 表单字段发送）。
 */
public class BasicRequest {

	private String key;
	private String token;
	private String ostype;
	private String osversion;
	private String sdkversion;
	private String version;
	private String merId;
	private String content;

	public void setKey(String key) {
		this.key = key;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setOstype(String ostype) {
		this.ostype = ostype;
	}

	public void setOsversion(String osversion) {
		this.osversion = osversion;
	}

	public void setSdkversion(String sdkversion) {
		this.sdkversion = sdkversion;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
