/*
 * Builds and immediately shows a login dialog whose positive button logs in and whose negative
 * button switches to registration. The button, key, touch and text listeners each hold this object
 * and read its package-private fields. The input view is prefilled from the first cached account.
 * When that account has a stored credential, a masked placeholder is shown while useDc and dc
 * carry the real value. Results go to the LoginCallback set by setCallback, which clearCallback
 * removes again.
 */
package com.fentenix.ui.dialog;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;

import com.fentenix.openid.AccountBean;
import com.fentenix.openid.AccountCacheHelper;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DebugLog;

import java.util.ArrayList;

public class LoginDialog {
	private static final String TAG = LoginDialog.class.getSimpleName();
	Context context;
	CommonDialog dialog;
	AccountInputView inputView;
	public boolean enabled = true;
	public boolean useDc = false;
	//缓存中保存的登录凭据
	public String dc;
	ArrayList<AccountBean> accounts;	
	
	private TextWatcher watcher = new LoginTextWatcher(this);

	private View.OnTouchListener touchListener = new LoginTouchListener(this);

	LoginCallback callback = null;
	public LoginDialog(Context context, boolean finish) {
		this.context = context;
		CommonDialog.Builder builder = new CommonDialog.Builder(this.context);

		inputView = new AccountInputView(this.context, 0);
		inputView.addTextWatcher(watcher);
		inputView.setInputTouchListener(touchListener);
		dialog = builder.setTitle("乐付登录")
				.setView(inputView)
				.setCancelable(!finish)
				.setNegativeButton(" 注册", new RegisterModeListener(this))
				.setPositiveButton("登录", new LoginClickListener(this)).create();
		dialog.setOnKeyListener(new LoginKeyListener(this));
		
		//获取保存的用户信息
		accounts =  AccountCacheHelper.getInstance().getAccountList(context);
		// A null or empty account list leaves the inputs blank and useDc false.
		if(accounts != null && accounts.size() > 0){
			//默认获取cache中第一个用户信息
			String  userName = accounts.get(0).getUsername();
			String  dc = accounts.get(0).getUserDc();
			if(dc != null){
				inputView.setUsername(userName);
				// The placeholder is never sent: LoginClickListener uses dc instead while useDc is
				// true.
				inputView.setPassword("************");
				
				this.useDc = true;
				this.dc = dc;
			}else {
				inputView.setUsername(userName);
				inputView.setPassword("");
				this.useDc = false;	
			}
			DebugLog.log("userName:"+userName+"==="+"dc:"+(dc != null ? "******" : null));
			
		}
		// The dialog is shown from the constructor, so a caller can only set the callback after it
		// is visible; a button press before then finds no callback and does nothing.
		dialog.show();
	}

	public interface LoginCallback {
		public void login(int mode, String username, String password,
				boolean isDc);
	}

	public final void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	public final void setCallback(LoginCallback callback) {
		this.callback = callback;
	}

	public final void clearCallback() {
		this.callback = null;
	}

}
