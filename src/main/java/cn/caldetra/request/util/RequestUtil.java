/*
 * Builds the Volley POST requests for a payment SDK and turns their JSON replies into typed
 * objects. Every builder fills one static header object (mRequest) with an optional key and a
 * content string, serializes it with Gson, and sends it as the single "jsonData" form field of a
 * NormalPostRequest. Calls must follow an order: init creates the header and context,
 * getTokenRequest creates the session key in MyApplication.AES_SECRET_KEY and stores
 * Urls.BASIC_URL, and the later builders read both. Sensitive builders encrypt the key with a
 * certificate read from assets and encrypt the payload with that key; the debug flag instead sends
 * the payload as plain JSON with no key. deCryptContent reverses the payload encryption on
 * replies.
 */
package cn.caldetra.request.util;

import android.content.Context;
import android.os.Build;

import cn.caldetra.config.Urls;
import cn.caldetra.request.NormalPostRequest;
import cn.caldetra.request.bean.BasicRequest;
import cn.caldetra.request.bean.BindNode;
import cn.caldetra.request.bean.BindNodeResponse;
import cn.caldetra.request.bean.CardBin;
import cn.caldetra.request.bean.GameCardListResponse;
import cn.caldetra.request.bean.GetBindPayInfoRequest;
import cn.caldetra.request.bean.GetBindPayInfoResponse;
import cn.caldetra.request.bean.GetBindPayInfoResponse2;
import cn.caldetra.request.bean.GetCardBelongResponse;
import cn.caldetra.request.bean.GetChannelListResponse;
import cn.caldetra.request.bean.GetRechargeCardResponse;
import cn.caldetra.request.bean.GetRechargeCardResponse2;
import cn.caldetra.request.bean.GetRegargeCardNode;
import cn.caldetra.request.bean.InitTokenResponse;
import cn.caldetra.request.bean.ParListResponse;
import cn.caldetra.request.bean.PartListRequest;
import cn.caldetra.request.bean.PayRequest;
import cn.caldetra.request.bean.PayResponse;
import cn.caldetra.request.bean.ShortMsgNode;
import cn.caldetra.request.bean.ShortMsgResponse;
import cn.caldetra.request.bean.ShortMsgResponse2;
import cn.caldetra.request.bean.UnBindNode;
import cn.caldetra.request.bean.UnBindNodeResponse;
import cn.caldetra.util.AesUtil;
import cn.caldetra.util.MyApplication;
import cn.caldetra.util.SecureUtil;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求帮助类
 * 
 */
public class RequestUtil {
	
	//证书名..测试使用
	public static final String CERIFICATE_STR_BETA = "agiledata_beta.cer";
	//证书名..生产环境使用
	public static final String CERTIFICATE_STR_PRO = "agiledata_pro.cer";
	//使用的证书
	public static String CETIFICATE_STR = "";
	//请求上下文
	private static Context mContext;
	
	private static final boolean DEBUG = true;
	/**
	 * Fixed values that init writes into the header; init uses them, while the string overload of
	 * setPublicHeader takes all of these fields from its arguments instead.
	 */
	private static final String INTERFACE_VERSION = "1.0.0";
	private static final String SDK_VERSION = "1.0.0";
	/**
	 * Operating-system type code sent in every header created by init.
	 */
	private static final String OS_TYPE = "01";
	/**
	 * The only form parameter any request carries; its value is always the whole serialized
	 * header, for example {"jsonData": "{...header JSON...}"}.
	 */
	private static final String JSON_DATA = "jsonData";
	
	/**
	 * Shared header reused by every builder, which overwrites its key and content in place. Gson
	 * turns it into a string when each request is built, so a request already returned is not
	 * changed by later builders. Build one request completely before starting the next. If init or
	 * a setPublicHeader overload has not run, the field is null and every builder that touches it
	 * throws NullPointerException.
	 */
	private static BasicRequest mRequest;
	/**
	 * Created by init and setContext; the builders in this class return their requests without
	 * adding them to this queue.
	 */
	public static RequestQueue mQueue;
	
	/**
	 * Must run before any builder. It creates the queue and a fresh header holding the device,
	 * version and merchant fields, with no key, token or content yet, and stores the context that
	 * later builders use to open certificate assets.
	 */
	public static void init(Context context,String merId){
		mQueue = Volley.newRequestQueue(context);
		mRequest = new BasicRequest();
		mRequest.setOstype(OS_TYPE);
		// The header carries the Android release string of the running device.
		mRequest.setOsversion(Build.VERSION.RELEASE);
		mRequest.setSdkversion(SDK_VERSION);
		mRequest.setVersion(INTERFACE_VERSION);
		mRequest.setMerId(merId);
		
		// Certificate-file overloads call getAssets().open on this context, so a null context
		// makes them throw before any encryption is attempted.
		mContext = context;
	}
	
	/**
	 * Writes into the shared header, so every later request carries this token until
	 * getTokenRequest clears it or a setPublicHeader overload replaces the header.
	 */
	public static void setToken(String token){
		RequestUtil.mRequest.setToken(token);
	}
	
	/**
	 * Replaces the queue and the asset context but leaves the header and any stored token
	 * unchanged.
	 */
	public static void setContext(Context context){
		mQueue = Volley.newRequestQueue(context);
		mContext = context;
	}
	
	/**
	 * Keeps the caller's object itself as the shared header, so the builders' later setKey and
	 * setContent calls change that same object.
	 */
	public static void setPublicHeader(BasicRequest request){ mRequest = request; }
	
	/**
	 * Discards the current header and builds a new one from the arguments. Content starts unset,
	 * and init's fixed version constants are not used.
	 */
	public static void setPublicHeader(String key,String token,
			String ostype,String osversion,String sdkversion,String version,
			String merId){
		mRequest = new BasicRequest();
		mRequest.setKey(key);
		mRequest.setToken(token);
		mRequest.setOstype(ostype);
		mRequest.setOsversion(osversion);
		mRequest.setSdkversion(sdkversion);
		mRequest.setVersion(version);
		mRequest.setMerId(merId);
	}
	
