/*
 * Shows the user's recharge history as a pull-to-refresh list that is filled a page at a time from
 * HttpHelper. The intent extras give the token and pay parameters, the layout and views are bound
 * by resource name, and the first page is then requested. Each response goes through getdata's
 * callback, which shares pageNum, orderLast and isLoadMore with onRefresh and onLoadMore. Leaving
 * by the title back button opens RechargeListActivity with the same payParams and finishes this
 * screen.
 */
package com.zensavia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sp.util.commonutils.AndroidUtil;
import com.sp.util.commonutils.ViewUtil;
import com.sp.util.overwrite.OnAllClickListener;
import com.sp.util.refreshlistview.PullRefreshListView;
import com.sp.util.warnview.SPPopupWarn;
import com.zensavia.adapter.PayHistoryAdapter;
import com.zensavia.bean.PayHistoryBean;
import com.zensavia.bean.PayParamsBean;
import com.zensavia.enter.ZENSAVIA;
import com.zensavia.httphelper.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值历史
 */
public class RechargeHistoryActivity extends Activity implements PullRefreshListView.PullRefreshListViewListener{
    /**
     * Resource ids looked up by name at runtime; findView casts views by index 0–3, so the order
     * here must match those casts.
     */
    private int[] views;
    private ImageView iv_title_text;//title图片
    private Button btn_title_back;//返回按钮
    private TextView tv_recharge_history_no_data;

    private List<PayHistoryBean> myRechargeHistoryList = new ArrayList<>();//充值历史记录
    private List<PayHistoryBean> myRechargeAddList = new ArrayList<>();//充值更多记录
    private String type="all";//查询类型，all 所有
    private PullRefreshListView list_recharge_history;
    private PayHistoryAdapter payHistoryAdapter;
    /**
     * Paging cursor sent to the server as "last"; it is reset to empty on refresh.
     */
    private String orderLast="";//空为最新，否则为上一次数据最后一条order_sn
    /**
     * Page size sent to the server; getdata compares against a literal 5 to detect the last page,
     * so change both together.
     */
    private String lines="5";//数量
    private boolean isBack=false;//按back不加载数据
    private boolean isLoadMore=true;//是否还加载，没数据了则不加载

    private Context context;
    private PayParamsBean payParams;
    private String token;

    /**
     * Counts non-empty pages received so far; 0 means the first page has not arrived yet.
     */
    private int pageNum=0;//页码数

