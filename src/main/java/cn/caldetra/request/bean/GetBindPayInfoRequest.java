/*
 * Request body naming only the user whose bound cards are queried.
 */
package cn.caldetra.request.bean;

/**
 * 查询绑卡信息请求内容。
 */
public class GetBindPayInfoRequest {

	private String userCode;

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
}