	/**
	 * 生成获取合作方提供的秘钥请求
	 * @param basicUrl 主机地址
	 * @return
	 */
	public static Request<JSONObject> getTokenRequest(String basicUrl,Listener<JSONObject> responseListener,ErrorListener errorListener){
		// Creates a new session key on every call. Later overloads that take no key argument, and
		// deCryptContent(String), all read this static, so calling this method again switches them
		// all to the new key.
		MyApplication.AES_SECRET_KEY = AesUtil.initSecretKey();
		// Stored globally because the channel-list, bind and unbind builders take no base URL
		// argument and read this one.
		Urls.BASIC_URL = basicUrl;
		Gson gson = new Gson();
		
		// Nulling key, token and content means the token request carries only device, version and
		// merchant fields; Gson leaves null fields out of the JSON by default. Because the token
		// is cleared, setToken must be called again before requests that need one.
		mRequest.setKey(null);
		mRequest.setToken(null);
		mRequest.setContent(null);
		
		Map<String,String> map = new HashMap<String,String>();
		map.put(JSON_DATA, gson.toJson(mRequest));
		
		// The URL is the given host plus the fixed init-token path; the listeners receive the
		// server reply or the network error.
		return new NormalPostRequest(basicUrl+Urls.INIT_TOKEN_URL,  
				responseListener, errorListener, map);
	}
	
	/**
	 * Maps the token reply onto InitTokenResponse through the generic parser and casts the result.
	 */
	public static InitTokenResponse parseGetTokenResponse(JSONObject jo){
		return (InitTokenResponse) parseResponse(jo, InitTokenResponse.class);
	}
	
	/**
	 * Parses by converting the JSONObject back to text and letting Gson fill a new instance of
	 * clazz. JSON fields with no matching Java field are ignored, and fields missing from the JSON
	 * keep their defaults. Callers cast the Object result to the class they passed.
	 */
	public static Object parseResponse(JSONObject jo,Class<?> clazz){
		Gson gson = new Gson();
		return gson.fromJson(jo.toString(), clazz);
	}
	
	/**
	 * Same mapping for a raw JSON string, for example one returned by deCryptContent.
	 */
	public static Object parseResponse(String str,Class<?> clazz){
		Gson gson = new Gson();
		return gson.fromJson(str, clazz);
	}
	
	/**
	 * 获取通道列表
	 * @return
	 */
	public static Request<JSONObject> getChannelListRequest(Listener<JSONObject> responseListener,ErrorListener errorListener){
		// Sends the header with content cleared. The key field is not touched, so it keeps
		// whatever value the last builder stored.
		Gson gson = new Gson();
		
		mRequest.setContent(null);
		
		Map<String,String> map = new HashMap<String,String>();
		map.put(JSON_DATA, gson.toJson(mRequest));
		
		// Depends on Urls.BASIC_URL set by getTokenRequest; before that call the URL prefix is
		// whatever value Urls held.
		return new NormalPostRequest(Urls.BASIC_URL+Urls.GET_CHNNEL_LIST_URL,responseListener,errorListener,map);
	}
	
	public static GetChannelListResponse parseGetChannelListResponse(JSONObject jo){
		return (GetChannelListResponse) parseResponse(jo, GetChannelListResponse.class);
	}
	
	/**
	 * Shared core for both public bound-card queries. It encrypts the session key with the
	 * certificate, encrypts a JSON body holding only userCode with the session key, and posts the
	 * header to the binding-info path under baseUrl.
	 */
	private static Request<JSONObject> getBindPayInfoRequest(String baseUrl,byte[] key,InputStream is_certificate,String userCode,
			Listener<JSONObject> responseListener,ErrorListener errorListener,boolean debuge)
					throws Exception{
		
		// This runs even when debuge is true, so a readable certificate stream and a non-null key
		// are needed in both modes; any failure propagates as Exception before the header is
		// changed.
		byte[] byteAesKeyEncrypt = SecureUtil.encryptByPublicKey(key, is_certificate);

		// The encrypted key bytes are turned into text through SecureUtil.base64Encode so they can
		// travel inside the JSON header.
		String strAesKeyEncrypt = new String(SecureUtil.base64Encode(byteAesKeyEncrypt),"UTF-8");

		// When debuge is false, the encrypted key is also printed to standard output, both as raw
		// bytes and as encoded text.
		if(!debuge){
			System.out.println("对称秘钥加密后:"+new String(byteAesKeyEncrypt));
			System.out.println("对称秘钥加密后base64:"+strAesKeyEncrypt);
		}
		// With debuge true the header carries no key, which tells nothing to the receiver about
		// how to decrypt, so the content set below is left as plain JSON to match.
		if(debuge){
			mRequest.setKey(null);
		}else{
			mRequest.setKey(strAesKeyEncrypt);
		}

		GetBindPayInfoRequest getBindPayInfoRequest = new GetBindPayInfoRequest();
		getBindPayInfoRequest.setUserCode(userCode);

		Gson gson = new Gson();
		String content = gson.toJson(getBindPayInfoRequest);

		// Encrypts the JSON bytes in the platform default charset with the same session key whose
		// encrypted form was put in the header, then encodes the ciphertext as text.
		byte[] aftEncryptData = AesUtil.encrypt(content.getBytes(), key);
		String strContentAfterEcrypt = new String(SecureUtil.base64Encode(aftEncryptData));

		if(!debuge){
			System.out.println("加密后数据:"+new String(aftEncryptData));
			System.out.println("加密后数据:"+strContentAfterEcrypt);
		}

		// The debug choice is made a second time here: plain JSON content with debuge true,
		// encoded ciphertext otherwise. The key and content always come from the same mode.
		if(debuge){
			mRequest.setContent(content);
		}else{
			mRequest.setContent(strContentAfterEcrypt);
		}
		
		Map<String,String> map = new HashMap<String,String>();
		// The header is serialized only after key and content are set, so the request holds this
		// call's values even if the header is reused later.
		map.put(JSON_DATA, gson.toJson(mRequest));

		return new NormalPostRequest(baseUrl+Urls.GET_BINDING_INFO_URL,
				responseListener, errorListener,
				map);
	}
	
	/**
	 * Uses the session key from getTokenRequest and a certificate opened from assets by file name;
	 * it always takes the encrypted path (debuge false).
	 */
	public static Request<JSONObject> getBindPayInfoRequest(String basicUrl,String certiFileName,String user_id,
			Listener<JSONObject> responseListener,ErrorListener errorListener)
					throws Exception{
		return getBindPayInfoRequest(basicUrl,MyApplication.AES_SECRET_KEY,
				mContext.getResources().getAssets().open(certiFileName),user_id, responseListener, errorListener,false);
	}
	
