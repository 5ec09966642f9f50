/*
 * Response carrying the available payment channels as a typed array.
 */
package cn.caldetra.request.bean;

/**
 * 支付通道列表应答。
 */
public class GetChannelListResponse extends BasicResponse {

	private Channel[] content;

	public Channel[] getContent() {
		return content;
	}
}
