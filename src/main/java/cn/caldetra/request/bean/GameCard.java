/*
 * Serializable, read-only game card entry with getters only. All fields are strings, including the
 * parFlag switch, so the flag value named in the class comment is the text "1".
 */
package cn.caldetra.request.bean;

import java.io.Serializable;

/**
 * 游戏点卡：parFlag 为 1 时可输入面额。
 */
public class GameCard implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String gameId;
	private String name;
	private String parFlag;

	public String getId() {
		return id;
	}

	public String getGameId() {
		return gameId;
	}

	public String getName() {
		return name;
	}

	public String getParFlag() {
		return parFlag;
	}
}
