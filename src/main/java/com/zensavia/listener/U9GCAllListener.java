/*
 * Groups the callback interfaces for login, payment, user-center clicks, initialization, logout
 * and game quit; Listeners keeps one field of each type. Only the payment and user-center
 * interfaces extend Serializable, so only those two types are serializable by declaration.
 */
package com.zensavia.listener;

import java.io.Serializable;

public class U9GCAllListener {
	// 登录Listener
	public interface U9GCOnLoginListener {
		/** 登录成功 */
		public abstract void onSuccess(String token, String userId);

		/** 登录失败,返回出错信息 */
		public abstract void onFailure(String info);
	}

	// 支付Listener
	public interface U9GCPayListener extends Serializable {
		/** 支付成功 */
		public abstract void onSuccess();

		/** 支付失败 */
		public abstract void onFailure();
	}

	// 用户中心点击事件的监听
	public interface U9GCUserCenterListener extends Serializable {
		/** 点击绑定手机按钮后执行的回调 */
		public abstract void onBindPhone();

		/** 点击绑定用户名按钮后执行的回调 */
		public abstract void onBindUser();

		/** 点击注销登录按钮后执行的回调 */
		public abstract void onLogout();
	}

	// 初始化SDK的监听
	public interface U9GCInitListener {
		/**
		 * Receives four strings describing the setup once initialization has finished.
		 */
		public abstract void onFinished(String channel, String subChannel,
				String platform, String uuid);
	}

	// 登出支付SDK的监听
	public interface U9GCLogoutListener {
		public abstract void onLogout();

		/**
		 * Receives the throwable behind a failed logout.
		 */
		public abstract void onError(Throwable e);
	}

	// 游戏退出事件监听
	public interface U9GCGameQuitListener {
		public abstract void onCancel();

		public abstract void onSuccess(int result);
	}
}
