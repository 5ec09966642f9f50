/*
 * Collects the server endpoints as strings: two full base addresses, a mutable BASIC_URL, and
 * relative request paths, each built by prefixing SPLIT to a .do name. The path fields are not
 * final and can be reassigned at runtime.
 */
package cn.caldetra.config;

/**
 * <pre>
 * Title: 接口URL定义类
 * 
 * </pre>
 */
public class Urls {
	/** 试运行 */
	public static final String URL_BETA = "https://203.0.113.13/caldetra/app";
	/** 生产环境*/
	public static final String URL_PRO = "http://203.0.113.13:8080/caldetra/app";
	
	/**基础URL */
	public static String BASIC_URL =  "";
	 
	/**
	 * This separator is placed before every endpoint name, so each path begins with a slash;
	 * joining a path to a base that already ends in a slash would give a double slash.
	 */
	public static final String SPLIT = "/";

	/**获取token获取初始化数据*/
	public static String INIT_TOKEN_URL = SPLIT+"initToken.do";
	
	/**获取支付通道列表*/
	public static String GET_CHNNEL_LIST_URL = SPLIT+"channelList.do";
	
	/**获取绑卡信息*/
	public static String GET_BINDING_INFO_URL = SPLIT+"bindingInfo.do";
	
	/**获取银行卡信息*/
	public static String GET_BANK_CARD_BIN_URL = SPLIT+"bankInfoByCardBin.do";
	
	/**支付请求*/
	public static String PAY_URL = SPLIT+"pay.do";
	
	/**绑卡请求*/
	public static String BINDING_URL = SPLIT+"binding.do";
	
	/**删除绑定(解绑)*/
	public static String UNBINDING_URL = SPLIT+"deleteBinding.do";
	
	/**发送短信*/
	public static String SHORTMSG_URL = SPLIT+"shortMsg.do";
	
	/**游戏点卡支付*/
	public static String GAME_CARD_URL = SPLIT+"gameCard.do";
	public static String GAME_CARD_LIST_URL = SPLIT+"gameCardList.do";
	
	public static String PAR_LIST_URL = SPLIT+"parList.do";

}
