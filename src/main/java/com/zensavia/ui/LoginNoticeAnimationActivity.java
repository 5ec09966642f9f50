/*
 * Shows a welcome banner with the signed-in user's name, slides it in with an animation chosen by
 * screen orientation, and then closes itself. onCreate reads the user from the launching intent
 * before findView builds the banner, and findView schedules the closing message that the handler
 * acts on.
 */
package com.zensavia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sp.util.commonutils.ViewUtil;
import com.zensavia.bean.UserNowBean;

/**
 * 登录通知动画，两秒后自动关闭
 */
public class LoginNoticeAnimationActivity extends Activity{
	
	/**
	 * Created while the activity is constructed, so it runs on the main thread; message 0 finishes
	 * the activity and any other code is ignored.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				finish();
			}
		}
	};
	private Context context;
	private int[] views;
	private TextView tv_loginnotice_title_username;
	private LinearLayout ll_loginnotice_animation;
	private UserNowBean userNowBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(LayoutInflater.from(context).inflate(
				ViewUtil.getId(context, "u9gc_loginnotice_in_animation", "layout"), null));
		// The intent must carry a UserNowBean under this key, because findView calls isThirdLogin
		// on it with no null check.
		userNowBean = (UserNowBean) getIntent().getSerializableExtra("UserNowBean");
		findView();
		fillData();
	}
	
	/**
	 * 找组件
	 */
	private void  findView() {
		views = new int[]{
				ViewUtil.getId(context, "tv_loginnotice_title_username", "id"),
				ViewUtil.getId(context, "ll_loginnotice_animation", "id")
		};
		tv_loginnotice_title_username  = (TextView) findViewById(views[0]);
		ll_loginnotice_animation = (LinearLayout)findViewById(views[1]);
		// Third-party names get no leading space and all other names get one, so "Tom" shows as "
		// Tom !".
		if (userNowBean.isThirdLogin()) {
			tv_loginnotice_title_username.setText(userNowBean.getUserName() + " !");
		} else {
			tv_loginnotice_title_username.setText(" " + userNowBean.getUserName()+ " !");
		}
				
		//判断横竖屏
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			Animation quick_in_title_enter_animation = AnimationUtils.loadAnimation(
					context,ViewUtil.getId(context, "u9gc_quick_in_title_enter_land", "anim") );
			ll_loginnotice_animation.startAnimation(quick_in_title_enter_animation);
		} else {
			Animation quick_in_title_enter_animation = AnimationUtils.loadAnimation(
					context,ViewUtil.getId(context, "u9gc_quick_in_title_enter_portrait", "anim") );
			ll_loginnotice_animation.startAnimation(quick_in_title_enter_animation);
		}
		ll_loginnotice_animation.setVisibility(View.VISIBLE);
			
		// The close is scheduled right after the animation starts, so the 2000 ms count runs while
		// the animation plays.
		handler.sendEmptyMessageDelayed(0, 2000);
	
	}
	
	private void fillData() {
		
	}
}
