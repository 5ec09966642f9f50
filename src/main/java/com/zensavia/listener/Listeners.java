/*
 * Lazily created holder for one callback of each kind, which other classes set and read. Every
 * field is public and starts null, so a caller must check for null before invoking, as the bind
 * screen does.
 */
package com.zensavia.listener;

public class Listeners {
	/**
	 * Created on the first getInstance call and never reset.
	 */
	private static Listeners listeners;
	public U9GCAllListener.U9GCOnLoginListener u9OnLoginListener;// 登录Listener
	public U9GCAllListener.U9GCPayListener u9GCPayListener;// 支付Listener
	public U9GCAllListener.U9GCUserCenterListener u9GCUserCenterListener;// 用户中心点击事件的监听
	public U9GCAllListener.U9GCInitListener u9GCInitListener;// 初始化SDK的监听
	public U9GCAllListener.U9GCLogoutListener u9GCLogoutListener;// 登出支付SDK的监听
	public U9GCAllListener.U9GCGameQuitListener U9GCGameQuitListener;// 游戏退出事件监听

	/**
	 * 得到单例
	 */
	public static Listeners getInstance() {
		if (listeners == null) {
			listeners = new Listeners();
		}
		return listeners;
	}

}