	/**
	 * Same as the overload above, except the caller chooses plain or encrypted mode.
	 */
	public static Request<JSONObject> getBindPayInfoRequest(String baseUrl,String certFileNam,String user_id,
			Listener<JSONObject> responseListener,ErrorListener errorListener,boolean debug)
					throws Exception{
		return getBindPayInfoRequest(baseUrl,MyApplication.AES_SECRET_KEY,
				mContext.getResources().getAssets().open(certFileNam),user_id, responseListener, errorListener,debug);
	}
	
	/**
	 * 已绑定卡列表解析
	 * @param jo
	 * @return
	 */
	public static GetBindPayInfoResponse parseBindPayInfoResponse(JSONObject jo){
		// Gson mapping of the bound-card reply onto the first response shape.
		return (GetBindPayInfoResponse) RequestUtil.parseResponse(jo, GetBindPayInfoResponse.class);
	}
	
	/**
	 * 已绑定卡列表解析
	 * @param jo
	 * @return
	 */
	public static GetBindPayInfoResponse2 parseBindPayInfoResponse2(JSONObject jo){
		// Alternative mapping of the same reply onto the second response shape; the caller picks
		// the one that matches the reply.
		return (GetBindPayInfoResponse2) RequestUtil.parseResponse(jo, GetBindPayInfoResponse2.class);
	}
	
	/** 
	 * 识别卡归属
	 * @param baseUrl
	 * @param cardNum 卡号
	 * @param responseListener
	 * @param errorListener
	 * @return
	 */
	public static Request<JSONObject> getCardBelongRequest(String baseUrl,String cardNum,
			Listener<JSONObject> responseListener,ErrorListener errorListener){
		// Card-belong lookup sends the card number unencrypted: the key is nulled and content is
		// the plain JSON of a CardBin holding only cardNo.
		Gson gson = new Gson();

		CardBin cardBin = new CardBin();
		cardBin.setCardNo(cardNum);
		String content = gson.toJson(cardBin);

		mRequest.setKey(null);
		mRequest.setContent(content);

		Map<String,String> map = new HashMap<String,String>();
		map.put(JSON_DATA, gson.toJson(mRequest));

		// Unlike the bind and unbind builders, this one takes its host from the baseUrl argument
		// instead of Urls.BASIC_URL.
		return new NormalPostRequest(baseUrl+Urls.GET_BANK_CARD_BIN_URL,
				responseListener, errorListener,
				map);
	}

	/**
	 * 识别卡归属解析
	 * @param jo
	 * @return
	 */
	public static GetCardBelongResponse parseGetCardBelongResponse(JSONObject jo){
		return (GetCardBelongResponse) RequestUtil.parseResponse(jo, GetCardBelongResponse.class);
	}
	
	/**
	 * 获取支付接口
	 * @param baseUrl 网络地址
	 * @param key 密钥
	 * @param is_certificate 证书文本
	 * @param channelType 通道号
	 * @param cardNo 帐号
	 * @param merOrderNo 商户订单号
	 * @param merOrderTime 商户订单时间
	 * @param proName 商品名称
	 * @param proQty 商品数量
	 * @param externalRefNumber 系统参考号
	 * @param userCode 用户ID
	 * @param userName 账户名
	 * @param expiredDate 有效期
	 * @param cvv2 cvv2
	 * @param amount 金额
	 * @param cardHolderName 持卡人姓名
	 * @param cardHolderId 持卡人身份证号
	 * @param idType 证件类型
	 * @param savePciFlag 是否绑卡标志
	 * @param phone 电话
	 * @param payBatch 交易流水号
	 * @param validCode 短信验证码
	 * @param token 合作则提供 金融数据只填null
	 * @param responseListener
	 * @param errorListener
	 * @param debuge
	 * @return
	 * @throws Exception
	 */
	public static Request<JSONObject> getPayRequest(String baseUrl,byte[] key,InputStream is_certificate,String channelType,String cardNo,
			String merOrderNo,String merOrderTime,String proName,String proQty,
			String externalRefNumber,
			String userCode,String userName,String expiredDate,String cvv2,
			String amount,String cardHolderName,String cardHolderId,
			String idType,
			String savePciFlag,String phone,
			String payBatch,
			String validCode,String token,
			Listener<JSONObject> responseListener,ErrorListener errorListener,boolean debuge)
			throws Exception{
		
		// Copies each argument into a PayRequest unchanged; token here is a field of the payment
		// body, separate from the token in the shared header.
		PayRequest payRequest = new PayRequest();
		payRequest.setChannelType(channelType);
		payRequest.setCardNo(cardNo);
		payRequest.setMerOrderNo(merOrderNo);
		payRequest.setMerOrderTime(merOrderTime);
		payRequest.setProName(proName);
		payRequest.setProQty(proQty);
		payRequest.setExternalRefNumber(externalRefNumber);
		payRequest.setUserCode(userCode);
		payRequest.setUserName(userName);
		payRequest.setExpiredDate(expiredDate);
		payRequest.setCvv2(cvv2);
		payRequest.setAmount(amount);
		payRequest.setCardHolderName(cardHolderName);
		payRequest.setCardHolderId(cardHolderId);
		payRequest.setIdType(idType);
		payRequest.setSavePciFlag(savePciFlag);
		payRequest.setPhone(phone);
		payRequest.setPayBatch(payBatch);
		payRequest.setValidCode(validCode);
		payRequest.setToken(token);
		
		// Encryption follows the same pattern as the bind-pay-info core: the key is encrypted by
		// certificate and always computed; only the header fields depend on debuge.
		byte[] byteAesKeyEncrypt = SecureUtil.encryptByPublicKey(key, is_certificate);
		
		String strAesKeyEncrypt = new String(SecureUtil.base64Encode(byteAesKeyEncrypt),"UTF-8");
			
		if(!debuge){
			System.out.println("对称秘钥加密后:"+new String(byteAesKeyEncrypt));
			System.out.println("对称秘钥加密后base64:"+strAesKeyEncrypt);
		}
		// debuge false puts the encoded encrypted key in the header, debuge true removes it.
		if(debuge){
			mRequest.setKey(null);
		}else{
			mRequest.setKey(strAesKeyEncrypt);
		}
			

		Gson gson = new Gson();
		String content = gson.toJson(payRequest);

		// The whole PayRequest, card and holder fields included, is encrypted as one JSON string;
		// in debug mode that same JSON is sent unencrypted.
		byte[] aftEncryptData = AesUtil.encrypt(content.getBytes(), key);
		String strContentAfterEcrypt = new String(SecureUtil.base64Encode(aftEncryptData));

		if(!debuge){
			System.out.println("加密后数据:"+new String(aftEncryptData));
			System.out.println("加密后数据:"+strContentAfterEcrypt);
		}

		// Content mode matches the key mode chosen above.
		if(debuge){
			mRequest.setContent(content);
		}else{
			mRequest.setContent(strContentAfterEcrypt);
		}

		Map<String,String> map = new HashMap<String,String>();
		// The header, now holding this payment's key and content, is turned into the single form
		// value.
		map.put(JSON_DATA, gson.toJson(mRequest));

		// Posts to the payment path under the caller's baseUrl.
		return new NormalPostRequest(baseUrl+Urls.PAY_URL,
				responseListener, errorListener,
				map);
	}
	
