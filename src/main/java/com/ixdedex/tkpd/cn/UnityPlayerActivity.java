/*
 * Hosts the Unity player as the whole screen and bridges it to the SDK singleton. onCreate builds
 * the player, loads init parameters from assets, registers the init listener, starts SDK init,
 * then registers the user-center listener. The public do_ methods call into the SDK or start
 * Android share intents. SDK results arrive later through listeners, which pass plain strings to
 * the Send...ToUnity helpers; each helper delivers through UnitySendMessage to the one object
 * named in mReceiveMsgObject, each with its own handler method. Lifecycle changes and input events
 * are forwarded to the player.
 */
package com.ixdedex.tkpd.cn;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.sp.util.commonutils.LogUtil;
import com.zensavia.bean.InitParamsBean;
import com.zensavia.bean.PayParamsBean;
import com.zensavia.enter.ZENSAVIA;
import com.zensavia.listener.U9GCAllListener;
import com.zensavia.utils.InitParamsUtil;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;

public class UnityPlayerActivity extends Activity 
{
	static final int METHOD_USE_TIME_OUT=2000;
	static long methodBindTimeL=0;
    /**
     * Created in onCreate; every lifecycle and input override below dereferences it, so they rely
     * on onCreate having run first.
     */
    protected UnityPlayer mUnityPlayer; 
    
    /**
     * Name of the Unity GameObject that receives every callback, with the handler fields below
     * naming the method to call on it; UnitySendMessage looks both up by name, so they must match
     * the Unity scene exactly.
     */
    public String mReceiveMsgObject = "U9SDKManager";
    public String mInitCallbackHandler = "OnInitCallback";    
    public String mUserCenterCallbackHandler = "OnUserCenterCallback";
    public String mLoginCallbackMsgHandler = "OnLoginCallback";
    public String mPayCallbackMsgHandler = "OnPayCallback";
    public String mGetUUIDCallbackMsgHandler = "OnGetUUIDCallback";
    
   
    
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // A window feature must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBX_8888);

        // The player is built with this activity and made the entire content view, and it takes
        // focus so key events reach it.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        
        
        
        
        InitParamsBean initParamsBean = new InitParamsBean();
        
        // If the asset is missing or has no entries, the trace is printed and init still runs with
        // the bean as constructed.
        try {
			InitParamsUtil.loadInitParams(this, initParamsBean);
		} catch (IOException e) {
			e.printStackTrace();
		} 							
        
        /**
		 * 监听初始化sdk事件
		 */
		ZENSAVIA.getInstance().U9GCSetInitCallback(new U9GCAllListener.U9GCInitListener() {
			
			@Override
			public void onFinished(String channel, String sub_channel,String plat, String uuid) {
				LogUtil.log("SetInitCallback.onFinished", "channel=" + channel+ "sub_channel=" + sub_channel + "uuid=" + uuid);
				
				// The init result is joined with '&', e.g. channel "a", sub_channel "b", plat "c"
				// gives "a&b&c"; the uuid goes separately to the UUID handler. The listener is set
				// before init is called, so it is in place when init finishes.
				SendInitCallbackMsgToUnity(channel + "&" + sub_channel + "&" + plat);
				SendGetUUIDCallbackMsgToUnity(uuid);
			}
		});

