/*
 * Holds endpoint strings and has no methods or state: paired online and test base addresses for
 * the account, payment and customer-service hosts, relative route paths for individual requests,
 * and one terms page address. Protected constants are readable only from this package or
 * subclasses, while the public ones are readable from anywhere.
 */
package com.zensavia.httphelper;

public class HttpConfig {
	public static final String CUSTOM_SERVICE_URL_ONLINE = "http://kf.feedback.vendor.example/customservice";
	public static final String CUSTOM_SERVICE_URL_TEST = "http://kffeedback.dev.corp.vendor.example/customservice";
	/**
	 * The online and test account bases share the same path and differ only in host, so switching
	 * environment means choosing the other constant of the pair.
	 */
	protected static final String URL_BASE_ACCOUNT_ONLINE = "http://p1.vendor.example/service/sdk";
	protected static final String URL_BASE_ACCOUNT_TEST = "http://p1.test.vendor.example/service/sdk";
	/** 支付的host */
	protected static final String URL_BASE_PAY_ONLINE = "http://p2.vendor.example/payment";
	public static final String URL_BASE_PAY_TEST = "http://p2.test.vendor.example/payment";
	/** 支付的直接支付路由 */
	protected static final String URL_RECHARGE = "/recharge";
	/** 支付的获取支付列表的路由 */
	protected static final String URL_GET_PAYLIST = "/getpaylist";
	/**
	 * Each route begins with a slash and no base address ends with one, so joining a base and a
	 * route by plain concatenation gives exactly one separator.
	 */
	protected static final String URL_LOGIN = "/auth";
	/** 第三方登录帐号 */
	protected static final String URL_THIRD_ACCOUNT_LOGIN = "/ologin";
	/** faceBook登陆桥接 */
	protected static final String URL_THIRD_ACCOUNT_FACEBOOK_LOGIN = "/bridging";
	/**
	 * A complete address rather than a route, so it is not meant to be joined to a base.
	 */
	public static final String USER_PROTOCOL_URL = "http://passport.gameportal.example/pages/policies_terms.html?mobile";
	protected static final String URL_AUTO_TOKEN_LOGIN = "/quickauth";// 自动登录
	protected static final String URL_LOGOUT = "/logout";
	protected static final String URL_MORE_GAMES = "/hotgames";
	protected static final String URL_QUICK_VISIT_IN = "/quicklog";
	protected static final String URL_GET_REGISTER_NORMAL = "/register";
	protected static final String URL_GET_USER_INFO = "/userprofile";
	protected static final String URL_MODIFY_PWD = "/modifypwd";
	protected static final String URL_GET_REGISTER_PHONE = "/regphone";
	protected static final String URL_GET_COMMON_QUESTION = "/getfaq";
	protected static final String URL_GET_CUSTOMER_SERVICE = "/getinfo";
	protected static final String URL_SUBMIT_QUESTION = "/ask";
	protected static final String URL_GET_PHONE_CHECK_CODE = "/applyphonecode4reg";
	protected static final String URL_GET_PHONE_CHECK_CODE_BY_USERNAME = "/applyphonecodebyusername";
	protected static final String URL_RESET_PWD_BY_PHONE = "/resetpwdbyphone";
	/** 解绑手机号码 */
	protected static final String URL_UNBIND_PHONE = "/unbindphone";
	/** 获取绑定手机号码验证码 */
	protected static final String URL_GET_PHONE_BIND_CHECK_CODE = "/applyphonecode";
	/** 绑定手机号码 */
	protected static final String URL_BIND_PHONE = "/bindphone";
	protected static final String URL_USERQUESTION_HISTORY = "/getasksbygameandppid";
	protected static final String URL_RECHARGE_HISTORY = "/orderlist";
	/** 游戏论坛地址 */
	protected static final String URL_GAME_BBS = "/bbslink";
	/** 绑定账号(用户名) */
	protected static final String URL_BIND_ACCOUNT_USERNAME = "/bindusername";

}
