/*
 * Base class that the response beans extend. It holds the result code and message, readable only
 * through getters, and each subclass adds its own content field.
 */
package cn.caldetra.request.bean;

import java.io.Serializable;

/**
 * 应答的公共部分：respcode 为 "0000" 表示成功，否则 respmsg 为提示信息。
 */
public class BasicResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String respcode;
	private String respmsg;

	public String getRespcode() {
		return respcode;
	}

	public String getRespmsg() {
		return respmsg;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [respcode=" + respcode + ", respmsg=" + respmsg + "]";
	}
}
