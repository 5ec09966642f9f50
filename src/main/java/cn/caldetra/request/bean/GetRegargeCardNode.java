/*
 * Write-only body of a game-card payment request. The user, order, product, face value, game card
 * credentials and callback URL are held as strings. Each is set through its own setter, with no
 * getter and no checks.
 */
package cn.caldetra.request.bean;

/**
 * 游戏点卡支付请求内容。
 */
public class GetRegargeCardNode {

	private String userCode;
	private String userName;
	private String merOrderNo;
	private String merOrderTime;
	private String proName;
	private String proQty;
	private String par;
	private String gameId;
	private String cardNum;
	private String cardPwd;
	private String backUrl;

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setMerOrderNo(String merOrderNo) {
		this.merOrderNo = merOrderNo;
	}

	/**
	 * Order time is a plain string; PayRequest.setGetTnData fills its own field of the same name
	 * with the pattern yyyy-MM-dd HH:mm:ss.
	 */
	public void setMerOrderTime(String merOrderTime) {
		this.merOrderTime = merOrderTime;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public void setProQty(String proQty) {
		this.proQty = proQty;
	}

	public void setPar(String par) {
		this.par = par;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public void setCardPwd(String cardPwd) {
		this.cardPwd = cardPwd;
	}

	public void setBackUrl(String backUrl) {
		this.backUrl = backUrl;
	}
}
