/*
 * Lists UserBean entries as feedback-history rows, reusing row views. A recycled convertView
 * brings back its ViewHolder from its tag, while a new row is inflated and gets a fresh holder
 * tagged on.
 */
package com.zensavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sp.util.commonutils.ViewUtil;
import com.zensavia.bean.UserBean;

import java.util.ArrayList;

/**
 * 客服中心-》反馈记录adapter
 *****************************************/
public class HelpHistoryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<UserBean> userList;

	public HelpHistoryAdapter(Context context, ArrayList<UserBean> userList) {
		this.context = context;
		this.userList = userList;
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		class ViewHolder {
			TextView tv_help_item_time;
			TextView tv_help_item_user;
			TextView tv_help_item_question_type;
			TextView tv_help_item_user_question;
			TextView tv_help_item_cs_number;
			TextView tv_help_item_cs_response;
		}

		final ViewHolder holder;
		// Inflates only when there is no recycled view, and stores the holder in the tag so a
		// later call can recover it.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(ViewUtil.getId(context, "u9gc_help_history_item", "layout"), null);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}

	/**
	 * Appends to the list passed to the constructor, since the adapter keeps that same list
	 * object.
	 */
	public void addList(ArrayList<UserBean> userList) {
		this.userList.addAll(userList);
		notifyDataSetChanged();
	}

	public void clear() {
		// Empties the constructor's list, which the caller also holds.
		userList.clear();
		notifyDataSetChanged();
	}

}
