/*
 * STAND-IN for Unity's engine view com.unity3d.player.UnityPlayer (the engine is not rebuilt): a plain view that
 * takes the lifecycle calls and events the host activity hands it, and logs each UnitySendMessage (tag "UnityPlayer").
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	private static final String TAG = "UnityPlayer";

	public UnityPlayer(Context context) {
		super(context);
		setBackgroundColor(Color.DKGRAY);
		setFocusable(true);
	}

	/** Delivers a message to a method of a game object: here it is logged. */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
	}

	public void quit() {
		Log.i(TAG, "quit");
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void configurationChanged(Configuration newConfig) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	/** No engine runs here, so no event is consumed. */
	public boolean injectEvent(KeyEvent event) {
		return false;
	}

	public boolean injectEvent(MotionEvent event) {
		return false;
	}
}
