/*
 * Holds app-wide constants for a payment flow (version strings, ID type, bind flags, certificate
 * file names). It also holds mutable static state shared across screens: a token, an AES key and
 * three page-flow flags. getCurrentSystemInfo builds a device description from android.os.Build.
 */
package cn.caldetra.util;

public class MyApplication {
	public static final String BINKID = "BOC";
	public static final String CARDNO = "4380880000000007";
	public static final String PHONE = "13800000000";

	public static final String OS_TYPE = "01"; // 01：Android
	public static final String INTERFACE_VERSION = "1.0.0"; // 各接口的版本号
	public static final String SDK_VERSION = "1.0.0"; 
	public static final String ID_TYPE_IDENTIFY = "10";//证件类型：身份证
	
	public static final String SAVE_PCI_FlAG_BIND = "1";//点绑定识别标识
	public static final String SAVE_PCI_FlAG_UNBIND = "0";//点绑定不识别标识
	
	public static final String USER_CODE="2014111115391013321";
	public static final String STORABLEPAN = "4380880007";
	
	/**
	 * Empty until other code assigns it; every reader shares this one static value.
	 */
	public static String TOKEN="";
	
	/**
	 * Read once, when the class is initialized.
	 */
	public final static String ANDROID_VERSON_RELEASE = android.os.Build.VERSION.RELEASE;
	public static final String PAY_BATCH_FIRST = "1";
	public static final String PAY_BATCH_REPAY = "2";
	public static final String CERTIFICATE_PRIVATE_NAME = "agiledata.pfx";
	public static final String CERTIFICATE_FILE_NAME = "agiledata.cer";

	
	/**
	 * Null until some other code assigns it.
	 */
	public static byte[] AES_SECRET_KEY;
	
	//页面流转状态跟踪参数
	public static boolean IS_BIND_PAY_INFO = false;//银行卡信息是否录入
	public static boolean IS_USE_BIND_CARD_PAY = false;//是否使用绑定银行卡支付
	public static boolean IS_RE_BIND_NEW_CARD = false;//是否需要绑定新卡
	
	/***
	 * 获取当前手机系统版本号
	 * @return  系统版本号
	 */
	public static String getCurrentSystemInfo()
	{
		// Joins model, SDK level and release with hyphens, and prints the result to standard
		// output as well as returning it.
		StringBuilder sb = new StringBuilder();
		sb.append(android.os.Build.MODEL);
		sb.append("-");
		sb.append(android.os.Build.VERSION.SDK_INT);
		sb.append("-");
		sb.append(android.os.Build.VERSION.RELEASE);
		System.out.println(sb.toString());
		return sb.toString();
	}
}
