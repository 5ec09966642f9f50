/*
 * Card ownership response; its nested Content carries only the detected card type, read through a
 * getter.
 */
package cn.caldetra.request.bean;

/**
 * 识别卡归属应答：content 为空表示未识别，由用户选择卡类型。
 */
public class GetCardBelongResponse extends BasicResponse {

	private Content content;

	public Content getContent() {
		return content;
	}

	public static class Content {
		private String cardType;

		public String getCardType() {
			return cardType;
		}
	}
}