	/**
	 * 获取支付接口
	 * @param baseUrl 网络地址
	 * @param certFileName 证书名称
	 * @param channelType 通道号
	 * @param cardNo 帐号
	 * @param merOrderNo 商户订单号
	 * @param merOrderTime 商户订单时间
	 * @param proName 商品名称
	 * @param proQty 商品数量
	 * @param externalRefNumber 系统参考号
	 * @param userCode 用户ID
	 * @param userName 账户名
	 * @param expiredDate 有效期
	 * @param cvv2 cvv2
	 * @param amount 金额
	 * @param cardHolderName 持卡人姓名
	 * @param cardHolderId 持卡人身份证号
	 * @param idType 证件类型
	 * @param savePciFlag 是否绑卡标志
	 * @param phone 电话
	 * @param payBatch 交易流水号
	 * @param validCode 短信验证码
	 * @param token 合作则提供 数据只填null
	 * @param responseListener
	 * @param errorListener
	 * @return
	 * @throws Exception
	 */
	public static Request<JSONObject> getPayRequest(String baseUrl,String certFileName,String channelType,String cardNo,
			String merOrderNo,String merOrderTime,String proName,String proQty,
			String externalRefNumber,
			String userCode,String userName,String expiredDate,String cvv2,
			String amount,String cardHolderName,String cardHolderId,
			String idType,
			String savePciFlag,String phone,
			String payBatch,
			String validCode,String token,
			Listener<JSONObject> responseListener,ErrorListener errorListener)
			throws Exception{
		// Opens the named certificate asset through mContext and uses the session key from
		// getTokenRequest; always the encrypted path.
		return getPayRequest(baseUrl,MyApplication.AES_SECRET_KEY,mContext.getResources().getAssets().open(certFileName)
				, channelType, cardNo, merOrderNo, merOrderTime, proName, proQty, externalRefNumber
				, userCode, userName, expiredDate, cvv2, amount, cardHolderName, cardHolderId, idType, savePciFlag, phone
				, payBatch, validCode, token, responseListener, errorListener,false);
	}
	
	/**
	 * 获取支付接口
	 * @param baseUrl
	 */
	public static Request<JSONObject> getPayRequest(String baseUrl,byte[] key,InputStream is_certificate,PayRequest payRequest,
			Listener<JSONObject> responseListener,ErrorListener errorListener,boolean debuge)
			throws Exception{

		// Same steps as the field-by-field payment builder, but the caller supplies a ready
		// PayRequest, which is serialized as it is.
		byte[] byteAesKeyEncrypt = SecureUtil.encryptByPublicKey(key, is_certificate);
		
		String strAesKeyEncrypt = new String(SecureUtil.base64Encode(byteAesKeyEncrypt),"UTF-8");
			
		if(!debuge){
			System.out.println("对称秘钥加密后:"+new String(byteAesKeyEncrypt));
			System.out.println("对称秘钥加密后base64:"+strAesKeyEncrypt);
		}
		if(debuge){
			mRequest.setKey(null);
		}else{
			mRequest.setKey(strAesKeyEncrypt);
		}
		
		Gson gson = new Gson();
		// Gson uses the PayRequest's own fields, so any field the caller left null is missing from
		// the encrypted JSON.
		String content = gson.toJson(payRequest);

		// The key passed in encrypts the body; it must be the one whose encrypted copy goes in the
		// header for the two to match.
		byte[] aftEncryptData = AesUtil.encrypt(content.getBytes(), key);
		String strContentAfterEcrypt = new String(SecureUtil.base64Encode(aftEncryptData));

		if(!debuge){
			System.out.println("加密后数据:"+new String(aftEncryptData));
			System.out.println("加密后数据:"+strContentAfterEcrypt);
		}

		if(debuge){
			mRequest.setContent(content);
		}else{
			mRequest.setContent(strContentAfterEcrypt);
		}

		Map<String,String> map = new HashMap<String,String>();
		map.put(JSON_DATA, gson.toJson(mRequest));

		return new NormalPostRequest(baseUrl+Urls.PAY_URL,
				responseListener, errorListener,
				map);
	}
	
	/**
	 * 获取支付接口
	 * @param baseUrl
	 */
	public static Request<JSONObject> getPayRequest(String baseUrl,byte[] key,InputStream is_certificate,PayRequest payRequest,
			Listener<JSONObject> responseListener,ErrorListener errorListener)
					throws Exception{
		// Fixes debuge to false, so the payment is always sent encrypted.
		return getPayRequest(baseUrl,key,is_certificate,payRequest, responseListener, errorListener,false);
	}
	
	/**
	 * 获取支付接口
	 * @param baseUrl 网络地址
	 * @param certFileName 证书名称
	 * @param payRequest 支付信息
	 */
	public static Request<JSONObject> getPayRequest(String baseUrl,String certFileName,PayRequest payRequest,
			Listener<JSONObject> responseListener,ErrorListener errorListener,boolean debuge)
					throws Exception{
		// Takes the session key from MyApplication and opens the certificate by asset name; debug
		// mode is up to the caller.
		return getPayRequest(baseUrl,MyApplication.AES_SECRET_KEY,mContext.getResources().getAssets().open(certFileName)
				, payRequest, responseListener, errorListener,debuge);
	}
	
