/*
 * Builds a one-row screen of five buttons in code and wires each to a single SDK call: login, user
 * center, pay, phone binding and logout. onCreate turns on logging, clears the SDK test flag,
 * loads init parameters, registers the init listener, runs init, then registers user-center
 * callbacks. Results are only logged or ignored. Back is routed through the SDK's quit flow.
 */
package com.lorlevia;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sp.util.commonutils.LogUtil;
import com.sp.util.commonutils.ViewUtil;
import com.sp.util.overwrite.OnAllClickListener;
import com.zensavia.bean.InitParamsBean;
import com.zensavia.bean.PayParamsBean;
import com.zensavia.enter.ZENSAVIA;
import com.zensavia.listener.U9GCAllListener;
import com.zensavia.utils.InitParamsUtil;

import java.io.IOException;

public class MainActivity extends Activity {

	static final int METHOD_USE_TIME_OUT=2000;
	static long methodBindTimeL=0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Button login=new Button(this);login.setText("登录");
		Button usercenter=new Button(this);usercenter.setText("个人中心");
		Button pay=new Button(this);pay.setText("充值");
		Button userBind = new Button(this);userBind.setText("绑定手机");
		Button logout=new Button(this);logout.setText("注销");

		// A LinearLayout is horizontal by default, so the five buttons sit in one row in the order
		// they were added.
		LinearLayout ll=new LinearLayout(this);
		ll.addView(login);
		ll.addView(usercenter);
		ll.addView(pay);
		ll.addView(userBind);
		ll.addView(logout);
		
		ll.setBackgroundDrawable(getResources().getDrawable(ViewUtil.getId(this, "background", "drawable")));
		setContentView(ll);

		/**
		 * 打开调试模式，会输出很多日志，并且sdk会弹提示 上线后去掉
		 */
		LogUtil.openLog();
		// Logging is switched on just above while the SDK test flag is set to false here.
		ZENSAVIA.getInstance().setGameCenterIsOpenTest(false);


		// The bean is filled and the init listener registered before ZENSAVIAInit, so both are in
		// place when init runs. If the properties file cannot be read, the trace is printed and
		// init still runs with the bean as constructed.
		InitParamsBean initParamsBean = new InitParamsBean();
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
			}

			@Override
			public void onBindUser() {

			}

			@Override
			public void onBindPhone() {

			}

		});

		login.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
			@Override
			public void onClicked(View view) {
				// Both login callbacks are empty, so the outcome, including token and uid, is
				// dropped.
				ZENSAVIA.getInstance().ZENSAVIALogin(new U9GCAllListener.U9GCOnLoginListener() {
					@Override
					public void onSuccess(String token, String uid) {

					}
					@Override
					public void onFailure(String msg) {

					}
				});
			}
		}));

		pay.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
			@Override
			public void onClicked(View view) {
				// Same fixed order values as do_Pay in the Unity activity; here the result is only
				// logged.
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
					}
					@Override
					public void onFailure() {
						LogUtil.log("ZENSAVIA.getInstance().pay","onFailure()");
					}
				});
			}
		}));
		

		usercenter.setOnClickListener(new OnAllClickListener(new
		OnAllClickListener.OnThisClicked() {
			@Override
			public void onClicked(View view) {
				// Opens the SDK's user center; the events it raises go to the empty user-center
				// listener above.
				ZENSAVIA.getInstance().ZENSAVIAUserCenter();
			}
		}));
	    logout.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
			@Override
			public void onClicked(View view) {
				ZENSAVIA.getInstance().ZENSAVIALogout();
			}
		}));
	    userBind.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
			@Override
			public void onClicked(View view) {
				ZENSAVIA.getInstance().ZENSAVIABindPhone();
			}
		}));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// Only ACTION_DOWN of KEYCODE_BACK is taken over. The matching ACTION_UP, and every other
		// key and action, still reach super.dispatchKeyEvent.
		switch (keyEvent.getAction()) {
		  case KeyEvent.ACTION_DOWN:
		    switch (keyEvent.getKeyCode()) {
		    case KeyEvent.KEYCODE_BACK:

				ZENSAVIA.getInstance().U9GCGameQuit(this,new U9GCAllListener.U9GCGameQuitListener() {
					@Override
					public void onSuccess(int type) {
						// Closes this activity only; the type value the SDK passes is ignored.
						finish();
					}
					@Override
					public void onCancel() {
					}
						
				});
		    	// Back is left to the quit choice: onSuccess finishes, onCancel stays.
		    	return true;
		    }
		    break;
		  default:
		    break;
		}
	    return super.dispatchKeyEvent(keyEvent);
	}



}
