package com.fentenix.openid;

import android.content.Context;

import com.fentenix.pay.mobile.iapppaysecservice.utils.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the cached accounts, newest first: SharedPreferences "fentenix_account_cache", key
 * "accounts", a JSON array of {"username", "dc"}.
 */
public class AccountCacheHelper {
	private static final AccountCacheHelper instance = new AccountCacheHelper();

	public static AccountCacheHelper getInstance() {
		return instance;
	}

	/**
	 * @return the cached accounts, or null when there are none
	 */
	public ArrayList<AccountBean> getAccountList(Context context) {
		String json = context.getSharedPreferences("fentenix_account_cache", Context.MODE_PRIVATE)
				.getString("accounts", null);
		if (json == null) {
			return null;
		}
		ArrayList<AccountBean> list = new ArrayList<AccountBean>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				list.add(new AccountBean(item.getString("username"),
						item.isNull("dc") ? null : item.getString("dc")));
			}
		} catch (JSONException e) {
			DebugLog.log("account cache unreadable: " + e.getMessage());
			return null;
		}
		return list;
	}
}