	/**
	 * 获取支付接口
	 * @param baseUrl
	 */
	public static Request<JSONObject> getPayRequest(String baseUrl,String certFileName,PayRequest payRequest,
			Listener<JSONObject> responseListener,ErrorListener errorListener)
					throws Exception{
		// Shortest payment entry point: asset certificate, session key, encrypted mode.
		return getPayRequest(baseUrl,MyApplication.AES_SECRET_KEY,mContext.getResources().getAssets().open(certFileName)
				, payRequest, responseListener, errorListener,false);
	}
	
	
	/**
	 * Maps the payment reply onto PayResponse.
	 */
	public static PayResponse parsePayResponse(JSONObject jo){
		return (PayResponse) RequestUtil.parseResponse(jo, PayResponse.class);
	}
	
	/**
	 * 绑卡请求
	 * @param userCode
	 * @param cardHolderName
	 * @param idType
	 * @param cardHolderId
	 * @param cardNo
	 * @param expiredDate
	 * @param phone
	 * @param responseListener
	 * @param errorListener
	 * @param debuge
	 * @throws Exception
	 */
	public static Request<JSONObject> getBindRequest(String userCode,String cardHolderName,String idType,String cardHolderId,
			String cardNo,String expiredDate,String phone,
			Listener<JSONObject> responseListener,ErrorListener errorListener,boolean debuge)
			throws Exception{
	
		// The certificate name comes from the static CETIFICATE_STR, which must be set to a valid
		// asset name before this call; opening a missing asset throws IOException.
		return getBindRequest(MyApplication.AES_SECRET_KEY,mContext.getResources().getAssets().open(CETIFICATE_STR),
		 userCode, cardHolderName, idType, cardHolderId, cardNo, expiredDate, phone, responseListener, errorListener,debuge);	
	}
	
	/**
	 * Core card-binding builder. Fields go into a BindNode, the node is encrypted or left plain
	 * according to debuge, and the request is posted to Urls.BASIC_URL plus the binding path.
	 */
	private static Request<JSONObject> getBindRequest(byte[] key,InputStream is_certificate,String userCode,String cardHolderName,String idType,String cardHolderId,
			String cardNo,String expiredDate,String phone,
			Listener<JSONObject> responseListener,ErrorListener errorListener,boolean debuge) 
					throws Exception {
		
		BindNode node = new BindNode();
		node.setUserCode(userCode);
		node.setCardHolderName(cardHolderName);
		node.setIdType(idType);
		node.setCardHolderId(cardHolderId);
		node.setCardNo(cardNo);
		node.setExpiredDate(expiredDate);
		node.setPhone(phone);
		
		// The certificate and key are used even in debug mode, so both must be valid there as
		// well.
		byte[] byteAesKeyEncrypt = SecureUtil.encryptByPublicKey(key, is_certificate);
		
		String strAesKeyEncrypt = new String(SecureUtil.base64Encode(byteAesKeyEncrypt),"UTF-8");
			
		if(!debuge){
			System.out.println("对称秘钥加密后:"+new String(byteAesKeyEncrypt));
			System.out.println("对称秘钥加密后base64:"+strAesKeyEncrypt);
		}
		// Same key and content rule as the other encrypted builders.
		if(debuge){
			mRequest.setKey(null);
		}else{
			mRequest.setKey(strAesKeyEncrypt);
		}
		
		Gson gson = new Gson();
		// The JSON of the node is the only payload; the header's token, if any, travels next to it
		// unencrypted.
		String content = gson.toJson(node);
		
		byte[] aftEncryptData = AesUtil.encrypt(content.getBytes(), key);
		String strContentAfterEcrypt = new String(SecureUtil.base64Encode(aftEncryptData));
		
		if(!debuge){
			System.out.println("加密后数据:"+new String(aftEncryptData));
			System.out.println("加密后数据:"+strContentAfterEcrypt);
		}
		
		if(debuge){
			mRequest.setContent(content);
		}else{
			mRequest.setContent(strContentAfterEcrypt);
		}
		
		Map<String,String> map = new HashMap<String,String>();
		map.put(JSON_DATA, gson.toJson(mRequest));
		
		// The host comes from Urls.BASIC_URL, so getTokenRequest must have run for the right
		// server to be used.
		return new NormalPostRequest(Urls.BASIC_URL+Urls.BINDING_URL, responseListener, errorListener,map);	
	}
	
	public static Request<JSONObject> getBindRequest(BindNode node,Listener<JSONObject> responseListener,
			ErrorListener errorListener,boolean debuge)
			throws Exception{
		// Passes the caller's BindNode to the core builder together with the session key and the
		// certificate named by CETIFICATE_STR.
		return getBindRequest(MyApplication.AES_SECRET_KEY,mContext.getResources().getAssets().open(CETIFICATE_STR),node, responseListener, errorListener,debuge);	
	}
	
	public static Request<JSONObject> getBindRequest(byte[] key,InputStream is_certificate,BindNode node,
			Listener<JSONObject> responseListener,ErrorListener errorListener,boolean debug) 
					throws Exception {
		// Unpacks the node into the field-by-field core. The core builds a new BindNode from these
		// values, so fields not listed here are not sent.
		return getBindRequest(key,is_certificate,node.getUserCode(), node.getCardHolderName(), node.getIdType(), node.getCardHolderId(), node.getCardNo(), 
				node.getExpiredDate(), node.getPhone(), responseListener, errorListener,debug);	
				}
	
	/**
	 * Maps the bind reply onto BindNodeResponse.
	 */
	public static BindNodeResponse parseBindRequest(JSONObject jo){
		return (BindNodeResponse) RequestUtil.parseResponse(jo, BindNodeResponse.class);
	}
	