		/**
		 * 初始化sdk,请在登录之前调用
		 */
		ZENSAVIA.getInstance().ZENSAVIAInit(this, initParamsBean);
		/**
		 * 设置用户中心回调
		 */
		ZENSAVIA.getInstance().U9GCSetUserCenterCallback(new U9GCAllListener.U9GCUserCenterListener() {

			@Override
			public void onLogout() {
				// Each user-center event is sent to Unity as its own method name, e.g. "onLogout".
				// This listener is registered only after init has been started.
				SendUserCenterCallbackMsgToUnity("onLogout");
			}

			@Override
			public void onBindUser() {
				SendUserCenterCallbackMsgToUnity("onBindUser");
			}

			@Override
			public void onBindPhone() {
				SendUserCenterCallbackMsgToUnity("onBindPhone");
			}

		});


    }
   
    @Override protected void onDestroy ()
    {
        // The player is shut down before the activity's own teardown.
        mUnityPlayer.quit();
        super.onDestroy();
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public void onWindowFocusChanged(boolean hasFocus) { super.onWindowFocusChanged(hasFocus); mUnityPlayer.windowFocusChanged(hasFocus); }
    /**
     * Key events with ACTION_MULTIPLE go straight to the player. All other key events take the
     * normal dispatch path, which ends in onKeyDown or onKeyUp below, and those also inject into
     * the player.
     */
    @Override public boolean dispatchKeyEvent(KeyEvent event) { return event.getAction() == KeyEvent.ACTION_MULTIPLE ? mUnityPlayer.injectEvent(event) : super.dispatchKeyEvent(event); }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
    
    
    /**************************************以下为实现具体功能接口**************************************/
    
 
    public void do_Init(){
    	
    }
    
    public void do_TestClose(){
    	Log.d("U9SDK", "setGameCenterIsOpenTest(false)");
    	// Only clears the SDK test flag; logging that do_TestOpen turned on stays on.
    	ZENSAVIA.getInstance().setGameCenterIsOpenTest(false);
    }
    
    public void do_TestOpen(){
    	Log.d("U9SDK", "setGameCenterIsOpenTest(true)");
    	LogUtil.openLog();
    	ZENSAVIA.getInstance().setGameCenterIsOpenTest(true);
    }
	
	//登录接口 返回 token 和 uid
	public void do_Login(){
    	ZENSAVIA.getInstance().ZENSAVIALogin(new U9GCAllListener.U9GCOnLoginListener() {
			@Override
			public void onSuccess(String token, String uid) {
				// On success Unity gets "SUCCESS&token&uid", e.g. token "t1" and uid "42" give
				// "SUCCESS&t1&42". concat throws NullPointerException if token or uid is null. A
				// failure gets "onFailure : " followed by the SDK's message.
				SendLoginCallbackMsgToUnity("SUCCESS&" + token.concat("&").concat(uid));
			}

			@Override
			public void onFailure(String msg) {
				SendLoginCallbackMsgToUnity("onFailure : " + msg);
			}
    	});
    }

	/*
	 * 注销
	 */
	public void do_Logout(){
		ZENSAVIA.getInstance().ZENSAVIALogout();
	}

	public void do_BingPhone(){
		ZENSAVIA.getInstance().ZENSAVIABindPhone();
	}

	public void do_UserCenter(){
		ZENSAVIA.getInstance().ZENSAVIAUserCenter();
	}
	
	public void do_Pay(){
		// Every order uses these fixed values, with no arguments from the caller. Unity is told
		// only "onSuccess" or "onFailure", with no detail.
		final PayParamsBean payParams = new PayParamsBean();
		payParams.setAmount("0.01");
		payParams.setProductId("1");
		payParams.setProductName("6元钻石");
		payParams.setServerId("1");
		payParams.setExtra("透传参数/扩展信息");
		payParams.setCurrency("rmb");
		payParams.setRealQuantity("1");//购买实际数量

		ZENSAVIA.getInstance().ZENSAVIAPay(payParams,new U9GCAllListener.U9GCPayListener() {
			private static final long serialVersionUID = 1L;
			@Override
			public void onSuccess() {
				LogUtil.log("ZENSAVIA.getInstance().pay","onSuccess()");
				SendPayCallbackMsgToUnity("onSuccess");
			}
			@Override
			public void onFailure() {
				LogUtil.log("ZENSAVIA.getInstance().pay","onFailure()");
				SendPayCallbackMsgToUnity("onFailure");
			}
		});
	}
	
	public void do_ShareText(String title, String content){
		
		Log.d("U9SDK", "title : " + title + " content : " + content);
		
	    // Opens the system chooser titled with title, sharing content as plain text.
	    Intent sendIntent = new Intent(Intent.ACTION_SEND);
	    sendIntent.putExtra(Intent.EXTRA_TEXT, content);
	    sendIntent.setType("text/plain");
	    startActivity(Intent.createChooser(sendIntent, title));
	}

	public void do_ShareImage(String title, String content){
		
		Log.d("U9SDK", "title : " + title + " content : " + content);
		
	    Intent sendIntent = new Intent(Intent.ACTION_SEND);
	    // The same content string goes into both EXTRA_TEXT and EXTRA_STREAM.
	    sendIntent.putExtra(Intent.EXTRA_TEXT, content);
	    // content is the image's uri, sent as the stream that carries the image.
	    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(content));
	    sendIntent.setType("image/*");
	    startActivity(Intent.createChooser(sendIntent, title));
	}
	
	public String do_GetJsonConfigUrl(){
        // Returns a fixed string; nothing is read from init.properties.
        Log.d("U9SDK", "do_GetJsonConfigUrl");
		return "http://config.example/tkpd/android-china.json";
	}
	
	public boolean do_Quit() { 
		// Only logs, and always returns false.
		Log.d("U9SDK", "do_Quit");
		return false; 
	}
	
	public boolean do_OpenGameCenterFunc(){
		// Only logs, and always returns true.
		Log.d("U9SDK", "do_OpenGameCenterFunc");
		return true;
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates; no request code is handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    public void SendInitCallbackMsgToUnity(String msg) {
        // All five senders share this shape. Any exception from UnitySendMessage is caught and
        // logged under "U9SDK", so a failed delivery drops that one message and never reaches the
        // SDK listener that called the sender.
        try {
			UnityPlayer.UnitySendMessage(mReceiveMsgObject, mInitCallbackHandler, msg);
		} catch (Exception e) {
			Log.d("U9SDK", "SendInitCallbackMsgToUnity : Send message to unity occured a error!");
		}
    }
    
    public void SendUserCenterCallbackMsgToUnity(String msg) {
       try {
			UnityPlayer.UnitySendMessage(mReceiveMsgObject, mUserCenterCallbackHandler, msg);
		} catch (Exception e) {
			Log.d("U9SDK", "SendUserCenterCallbackMsgToUnity : Send message to unity occured a error!");
		}
   }
    
    public void SendLoginCallbackMsgToUnity(String msg) {
       try {
			UnityPlayer.UnitySendMessage(mReceiveMsgObject, mLoginCallbackMsgHandler, msg);
		} catch (Exception e) {
			Log.d("U9SDK", "SendLoginCallbackMsgToUnity : Send message to unity occured a error!");
		}
   }
    
    public void SendPayCallbackMsgToUnity(String msg) {
       try {
			UnityPlayer.UnitySendMessage(mReceiveMsgObject, mPayCallbackMsgHandler, msg);
		} catch (Exception e) {
			Log.d("U9SDK", "SendPayCallbackMsgToUnity : Send message to unity occured a error!");
		}
   }
    
    public void SendGetUUIDCallbackMsgToUnity(String msg) {
       try {
			UnityPlayer.UnitySendMessage(mReceiveMsgObject, mGetUUIDCallbackMsgHandler, msg);
		} catch (Exception e) {
			Log.d("U9SDK", "SendGetUUIDCallbackMsgToUnity : Send message to unity occured a error!");
		}
   }
}
