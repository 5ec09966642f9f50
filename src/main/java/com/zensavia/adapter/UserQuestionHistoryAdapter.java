/*
 * Lists a user's feedback submissions, each with its time, a type label, the comment, up to two
 * screenshots and a block of support replies. A submission with no replies shows a pending notice
 * instead. Each getView call resolves resource ids, inflates a new row and builds one reply
 * sub-view per reply into that row. Screenshots load asynchronously through the shared image
 * loader using options built in the constructor.
 */
package com.zensavia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sp.util.commonutils.ViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zensavia.bean.UserQuestionHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class UserQuestionHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<UserQuestionHistoryBean> userQuestionList;
	ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	public UserQuestionHistoryAdapter(Context context, List<UserQuestionHistoryBean> userQuestionList) {
		this.context = context;
		// The cast requires an ArrayList; any other List type throws ClassCastException.
		this.userQuestionList = (ArrayList<UserQuestionHistoryBean>) userQuestionList;
		// Empty or failed screenshot URIs show the load_default drawable. The rest of the options
		// match the icon settings used for games.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(ViewUtil.getId(context, "u9gc_load_default", "drawable"))
				.showImageOnFail(ViewUtil.getId(context, "u9gc_load_default", "drawable")).resetViewBeforeLoading().cacheOnDisc().cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public int getCount() {
		return userQuestionList.size();
	}

	@Override
	public Object getItem(int position) {
		return userQuestionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		class ViewHolder {
			TextView tv_help_item_time;
			TextView tv_help_item_question_type;
			TextView tv_help_item_user_question;
			ImageView iv_help_item_user_screenshot1;
			ImageView iv_help_item_user_screenshot2;
			LinearLayout ll_help_response;
		}

		final ViewHolder holder = new ViewHolder();
		// Slot 0 is the row layout and slots 1–6 are the views it contains, looked up again on
		// every call.
		final int[] viewIds = new int[7];
		viewIds[0] = ViewUtil.getId(context, "u9gc_help_history_item", "layout");
		viewIds[1] = ViewUtil.getId(context, "tv_help_item_time", "id");
		viewIds[2] = ViewUtil.getId(context, "tv_help_item_question_type", "id");
		viewIds[3] = ViewUtil.getId(context, "tv_help_item_user_question", "id");
		viewIds[4] = ViewUtil.getId(context, "iv_help_item_user_screenshot1", "id");
		viewIds[5] = ViewUtil.getId(context, "iv_help_item_user_screenshot2", "id");
		viewIds[6] = ViewUtil.getId(context, "ll_help_response", "id");

		View view = LayoutInflater.from(context).inflate(viewIds[0], null);
		holder.tv_help_item_time = (TextView) view.findViewById(viewIds[1]); // 反馈时间
		holder.tv_help_item_question_type = (TextView) view.findViewById(viewIds[2]); // 反馈类型
		holder.tv_help_item_user_question = (TextView) view.findViewById(viewIds[3]); // 用户反馈内容
		holder.iv_help_item_user_screenshot1 = (ImageView) view.findViewById(viewIds[4]); // 用户反馈截图1
		holder.iv_help_item_user_screenshot2 = (ImageView) view.findViewById(viewIds[5]); // 用户反馈截图2
		holder.ll_help_response = (LinearLayout) view.findViewById(viewIds[6]); // 客服列表
		view.setTag(holder);

		holder.tv_help_item_time.setText(userQuestionList.get(position).getCreatetime());
		String StrQuestionType = "";
		// The type is a string parsed as an int, so a non-numeric value throws
		// NumberFormatException. Codes 1, 2 and 3 become the game, recharge and Bug labels; any
		// other number, for example "4", leaves the label empty.
		switch (Integer.parseInt(userQuestionList.get(position).getType())) {
		case 1:
			StrQuestionType = "【游戏】";
			break;
		case 2:
			StrQuestionType = "【充值】";
			break;
		case 3:
			StrQuestionType = "【Bug】";
			break;
		}
		holder.tv_help_item_question_type.setText(StrQuestionType);
		holder.tv_help_item_user_question.setText(userQuestionList.get(position).getComment());

		// Two images show both views, one shows only the first, and none hides both. A count above
		// 2 matches no branch, so the views keep their layout visibility.
		final int imgListNumber = userQuestionList.get(position).getImglist().length;
		if (imgListNumber == 2) {

			holder.iv_help_item_user_screenshot1.setVisibility(View.VISIBLE);
			holder.iv_help_item_user_screenshot2.setVisibility(View.VISIBLE);

			// 加载用户反馈的第二张截图
			imageLoader.displayImage(userQuestionList.get(position).getImglist()[1], holder.iv_help_item_user_screenshot2, options);
			// 加载用户反馈的第一张截图
			imageLoader.displayImage(userQuestionList.get(position).getImglist()[0], holder.iv_help_item_user_screenshot1, options);

		} else if (imgListNumber == 1) {

			holder.iv_help_item_user_screenshot1.setVisibility(View.VISIBLE);
			holder.iv_help_item_user_screenshot2.setVisibility(View.GONE);
			// 加载用户反馈的第一张截图
			imageLoader.displayImage(userQuestionList.get(position).getImglist()[0], holder.iv_help_item_user_screenshot1, options);

		} else if (imgListNumber == 0) {
			holder.iv_help_item_user_screenshot1.setVisibility(View.GONE);
			holder.iv_help_item_user_screenshot2.setVisibility(View.GONE);
		}

		// Value 2 shows every entry of replylist; any other value shows a single notice that the
		// feedback is being processed.
		if (userQuestionList.get(position).getIs_reply() == 2) {
			for (int i = 0; i < userQuestionList.get(position).replylist.length; i++) {
				View replyView = LayoutInflater.from(context).inflate(ViewUtil.getId(context, "u9gc_help_history_item_reply_item", "layout"), null);
				TextView tv = (TextView) replyView.findViewById(ViewUtil.getId(context, "tv_help_item_cs_response", "id"));
				// Each reply is shown through its toString().
				tv.setText(userQuestionList.get(position).replylist[i].toString());
				// The row was inflated fresh, so the reply container starts without earlier
				// replies and nothing is duplicated when the row is redrawn.
				holder.ll_help_response.addView(replyView);
			}
		} else {
			// Builds one pending-notice entry using the same reply layout.
			View replyView = LayoutInflater.from(context).inflate(ViewUtil.getId(context, "u9gc_help_history_item_reply_item", "layout"), null);
			TextView tv = (TextView) replyView.findViewById(ViewUtil.getId(context, "tv_help_item_cs_response", "id"));
			tv.setText("反馈成功，正在处理，请耐心等待...");
			holder.ll_help_response.addView(replyView);
		}
		return view;
	}

	public void addList(List<UserQuestionHistoryBean> userQuestionList) {
		// Appends to the constructor's list, then redraws.
		this.userQuestionList.addAll(userQuestionList);
		notifyDataSetChanged();
	}

	public void clear() {
		// Empties the list shared with the caller, then redraws.
		userQuestionList.clear();
		notifyDataSetChanged();
	}

}
