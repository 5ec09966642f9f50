/*
 * Token response; the token sits in the nested Content and is read as getContent().getToken() once
 * content is non-null.
 */
package cn.caldetra.request.bean;

/**
 * 获取 token 应答。
 */
public class InitTokenResponse extends BasicResponse {

	private Content content;

	public Content getContent() {
		return content;
	}

	public static class Content {
		private String token;

		public String getToken() {
			return token;
		}
	}
}
