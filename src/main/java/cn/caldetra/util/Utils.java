/*
 * Static format checks for bank card, CVV2, expiry, ID and phone input; each check returns false
 * for null.
 */
package cn.caldetra.util;

/**
 * 输入校验。
 */
public class Utils {

	/**
	 * 13到19位数字，且通过 Luhn 校验。
	 */
	public static boolean isValidBankCard(String cardNo) {
		if (cardNo == null || !cardNo.matches("\\d{13,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < cardNo.length(); i++) {
			int d = cardNo.charAt(cardNo.length() - 1 - i) - '0';
			// Every second digit from the right is doubled and reduced by 9 when it exceeds 9. For
			// example, 7 becomes 14 and then 5, while 4 becomes 8.
			if (i % 2 == 1) {
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			}
			sum += d;
		}
		return sum % 10 == 0;
	}

	public static boolean isEnoughCvv2(String cvv2) {
		return cvv2 != null && cvv2.matches("\\d{3}");
	}

	/**
	 * 信用卡有效期 MMYY。
	 */
	public static boolean isEnoughLenCreditDeadLine(String deadLine) {
		return deadLine != null && deadLine.matches("(0[1-9]|1[0-2])\\d{2}");
	}

	public static boolean isValidIdNum(String idNum) {
		return idNum != null && idNum.matches("\\d{17}[\\dXx]");
	}

	public static boolean isMobileNO(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}
}