	/**
	 * 解绑用
	 * @param userCode
	 * @param storablePan
	 * @param cardNo
	 * @param bankId
	 * @param responseListener
	 * @param errorListener
	 * @param debuge
	 * @throws IOException
	 * @throws Exception
	 */
	public static Request<JSONObject> getUnBindRequest(String userCode,String storablePan,String cardNo,String bankId,
			Listener<JSONObject> responseListener,ErrorListener errorListener,boolean debuge) 
					throws IOException,Exception {
		// Uses the session key and the CETIFICATE_STR asset; the host comes from Urls.BASIC_URL
		// inside the core.
		return getUnBindRequest(MyApplication.AES_SECRET_KEY,mContext.getResources().getAssets().open(CETIFICATE_STR),
				userCode, storablePan, cardNo, bankId, responseListener, errorListener, debuge);
	}
	

	public static Request<JSONObject> getUnBindRequest(UnBindNode node,Listener<JSONObject> responseListener,
			ErrorListener errorListener) 
					throws Exception {
		// Node convenience overload that always uses the encrypted path.
		return getUnBindRequest(node.getUserCode(), node.getStorablePan(), node.getCardNo(), 
				node.getBankId(), responseListener, errorListener,false);
	}
	
	public static Request<JSONObject> getUnBindRequest(UnBindNode node,Listener<JSONObject> responseListener,
			ErrorListener errorListener,boolean debuge) 
					throws Exception {
		// Node convenience overload where the caller chooses the debug mode.
		return getUnBindRequest(node.getUserCode(), node.getStorablePan(), node.getCardNo(), 
				node.getBankId(), responseListener, errorListener,debuge);
	}
	
	/**
	 * Core unbind builder: userCode, storablePan, cardNo and bankId go into an UnBindNode, which
	 * is encrypted with the session key unless debuge is true.
	 */
	public static Request<JSONObject> getUnBindRequest(byte[] key,InputStream is_certificate,String userCode,String storablePan,
			String cardNo,String bankId,
			Listener<JSONObject> responseListener,ErrorListener errorListener,boolean debuge) 
					throws Exception{
		
		UnBindNode node = new UnBindNode();
		node.setUserCode(userCode);
		node.setStorablePan(storablePan);
		node.setCardNo(cardNo);
		node.setBankId(bankId);
		
		// If the certificate stream cannot be read, this throws before the shared header is
		// touched, so the header keeps the previous request's key and content.
		byte[] byteAesKeyEncrypt = SecureUtil.encryptByPublicKey(key, is_certificate);
		
		String strAesKeyEncrypt = new String(SecureUtil.base64Encode(byteAesKeyEncrypt),"UTF-8");
			
		if(!debuge){
			System.out.println("对称秘钥加密后:"+new String(byteAesKeyEncrypt));
			System.out.println("对称秘钥加密后base64:"+strAesKeyEncrypt);
		}
		if(debuge){
			mRequest.setKey(null);
		}else{
			mRequest.setKey(strAesKeyEncrypt);
		}
			
		Gson gson = new Gson();
		String content = gson.toJson(node);
		
		// The node JSON is encrypted with the same key that was encrypted into the header.
		byte[] aftEncryptData = AesUtil.encrypt(content.getBytes(), key);
		String strContentAfterEcrypt = new String(SecureUtil.base64Encode(aftEncryptData));
		
		if(!debuge){
			System.out.println("加密后数据:"+new String(aftEncryptData));
			System.out.println("加密后数据:"+strContentAfterEcrypt);
		}

		if(debuge){
			mRequest.setContent(content);
		}else{
			mRequest.setContent(strContentAfterEcrypt);
		}
		
		Map<String,String> map = new HashMap<String,String>();
		map.put(JSON_DATA, gson.toJson(mRequest));
		
		// Posts to the unbinding path under Urls.BASIC_URL.
		return new NormalPostRequest(Urls.BASIC_URL+Urls.UNBINDING_URL, responseListener, errorListener,map);	
	}
	
	/**
	 * Unlike the other overloads this is an instance method, so it is reached through a
	 * RequestUtil object; it forwards the node's four fields to the static core.
	 */
	public Request<JSONObject> getUnBindRequest(byte[] key,InputStream is_certificate,UnBindNode node,
			Listener<JSONObject> responseListener,ErrorListener errorListener,boolean debuge) 
					throws Exception{
		return getUnBindRequest(key,is_certificate,node.getUserCode(), node.getStorablePan(), node.getCardNo(), 
				node.getBankId(), responseListener, errorListener, debuge);
	}
	
	/**
	 * Maps the unbind reply onto UnBindNodeResponse.
	 */
	public static UnBindNodeResponse parseUnBindRequest(JSONObject jo){
		return (UnBindNodeResponse) RequestUtil.parseResponse(jo, UnBindNodeResponse.class);
	}
	
	/**
	 * 获取短信验证码接口
	 * @param baseurl
	 * @param certFileName
	 * @param payBatch 交易流水号
	 * @param userCode 用户ID
	 * @param cardHolderName 持卡人姓名
	 * @param idType 证件类型
	 * @param cardHolderId 持卡人身份证号
	 * @param cardNo 银行卡号
	 * @param phone
	 * @param responseListener
	 * @param errorListener
	 * @return
	 */
	public static Request<JSONObject> getMsgVerifyCodeRequest(String baseurl,String certFileName,String payBatch,String userCode,
			String cardHolderName,String idType,String cardHolderId,
			String cardNo,String phone,String amount,String cvv2,String expiredDate,
			Listener<JSONObject> responseListener,ErrorListener errorListener)
			throws Exception{
		// Opens the certificate asset by name, uses the session key from getTokenRequest, and
		// always sends encrypted.
		return getMsgVerifyCodeRequest(baseurl,MyApplication.AES_SECRET_KEY,mContext.getResources().getAssets().open(certFileName)
				, payBatch, userCode, cardHolderName, idType, cardHolderId, cardNo, phone,amount,cvv2,expiredDate
				, responseListener, errorListener,false);	
	}
	
