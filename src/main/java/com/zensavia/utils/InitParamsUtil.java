/*
 * Reads init.properties from the app's assets, either copying the keys it knows into an
 * InitParamsBean or returning one value by key. Both methods open the asset afresh on every call
 * and throw IOException when it can't be opened or holds no entries.
 */
package com.zensavia.utils;

import android.content.Context;

import com.zensavia.bean.InitParamsBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class InitParamsUtil {

	/**
	 * 加载初始化参数
	 */
	public static void loadInitParams(Context mContext,InitParamsBean initParam) throws IOException{
		Properties prop = new Properties();
		// Throws IOException if the asset is absent; both activities catch it and print the trace.
		InputStream is = mContext.getAssets().open("init.properties");
	    try {
	    	prop.load(is);
	    } finally {
	    	// The stream is closed even if load throws, before the empty check runs.
	    	is.close();
	    }
	    String temp = null;
	    
	    // A file with no entries, e.g. comments only, throws an IOException with no message before
	    // the bean is touched, so the bean keeps its constructor values.
	    if( prop.isEmpty() ){
	    	throw new IOException();
	    }
	    
	    if( initParam == null ){
	    	initParam = new InitParamsBean();
	    }
	    
	    // Each string key is copied only when present; a missing key leaves the bean's existing
	    // value unchanged.
	    temp = prop.getProperty("appId");
	    if( temp != null ){
	    	initParam.setAppId(temp);
	    }
	    temp = prop.getProperty("appSecret");
	    if( temp != null ){
	    	initParam.setAppSecret(temp);
	    }
	    temp = prop.getProperty("dwSource");
	    if( temp != null ){
	    	initParam.setDwSource(temp);
	    }
	    temp = prop.getProperty("dwChannelId");
	    if( temp != null ){
	    	initParam.setDwChannelId(temp);
	    }
	    temp = prop.getProperty("fenteNixAppId");
	    if( temp != null ){
	    	initParam.setFenteNixAppId(temp);
	    }
	    temp = prop.getProperty("fenteNixAppKey");
	    if( temp != null ){
	    	initParam.setFenteNixAppKey(temp);
	    }
	    
	    temp = prop.getProperty("isShowAllThirdLogin");
	    if( temp != null ){
	    	// Only the exact, case-sensitive text "true" sets true. Any other present value, e.g.
	    	// "True" or "yes", sets false, and an absent key changes nothing. The same rule holds
	    	// for the four flags below.
	    	if( temp.equals("true") ){
	    		initParam.setShowAllThirdLogin(true);
	    	}else{
	    		initParam.setShowAllThirdLogin(false);
	    	}
	    }
	    temp = prop.getProperty("isJustShowQQLogin");
	    if( temp != null ){
	    	if( temp.equals("true") ){
	    		initParam.setJustShowQQLogin(true);
	    	}else{
	    		initParam.setJustShowQQLogin(false);
	    	}
	    }
	    temp = prop.getProperty("isJustShowWeiboLogin");
	    if( temp != null ){
	    	if( temp.equals("true") ){
	    		initParam.setJustShowWeiboLogin(true);
	    	}else{
	    		initParam.setJustShowWeiboLogin(false);
	    	}
	    }
	    temp = prop.getProperty("isShowFaceBookLogin");
	    if( temp != null ){
	    	if( temp.equals("true") ){
	    		initParam.setShowFaceBookLogin(true);
	    	}else{
	    		initParam.setShowFaceBookLogin(false);
	    	}
	    }
	    
	    temp = prop.getProperty("isJustShowGetGift");
	    if( temp != null ){
	    	if( temp.equals("true") ){
	    		initParam.setJustShowGetGift(true);
	    	}else{
	    		initParam.setJustShowGetGift(false);
	    	}
	    }
	}
	
	/**
	 * 根据key获取初始化参数值，不存在时返回空字符串
	 */
	public static String getInitPropertiesValueByKey(Context mContext,String key) throws IOException{
		// Loads the whole file on each call; a key that is not present returns "" rather than
		// null.
		Properties prop = new Properties();
		InputStream is = mContext.getAssets().open("init.properties");
	    prop.load(is);
	    if( prop.isEmpty() ){
	    	throw new IOException();
	    }
	    String value = prop.getProperty(key);
	    
	    is.close();
	    if( value == null ){
	    	value = "";
	    }
	    return value;
	}
}
