/*
 * Passes a click on only while ControlButtonClick.isCanClick is true, clearing that flag through
 * setCanClickFalse before the callback runs, so the flag is shared by every listener of this kind.
 */
package com.sp.util.overwrite;

import android.view.View;

import com.zensavia.utils.ControlButtonClick;

/**
 * 防重复点击的点击监听：一次点击后，在ControlButtonClick的间隔内所有按钮的点击都被忽略
 */
public class OnAllClickListener implements View.OnClickListener {

	private final OnThisClicked onThisClicked;

	public OnAllClickListener(OnThisClicked onThisClicked) {
		this.onThisClicked = onThisClicked;
	}

	@Override
	public void onClick(View v) {
		if (!ControlButtonClick.isCanClick) {
			return;
		}
		ControlButtonClick.setCanClickFalse();
		onThisClicked.onClicked(v);
	}

	public interface OnThisClicked {
		void onClicked(View v);
	}
}