	/**
	 * 获取短信验证码接口
	 * @param baseUrl
	 * @param key
	 * @param is_certificate
	 * @param payBatch 交易流水号
	 * @param userCode 用户Id
	 * @param cardHolderName 持卡人姓名
	 * @param idType 证件类型
	 * @param cardHolderId 持卡人身份证号
	 * @param cardNo 银行卡号
	 * @param phone
	 * @param responseListener
	 * @param errorListener
	 * @return
	 */
	public static Request<JSONObject> getMsgVerifyCodeRequest(String baseUrl,byte[] key,InputStream is_certificate,String payBatch,String userCode,
			String cardHolderName,String idType,String cardHolderId,
			String cardNo,String phone,String amount,String cvv2,String expiredDate,
			Listener<JSONObject> responseListener,ErrorListener errorListener,boolean debuge) 
					throws Exception{
		
		// Ten values fill the ShortMsgNode, including amount, cvv2 and expiredDate, which the
		// Javadoc above does not list.
		ShortMsgNode node = new ShortMsgNode();
		node.setPayBatch(payBatch);
		node.setUserCode(userCode);
		node.setCardHolderName(cardHolderName);
		node.setIdType(idType);
		node.setCardHolderId(cardHolderId);
		node.setCardNo(cardNo);
		node.setPhone(phone);
		node.setAmount(amount);
		node.setCvv2(cvv2);
		node.setExpiredDate(expiredDate);
		
		// As in the other encrypted builders, the key is encrypted in both modes and the debuge
		// flag only decides what goes into the header.
		byte[] byteAesKeyEncrypt = SecureUtil.encryptByPublicKey(key, is_certificate);
		
		String strAesKeyEncrypt = new String(SecureUtil.base64Encode(byteAesKeyEncrypt),"UTF-8");
			
		if(!debuge){
			System.out.println("对称秘钥加密后:"+new String(byteAesKeyEncrypt));
			System.out.println("对称秘钥加密后base64:"+strAesKeyEncrypt);
		}
		if(debuge){
			mRequest.setKey(null);
		}else{
			mRequest.setKey(strAesKeyEncrypt);
		}
			
		
		
		Gson gson = new Gson();
		// Node JSON is the message that is encrypted, or sent as it is in debug mode.
		String content = gson.toJson(node);
		
		// Ciphertext is encoded as text so it fits in the JSON string field content.
		byte[] aftEncryptData = AesUtil.encrypt(content.getBytes(), key);
		String strContentAfterEcrypt = new String(SecureUtil.base64Encode(aftEncryptData));
		
		if(!debuge){
			System.out.println("加密后数据:"+new String(aftEncryptData));
			System.out.println("加密后数据:"+strContentAfterEcrypt);
		}
	
		if(debuge){
			mRequest.setContent(content);
		}else{
			mRequest.setContent(strContentAfterEcrypt);
		}
		
		Map<String,String> map = new HashMap<String,String>();
		map.put(JSON_DATA, gson.toJson(mRequest));
		
		// Posts to the short-message path under the caller's baseUrl.
		return new NormalPostRequest(baseUrl+Urls.SHORTMSG_URL, responseListener, errorListener,map);	
	}
	
	public static Request<JSONObject> getMsgVerifyCodeRequest(String baseUrl,byte[] key,InputStream is_certificate,ShortMsgNode node,
			Listener<JSONObject> responseListener,ErrorListener errorListener,boolean debuge) 
					throws Exception{
		// Copies the node's ten fields one by one into the field-by-field overload.
		return getMsgVerifyCodeRequest(baseUrl, key, is_certificate, node.getPayBatch(), node.getUserCode(), node.getCardHolderName(), node.getIdType(), 
				node.getCardHolderId(), node.getCardNo(), node.getPhone(),node.getAmount(),node.getCvv2(),node.getExpiredDate(), responseListener, errorListener,debuge);
	}
	
	public static Request<JSONObject> getMsgVerifyCodeRequest(String baseUrl,String certFilNam,ShortMsgNode node,
	Listener<JSONObject> responseListener,ErrorListener errorListener,boolean debuge) 
					throws Exception{
		// Opens the certificate by asset name and uses the session key, then goes through the node
		// overload.
		return getMsgVerifyCodeRequest(baseUrl,MyApplication.AES_SECRET_KEY,mContext.getResources().getAssets().open(certFilNam)
				,node,responseListener, errorListener,debuge);
	}
	
	/**
	 * 获取短信验证码解析
	 * @param jo
	 * @return
	 */
	public static ShortMsgResponse parsegetVerifyCodeResponse(JSONObject jo){
		// Maps the verification-code reply onto the first response shape.
		return (ShortMsgResponse) RequestUtil.parseResponse(jo, ShortMsgResponse.class);
	}
	
	/**
	 * 获取短信验证码解析2
	 * @param jo
	 * @return
	 */
	public static ShortMsgResponse2 parsegetVerifyCodeResponse2(JSONObject jo){
		// Maps the same reply onto the second response shape.
		return (ShortMsgResponse2) RequestUtil.parseResponse(jo, ShortMsgResponse2.class);
	}
	
	/**
	 * 
	 * @param baseUrl 网络地址前部分
	 * @param certFileName 证书名称
	 * @param payRequest 充值卡提交部分
	 * @param responseListener
	 * @param errorListener
	 * @param debuge
	 * @return
	 * @throws Exception
	 */
	public static Request<JSONObject> getRechargeCardRequest(String baseUrl,String certFileName,GetRegargeCardNode payRequest,
	Listener<JSONObject> responseListener,ErrorListener errorListener,boolean debuge)
			throws Exception{
		// Opens the certificate asset and takes the session key, then hands the node to the
		// key-and-stream builder.
		return getRechargeCardRequest
				(baseUrl,MyApplication.AES_SECRET_KEY,mContext.getResources().getAssets().open(certFileName)
				, payRequest, responseListener, errorListener,debuge);
	}
	
	/**
	 * 
	 * @param baseUrl 网络地址前部分
	 * @param certFileNam 证书名称
	 * @param payRequest 充值卡提交部分
	 * @param responseListener
	 * @param errorListener
	 * @return
	 * @throws Exception
	 */
	public static Request<JSONObject> getRechargeCardRequest(String baseUrl,String certFileNam,GetRegargeCardNode payRequest,
			Listener<JSONObject> responseListener,ErrorListener errorListener)
					throws Exception{
		// Goes through the certificate-name overload with debuge false, so the card data is sent
		// encrypted.
		return getRechargeCardRequest(baseUrl, certFileNam, payRequest, responseListener, errorListener,false);
	}
	