    /**
     * The extras are read before fillData because getdata sends token; setContentView must run
     * before findView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        payParams= (PayParamsBean) getIntent().getSerializableExtra("payParams");//充值参数
        token=getIntent().getStringExtra("token");
        setContentView(ViewUtil.getId(context, "u9gc_recharge_history", "layout"));
        findView();
        fillData();
        AndroidUtil.addActivity(this);
    }

    private void findView() {
        views = new int[]{
                ViewUtil.getId(context, "iv_title_text", "id"),
                ViewUtil.getId(context, "btn_title_back", "id"),
                ViewUtil.getId(context, "list_recharge_history", "id"),
                ViewUtil.getId(context, "tv_recharge_history_no_data", "id")
        };
        iv_title_text= (ImageView) findViewById(views[0]);
        btn_title_back= (Button) findViewById(views[1]);
        list_recharge_history= (PullRefreshListView) findViewById(views[2]);
        tv_recharge_history_no_data= (TextView) findViewById(views[3]);
        // Load-more starts enabled; getdata disables further loading through noMoreData once a
        // short or empty page arrives.
        list_recharge_history.setPullLoadEnable(true);//设置加载更多可用
        list_recharge_history.setPullRefreshListViewListener(this);
    }

    private void fillData() {
        iv_title_text.setImageResource(ViewUtil.getId(context, "u9gc_ic_img_title_text_recharge_history", "drawable"));
        // Returns to RechargeListActivity, passing payParams back so that screen can rebuild its
        // state, then finishes this one.
        btn_title_back.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
            @Override
            public void onClicked(View v) {
                SPPopupWarn.dismissSPLoadingDialog();
                Intent intentPay=new Intent();
                intentPay.setClass(context,RechargeListActivity.class);
                intentPay.putExtra("payParams",payParams);
                startActivity(intentPay);
                onKeyBack();
            }
        }));
        if (!isBack){
            getdata(orderLast);//加载数据
        }
    }

    /**
     * Asks for up to lines records after the cursor last, then either builds the adapter (first
     * page) or appends to it, and moves orderLast to the order_sn of the last record received.
     */
    private void getdata(final String last) {
        HttpHelper.getInstance().u9RechargeHistory(context, token, ZENSAVIA.APPID, type, last, lines, new HttpHelper.U9HttpCallback() {
            @Override
            public void onBack(JSONObject json) {
                Gson gson=new Gson();
                try {
                    JSONArray array=json.getJSONArray("data");
                    // An empty first response replaces the list with the no-history text.
                    if (array.length()==0&&pageNum==0){//长度为0，第一次，显示无数据
                        tv_recharge_history_no_data.setVisibility(View.VISIBLE);//显示无历史记录
                        list_recharge_history.setVisibility(View.GONE);//隐藏列表
                    }
                    if (array.length()!=0){//不为0 继续加载
                        if (pageNum==0){//加载第一次
                            // The first page creates a new adapter around a fresh list; later
                            // pages reuse that adapter.
                            myRechargeHistoryList = gson.fromJson(json.getJSONArray("data").toString(),new TypeToken<ArrayList<PayHistoryBean>>() {}.getType());
                            payHistoryAdapter = new PayHistoryAdapter(context, myRechargeHistoryList);
                            list_recharge_history.setAdapter(payHistoryAdapter);
                            // The list is non-empty here, so size()-1 is a valid index.
                            orderLast=myRechargeHistoryList.get(myRechargeHistoryList.size()-1).getOrder_sn();//获得最后一位order_sn
                        }else {//加载以后的
                            myRechargeAddList.clear();
                            myRechargeAddList = gson.fromJson(json.getJSONArray("data").toString(),new TypeToken<ArrayList<PayHistoryBean>>() {}.getType());
                            payHistoryAdapter.addList(myRechargeAddList);
                            orderLast=myRechargeAddList.get(myRechargeAddList.size()-1).getOrder_sn();//获得最后一位order_sn
                        }
                        // Runs only for non-empty pages, so pageNum is at least 1 when the checks
                        // below run.
                        pageNum++;//增加一页
                    }

                    // Because pageNum was already increased for any non-empty page, this branch
                    // only runs when the first response is empty.
                    if (array.length()<5&&pageNum==0){//第一次，没有数据可以加载
                        isLoadMore=false;//告知没有数据了
                        list_recharge_history.noMoreData();
                        onLoad();
                    }
                    if (array.length()==0&&pageNum!=0){//array为空，没有数据加载，返回刷新状态
                        isLoadMore=false;//告知没有数据了
                        list_recharge_history.noMoreData();
                        onLoad();
                    }
                    // For example, 3 rows on the first load set pageNum to 1 and stop paging,
                    // while exactly 5 rows keep paging on. A later empty page then matches both
                    // this check and the one above.
                    if (array.length()<5&&pageNum!=0){
                        isLoadMore=false;//告知没有数据了
                        list_recharge_history.noMoreData();
                        onLoad();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Marks the screen as leaving, then sets the exit animation and finishes it.
     */
    private void onKeyBack(){
        isBack=true;
        overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"),ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Calls onKeyBack for the back key and still passes the event on to the superclass.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            onKeyBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        SPPopupWarn.dismissSPLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        pageNum=0;
        isLoadMore=true;
        orderLast="";
        myRechargeHistoryList.clear();
        list_recharge_history.setPullLoadEnable(true);//设置加载更多可用
        getdata(orderLast);//加载数据
        // Runs right after the request is issued, so the refresh indicator stops without waiting
        // for the callback.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // Once a short page has cleared isLoadMore, no more requests are sent until onRefresh sets
        // it again.
        if(isLoadMore){//是加载数据
            getdata(orderLast);//加载数据
        }else {//不加载数据
            list_recharge_history.noData();
        }
        onLoad();
    }
    /**
     * Stops both the refresh and load-more indicators and sets the refresh label to "just now".
     */
    private void onLoad() {
        list_recharge_history.stopRefresh();
        list_recharge_history.stopLoadMore();
        list_recharge_history.setRefreshTime("刚刚");
    }
}
