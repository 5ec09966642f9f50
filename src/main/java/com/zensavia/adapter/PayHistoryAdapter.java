/*
 * Renders recharge records, showing each one's order number, pay time, amount and a result label.
 * The label's text and color come from the record's numeric status code. Resource ids are looked
 * up again on every getView call, each row is inflated fresh, and even positions are shaded.
 */
package com.zensavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sp.util.commonutils.ViewUtil;
import com.zensavia.bean.PayHistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录展示适配器
 */
public class PayHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<PayHistoryBean> payHistoryList;

    public PayHistoryAdapter(Context context, List<PayHistoryBean> myRechargeHistoryList) {
        this.context = context;
        // The cast requires an ArrayList; any other List implementation throws ClassCastException.
        this.payHistoryList = (ArrayList<PayHistoryBean>) myRechargeHistoryList;
    }

    @Override
    public int getCount() {
        return payHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return payHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rebuilt on each call: slot 0 is the row layout and slots 1–4 are the four text fields.
        int[] viewIds = new int[5];
        viewIds[0] = ViewUtil.getId(context, "u9gc_recharge_history_item", "layout");
        viewIds[1] = ViewUtil.getId(context, "tv_recharge_history_order_number", "id");
        viewIds[2] = ViewUtil.getId(context, "tv_recharge_history_time", "id");
        viewIds[3] = ViewUtil.getId(context, "tv_recharge_history_amount", "id");
        viewIds[4] = ViewUtil.getId(context, "tv_recharge_history_result", "id");

        class ViewHolder {
            TextView tv_recharge_history_order_number;
            TextView tv_recharge_history_time;
            TextView tv_recharge_history_amount;
            TextView tv_recharge_history_result;
        }
        ViewHolder holder = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(viewIds[0], null);

        holder.tv_recharge_history_order_number = (TextView) view.findViewById(viewIds[1]); // 充值单号
        holder.tv_recharge_history_time = (TextView) view.findViewById(viewIds[2]); // 充值时间
        holder.tv_recharge_history_amount = (TextView) view.findViewById(viewIds[3]); // 充值金额（元）
        holder.tv_recharge_history_result = (TextView) view.findViewById(viewIds[4]); // 充值结果
        holder.tv_recharge_history_order_number.setText(payHistoryList.get(position).getOrder_sn());
        holder.tv_recharge_history_time.setText(payHistoryList.get(position).getPay_time());
        holder.tv_recharge_history_amount.setText(payHistoryList.get(position).getAmount());

        // Status 0 is shown as a cancelled order, 1 as shipping, 2 as a successful transaction, 3
        // as a failed payment, and any other value as a generic failure.
        int state = payHistoryList.get(position).getStatus();
        switch (state) {
            // Status 0 shows "cancel order" in the failure color.
            case 0:
                holder.tv_recharge_history_result
                        .setTextColor(context.getResources().getColor(ViewUtil.getId(context, "u9gc_color_recharge_faild_color", "color")));
                holder.tv_recharge_history_result.setText("取消订单");
                break;
            // Status 1, still shipping, also uses the failure color.
            case 1:
                holder.tv_recharge_history_result
                        .setTextColor(context.getResources().getColor(ViewUtil.getId(context, "u9gc_color_recharge_faild_color", "color")));
                holder.tv_recharge_history_result.setText("发货中...");
                break;
            // Status 2 is the only case that uses the success color.
            case 2:
                holder.tv_recharge_history_result
                        .setTextColor(context.getResources().getColor(ViewUtil.getId(context, "u9gc_color_recharge_succeed_color", "color")));
                holder.tv_recharge_history_result.setText("交易成功");
                break;
            // Status 3 shows "payment failed" in the failure color.
            case 3:
                holder.tv_recharge_history_result
                        .setTextColor(context.getResources().getColor(ViewUtil.getId(context, "u9gc_color_recharge_faild_color", "color")));
                holder.tv_recharge_history_result.setText("支付失败");
                break;

            // Any other code, for example 4 or -1, shows the plain "failed" label.
            default:
                holder.tv_recharge_history_result
                        .setTextColor(context.getResources().getColor(ViewUtil.getId(context, "u9gc_color_recharge_faild_color", "color")));
                holder.tv_recharge_history_result.setText("失败");
                break;
        }

        // Even positions (0, 2, 4…) get the shaded background.
        if (position % 2 == 0) {
            view.setBackgroundResource(ViewUtil.getId(context, "u9gc_bg_usercenter_info", "drawable"));
        }
        return view;
    }

    public void addList(List<PayHistoryBean> myRechargeHistoryList) {
        // Appends to the constructor's list, then redraws.
        payHistoryList.addAll(myRechargeHistoryList);
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the list shared with the caller, then redraws.
        payHistoryList.clear();
        notifyDataSetChanged();
    }
}
