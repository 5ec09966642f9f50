/*
 * Backs a list of remembered login accounts, where each row shows a user name and a delete button.
 * Pressing delete opens a confirmation dialog, and only its right button removes the account,
 * first from the local database and then from the list. The list is a static field, so each new
 * adapter replaces the list every instance reads.
 */
package com.zensavia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sp.util.commonutils.ViewUtil;
import com.sp.util.db.SQLiteEasyHelper;
import com.zensavia.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

public class AccountRemberLoginAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Shared by all instances: the last constructor call decides which list getCount, getView and
	 * remove operate on.
	 */
	protected static List<UserBean> usersList;

	public AccountRemberLoginAdapter(Context context, List<UserBean> users) {
		this.context = context;
		usersList = users;
	}

	@Override
	public int getCount() {
		return usersList.size();
	}

	@Override
	public Object getItem(int position) {
		return usersList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		class ViewHolder {
			TextView tvUserName;
			ImageButton imgDelete;
		}
		ViewHolder holder = new ViewHolder();
		// A new row is inflated on every call and convertView is ignored, so no state carries over
		// between rows.
		View view = LayoutInflater.from(context).inflate(ViewUtil.getId(context, "u9gc_account_rember_list_item", "layout"), null);
		// Odd positions (1, 3, 5…) get the alternate background, which stripes the list.
		if (position % 2 != 0) {
			view.setBackgroundResource(ViewUtil.getId(context, "u9gc_list_bg_rember_account_difference", "drawable"));
		}
		holder.tvUserName = (TextView) view.findViewById(ViewUtil.getId(context, "u9gc_account_name", "id"));
		holder.imgDelete = (ImageButton) view.findViewById(ViewUtil.getId(context, "u9gc_delete_remember_account", "id"));
		holder.imgDelete.setTag(position);
		// The tag was just set to position, so deleteTag equals position, for example 2 for the
		// third row.
		final int deleteTag = (Integer) holder.imgDelete.getTag();
		holder.imgDelete.setFocusable(false);
		holder.imgDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remove(deleteTag);
			}
		});
		// The name is prefixed with four spaces, which indents it inside the row.
		holder.tvUserName.setText("    " +usersList.get(position).getUserName());
		
		/* IMEI登录的账号不显示删除键，不可删除 */
		if (usersList.get(position).isIMEILogin()) {
			holder.imgDelete.setVisibility(View.GONE);
		}
		return view;
	}

	public void addList(final ArrayList<UserBean> user) {
		usersList.addAll(user);
		notifyDataSetChanged();
	}

	/**
	 * Shows the confirmation only; the entry at deleteTag is removed later by the right-hand
	 * button.
	 */
	public void remove(int deleteTag) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		final Window window = dlg.getWindow();
		// The custom layout is set after show(), and it replaces the dialog's default content.
		window.setContentView(ViewUtil.getId(context, "sp_alert_dialog_layout", "layout"));
		// 隐藏提示框的标题
		((TextView) window.findViewById(ViewUtil.getId(context, "tv_sp_alert_title", "id"))).setVisibility(View.GONE);
		((TextView) window.findViewById(ViewUtil.getId(context, "tv_sp_alert_message", "id"))).setText("确定将账号从记录列表删除吗？");
		LinearLayout ll_sp_alert_left_btn = (LinearLayout) window.findViewById(ViewUtil.getId(context, "ll_sp_alert_left_btn", "id"));
		LinearLayout ll_sp_alert_right_btn = (LinearLayout) window.findViewById(ViewUtil.getId(context, "ll_sp_alert_right_btn", "id"));
		ll_sp_alert_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		ll_sp_alert_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The database row goes first, matched on its userId column, and then the list
				// entry at the same index.
				String[] deleteUserID = { usersList.get(deleteTag).getUserId().toString() };
				SQLiteEasyHelper.getInstance().deleteEDB(UserBean.class, "userId", deleteUserID);
				usersList.remove(deleteTag);
				dlg.dismiss();
				// Makes the list redraw so rows and their captured indexes match the shortened
				// list.
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Empties the shared list without touching the database.
	 */
	public void clear() {
		usersList.clear();
		notifyDataSetChanged();
	}

}
