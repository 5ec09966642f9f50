/*
 * Shows question-and-answer pairs read from a JSON array, where each element is an object holding
 * strings under "q" and "a". Rows are inflated fresh on every getView call and read straight from
 * the array, and even positions get a shaded background.
 */
package com.zensavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sp.util.commonutils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonQuestionHelpAdapter extends BaseAdapter {

	private Context context;
	JSONArray jsonArray;

	public CommonQuestionHelpAdapter(Context context, JSONArray jsonArray) {
		this.context = context;
		this.jsonArray = jsonArray;
	}

	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the element's JSONObject, or falls back to the Integer position when that
		// element is not an object.
		JSONObject jsonObject = null;
		try {
			jsonObject = jsonArray.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
			return position;
		}

		return jsonObject;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		class ViewHolder {
			TextView tv_common_question;
			TextView tv_common_question_answer;
		}

		ViewHolder holder = new ViewHolder();
		View view = LayoutInflater.from(context).inflate(ViewUtil.getId(context, "u9gc_common_question_help_item", "layout"), null);
		// Even positions (0, 2, 4…) get the shaded background.
		if (position % 2 == 0) {
			view.setBackgroundResource(ViewUtil.getId(context, "u9gc_bg_common_question", "drawable"));
		}
		holder.tv_common_question = (TextView) view.findViewById(ViewUtil.getId(context, "tv_common_question", "id"));
		holder.tv_common_question_answer = (TextView) view.findViewById(ViewUtil.getId(context, "tv_common_question_answer", "id"));

		// If "q" is missing, the exception skips the answer as well, so both fields keep their
		// layout defaults.
		try {
			holder.tv_common_question.setText(jsonArray.getJSONObject(position).getString("q"));
			holder.tv_common_question_answer.setText(jsonArray.getJSONObject(position).getString("a"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return view;
	}

	/**
	 * Only triggers a redraw; the JSON array is left as it was.
	 */
	public void addList(ArrayList<List<String>> list) {
		notifyDataSetChanged();
	}

	public void clear() {
		// Only triggers a redraw; the JSON array is not emptied.
		notifyDataSetChanged();
	}
}
