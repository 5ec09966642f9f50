package examples;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.fentenix.ui.dialog.LoginDialog;
import com.fentenix.ui.dialog.RegisterDialog;

import org.json.JSONArray;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Opens the login dialog as a caller would. 登录 hands the name and password to the callback;
 * 注册 switches to the register dialog. After a login by password it plays the pay SDK's part and caches the
 * account with a credential (dc), so that the next run opens with it filled in.
 */
public class LoginDialogExample {
	private static final String TAG = "LoginDialogExample";

	public static void run(final Activity activity) {
		final LoginDialog login = new LoginDialog(activity, false);
		login.setCallback(new LoginDialog.LoginCallback() {
			@Override
			public void login(int mode, String username, String password, boolean isDc) {
				Log.i(TAG, "login(" + mode + ", " + username + ", " + password + ", " + isDc + ")");
				login.dismiss();
				if (mode == 0 && !isDc) {
					String accounts = new JSONArray(List.of(Map.of("username", username, "dc", UUID.randomUUID().toString()))).toString();
					activity.getSharedPreferences("fentenix_account_cache", Context.MODE_PRIVATE).edit().putString("accounts", accounts).apply();
				}
				if (mode == 1) {
					final RegisterDialog register = new RegisterDialog(activity, false, false);
					register.setCallback(new RegisterDialog.RegisterCallback() {
						@Override
						public void register(boolean confirm, String username, String password) {
							Log.i(TAG, "register(" + confirm + ", " + username + ", " + password + ")");
							register.dismiss();
						}
					});
				}
			}
		});
	}
}