	/**
	 * 使用游戏卡支付
	 * @param baseUrl 网络地址前半部分
	 * @param key 加密密钥
	 * @param is_certificate 对称秘钥证书内容
	 * @param payRequest 卡信息
	 * @param responseListener
	 * @param errorListener
	 * @param debuge
	 * @return
	 * @throws Exception
	 */
	public static Request<JSONObject> getRechargeCardRequest
	(String baseUrl,byte[] key,InputStream is_certificate,GetRegargeCardNode payRequest,
	Listener<JSONObject> responseListener,ErrorListener errorListener,boolean debuge)
	throws Exception{

		// Game-card payment follows the same encryption steps as the other builders, applied to
		// the GetRegargeCardNode supplied by the caller.
		byte[] byteAesKeyEncrypt = SecureUtil.encryptByPublicKey(key, is_certificate);
		
		String strAesKeyEncrypt = new String(SecureUtil.base64Encode(byteAesKeyEncrypt),"UTF-8");
					
		if(!debuge){
			System.out.println("对称秘钥加密后:"+new String(byteAesKeyEncrypt));
			System.out.println("对称秘钥加密后base64:"+strAesKeyEncrypt);
		}
		// Debug mode sends no key, matching the plain content chosen below.
		if(debuge){
			mRequest.setKey(null);
		}else{
			mRequest.setKey(strAesKeyEncrypt);
		}
		
		Gson gson = new Gson();
		// The caller's node is serialized as it is; null fields are left out of the JSON.
		String content = gson.toJson(payRequest);

		byte[] aftEncryptData = AesUtil.encrypt(content.getBytes(), key);
		String strContentAfterEcrypt = new String(SecureUtil.base64Encode(aftEncryptData));

		if(!debuge){
			System.out.println("加密后数据:"+new String(aftEncryptData));
			System.out.println("加密后数据:"+strContentAfterEcrypt);
		}

		if(debuge){
			mRequest.setContent(content);
		}else{
			mRequest.setContent(strContentAfterEcrypt);
		}
		
		Map<String,String> map = new HashMap<String,String>();
		map.put(JSON_DATA, gson.toJson(mRequest));
		
		// Posts to the game-card path under the caller's baseUrl.
		return new NormalPostRequest(baseUrl+Urls.GAME_CARD_URL, responseListener, errorListener,map);	
	}
	
	/**
	 * 使用游戏卡支付解析1
	 * @param jo
	 * @return
	 */
	public static GetRechargeCardResponse parseRechargeCardResponse(JSONObject jo){
		// First of two mappings for the game-card payment reply.
		return (GetRechargeCardResponse) RequestUtil.parseResponse(jo, GetRechargeCardResponse.class);
	}
	
	/**
	 * 使用游戏卡支付解析2
	 * @param jo
	 * @return
	 */
	public static GetRechargeCardResponse2 parseRechargeCardResponse2(JSONObject jo){
		// Second mapping for the same reply; which one fits depends on what the server returned.
		return (GetRechargeCardResponse2) RequestUtil.parseResponse(jo, GetRechargeCardResponse2.class);
	}
	
	
	/**
	 * 获取游戏卡列表
	 * @param baseUrl
	 * @param responseListener
	 * @param errorListener
	 * @return
	 */
	public static Request<JSONObject> getGameCardListRequest(String baseUrl,
	Listener<JSONObject> responseListener,ErrorListener errorListener){
		// Nothing in the header is reset here, so key and content still hold what the previous
		// builder set, and they are sent with this list request.
		Map<String,String> map = new HashMap<String,String>();
		Gson gson = new Gson();
		map.put(JSON_DATA, gson.toJson(mRequest));
		return new NormalPostRequest(baseUrl + Urls.GAME_CARD_LIST_URL, 
				responseListener, errorListener,map);
	}
	
	public static GameCardListResponse parseGameCardListResponse(JSONObject jo){
		return (GameCardListResponse) RequestUtil.parseResponse(jo, GameCardListResponse.class);
	}
	
	/**
	 * 对公转账请求
	 * @param baseUrl 网络基地址
	 * @param partListRequest 对公转账信息封装类
	 * @param responseListener
	 * @param errorListener
	 * @return
	 */
	public static Request<JSONObject> getPartListRequest(String baseUrl,PartListRequest partListRequest,
	Listener<JSONObject> responseListener,ErrorListener errorListener){
		// Transfer-list request content is the plain JSON of partListRequest, never encrypted.
		Map<String,String> map = new HashMap<String,String>();
		Gson gson = new Gson();
		String content = gson.toJson(partListRequest);
		
		// Only content is replaced; the header key keeps whatever value the last builder left.
		mRequest.setContent(content);		
		map.put(JSON_DATA, gson.toJson(mRequest));
		
		// Posts to the transfer-list path under the caller's baseUrl.
		return new NormalPostRequest(baseUrl + Urls.PAR_LIST_URL,
				responseListener, errorListener,map);
	}
	
	/**
	 * Maps the transfer-list reply onto ParListResponse.
	 */
	public static ParListResponse parseParListResponse(JSONObject jo){
		return (ParListResponse) RequestUtil.parseResponse(jo, ParListResponse.class);
	}

	/**
	 * 解密
	 * @param msg 消息
	 * @param key 密钥
	 * @return
	 * @throws Exception 异常
	 */
	public static String deCryptContent(String msg,byte[] key) throws Exception{
		// Prints the incoming ciphertext and, below, the decoded bytes to standard output.
		System.out.println("密文:"+msg);
		// The text is turned into bytes in the platform default charset before it is decoded; a
		// null msg throws NullPointerException here.
		byte[] byteMsgDecodeBase64 = SecureUtil.base64Decode(msg.getBytes());
		
		
		System.out.println("密文Base64解码后:"+new String(byteMsgDecodeBase64));
		
		// Decryption needs the same key that encrypted the message; with a different key the call
		// throws or returns bytes that are not valid text.
		byte[] byteMsgDecrypt = AesUtil.decrypt(byteMsgDecodeBase64, key);
		
		// The result is usually JSON that parseResponse(String, Class) can map.
		String result = new String(byteMsgDecrypt,"UTF-8");
		
		return result;
	}
	
	/**
	 * 解密
	 * @param msg 消息
	 * @return
	 * @throws Exception 异常
	 */
	public static String deCryptContent(String msg) throws Exception{
		// Uses the key created by the latest getTokenRequest call, so a reply encrypted under an
		// earlier key will not decrypt correctly once getTokenRequest has run again.
		return deCryptContent(msg,MyApplication.AES_SECRET_KEY);
	}
}
