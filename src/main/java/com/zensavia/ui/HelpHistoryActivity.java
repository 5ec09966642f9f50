/*
 * Shows the signed-in user's past help questions in a pull-to-refresh list, loading them from the
 * server one page at a time. fillData reads the first stored UserNowBean and then either sends the
 * user to login or asks for the first page. onRefresh and onLoadMore ask for further pages through
 * getdata. getdata's callback parses each item into a UserQuestionHistoryBean, builds the adapter
 * on the first page and appends to it afterwards, and moves the shared cursor lastID and counter
 * pageNum forward. isLoadMore stops further pages once a short page arrives, and isBack stops new
 * requests while the screen is closing.
 */
package com.zensavia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sp.util.commonutils.AndroidUtil;
import com.sp.util.commonutils.ViewUtil;
import com.sp.util.db.SQLiteEasyHelper;
import com.sp.util.overwrite.OnAllClickListener;
import com.sp.util.refreshlistview.PullRefreshListView;
import com.sp.util.warnview.SPPopupWarn;
import com.zensavia.adapter.UserQuestionHistoryAdapter;
import com.zensavia.bean.UserNowBean;
import com.zensavia.bean.UserQuestionHistoryBean;
import com.zensavia.enter.ZENSAVIA;
import com.zensavia.httphelper.HttpHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpHistoryActivity extends Activity implements PullRefreshListView.PullRefreshListViewListener{

	private Context context;
	/**
	 * Resource ids looked up by name in findView; indexes 0 to 4 follow the order of the
	 * findViewById calls below.
	 */
	private int[] views;
	private ImageView iv_title_text;
	private Button btn_title_back;
	private Button btn_title_history;
	private PullRefreshListView lt_help_history;
	private UserQuestionHistoryAdapter userQuestionHistoryAdapter;
	/**
	 * Backing list of the adapter built for the first page; onRefresh clears it so a refresh
	 * starts from an empty list.
	 */
	private ArrayList<UserQuestionHistoryBean> userQuestionList = new ArrayList<UserQuestionHistoryBean>();
	/**
	 * Scratch list for one later page, cleared before that page is parsed and then passed to the
	 * adapter's addList.
	 */
	private ArrayList<UserQuestionHistoryBean> userQuestionAddList = new ArrayList<UserQuestionHistoryBean>();
	private UserNowBean user;
	/**
	 * Id of the last item received, sent as the paging cursor; empty means the first page.
	 */
	private String lastID = "";
	/**
	 * Page size, sent to the server as a string; the callback's length checks compare against the
	 * same 5.
	 */
	private String lines = "5";
	private boolean isBack = false;
	private boolean isLoadMore = true;
	/**
	 * Count of non-empty pages received since the last refresh; 0 selects the first-page branches
	 * in the callback.
	 */
	private int pageNum = 0;
	private TextView tv_help_history_no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The layout is found by name through ViewUtil, as are every id, drawable and anim on this
		// screen.
		setContentView(LayoutInflater.from(context).inflate(
				ViewUtil.getId(context, "u9gc_help_history", "layout"), null));
		findView();
		fillData();
		AndroidUtil.addActivity(this);
	}
	
	/**
	 *找组件 
	 */
	private void findView() {
		views = new int[]{
				ViewUtil.getId(context, "iv_title_text", "id"),
				ViewUtil.getId(context, "btn_title_back", "id"),
				ViewUtil.getId(context, "btn_title_history", "id"),
				ViewUtil.getId(context, "u9gc_lt_help_history", "id"),
				ViewUtil.getId(context, "tv_help_history_no_data", "id")
		};
		iv_title_text = (ImageView) findViewById(views[0]);
		btn_title_back = (Button) findViewById(views[1]);
		btn_title_history = (Button) findViewById(views[2]);
		// Hidden here; only the back button of the title bar is used.
		btn_title_history.setVisibility(View.GONE);
		lt_help_history = (PullRefreshListView) findViewById(views[3]);
		lt_help_history.setPullLoadEnable(true);
		// This activity receives the list's onRefresh and onLoadMore calls.
		lt_help_history.setPullRefreshListViewListener(this);
		tv_help_history_no_data = (TextView) findViewById(views[4]);
	}
	
	/**
	 * 业务逻辑
	 */
	private void fillData() {
		iv_title_text.setImageResource(ViewUtil.getId(context, "u9gc_ic_img_title_text_help_history", "drawable"));
		try {
			// The query runs twice: the first call only checks for a null result, and the second
			// takes its first row as the current user.
			if(SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class, null, null) !=null){
				user = (UserNowBean) SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class, null, null).get(0);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		// A user with no token counts as signed out, so the screen shows a toast, opens login and
		// finishes without asking for data.
		if(user !=null && !TextUtils.isEmpty(user.getToken())){
			//获取得到数据
			btn_title_back.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked(){
				@Override
				public void onClicked(View v) {
					startActivity(new Intent(context, HelpActivity.class));
					// HelpActivity is started before onKeyBack finishes this screen, so the back
					// button leads to the help screen.
					onKeyBack();
				}
			}));
			// lastID is still empty here, so this asks for the first page.
			getdata(lastID);
		}else{
			SPPopupWarn.showSPToast(context, "您还未登录账户，请先登录！", Toast.LENGTH_LONG);
			startActivity(new Intent(context, LoginActivity.class));
			finish();
		}
	}
	
	/**
	 * 请求历史问题列表
	 */
	private void getdata(String last){
		// No new request is sent once onKeyBack has set isBack.
		if(!isBack){
			// Sends the app id, the user id, the cursor lastID and the page size lines; the reply
			// is handled in onBack.
			HttpHelper.getInstance().u9GetUserQuestionHistory(context, ZENSAVIA.APPID, user.getUserId(), lastID, lines, new HttpHelper.U9HttpCallback() {
				
				@Override
				public void onBack(JSONObject jsonObject) {
					try {
						int code = jsonObject.getInt("code");
						if(code == 0){
							JSONArray data = jsonObject.getJSONArray("data");
							// An empty first page replaces the list with the no-data text.
							if(data.length() == 0 && pageNum == 0){
								tv_help_history_no_data.setVisibility(View.VISIBLE);
								lt_help_history.setVisibility(View.GONE);
							}
							if(data.length() != 0){
								userQuestionAddList.clear();
								for (int i=0; i<data.length(); i++) {
									UserQuestionHistoryBean uqb = new UserQuestionHistoryBean();
									JSONObject jb = data.getJSONObject(i);
									uqb.setCreatetime(jb.getString("createtime"));
									uqb.setId(jb.getString("id"));
									uqb.setType(jb.getString("type"));
									uqb.setIs_reply(Integer.parseInt(jb.getString("is_reply")));
									uqb.setComment(jb.getString("comment"));
									// Each image entry adds its uri and each reply adds its
									// comment, so both become string arrays in the order the
									// server sent them.
									int imageSize = jb.getJSONArray("imglist").length();
									String[] imglist = new String[imageSize];
									for (int j = 0; j < imglist.length; j++) {
										imglist[j] = jb.getJSONArray("imglist").getJSONObject(j).getString("uri");
									}
									uqb.setImglist(imglist);
									int replySize = jb.getJSONArray("replylist").length();
									String[] replylist = new String[replySize];
									for (int j = 0; j < replylist.length; j++) {
										replylist[j] = jb.getJSONArray("replylist").getJSONObject(j).getString("comment");
									}
									uqb.setReplylist(replylist);
									// Items from the first page go straight into the adapter's
									// backing list; items from later pages go into the scratch
									// list.
									if(pageNum == 0){
										userQuestionList.add(uqb);
									}else{
										userQuestionAddList.add(uqb);
									}
								}
								if(pageNum == 0){
									userQuestionHistoryAdapter = new UserQuestionHistoryAdapter(context, userQuestionList);
									lt_help_history.setAdapter(userQuestionHistoryAdapter);
									// The last item's id becomes the cursor: if a page ends with
									// id 42, the next onLoadMore sends lastID 42.
									lastID = userQuestionList.get(userQuestionList.size()-1).getId();
								}else{
									lastID = userQuestionAddList.get(userQuestionAddList.size()-1).getId();
									userQuestionHistoryAdapter.addList(userQuestionAddList);
								}
								pageNum++;
							}
							// These checks run after pageNum++. A first page of 3 items makes
							// pageNum 1, so the last check below ends paging, not this one. Any page
							// shorter than 5 stops further loads.
							if(data.length()<5 && pageNum==0){
								isLoadMore = false;
								lt_help_history.noMoreData();
								onLoad();
							}
							if(data.length()==0 && pageNum!=0){
								isLoadMore = false;
								lt_help_history.noMoreData();
								onLoad();
							}
							if(data.length()<5 && pageNum!=0){
								isLoadMore = false;
								lt_help_history.noMoreData();
								onLoad();
							}
						}else{
							// A nonzero code shows the server's message and leaves the lists, the
							// cursor and pageNum unchanged.
							SPPopupWarn.showSPToast(context, jsonObject.getString("message"), Toast.LENGTH_LONG);
						}
					} catch (JSONException e) {
						// A missing or mistyped field ends the parsing of this page here, before
						// pageNum and lastID are updated.
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	private void onKeyBack() {
		// Set before finish so any later getdata call sends nothing.
		isBack =true;
		overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"),
		ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key goes through onKeyBack, so isBack is set and the custom animation is
			// used; the event still reaches super.
			onKeyBack();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Closes the shared loading dialog so it does not outlive this screen.
		SPPopupWarn.dismissSPLoadingDialog();
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Resets paging to the first page: pageNum 0, an empty cursor and loading allowed again.
		pageNum = 0;
		isLoadMore = true;
		lastID = "";
		userQuestionList.clear();
		lt_help_history.setPullLoadEnable(true);
		getdata(lastID);
		// onLoad runs as soon as getdata returns, not from the response callback.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Once a short page has set isLoadMore to false, pulling only shows the list's no-data
		// state.
		if(isLoadMore){
			getdata(lastID);
		}else{
			lt_help_history.noData();
		}
		onLoad();
	}
	
	/**
	 * 停止加载数据
	 */
	private void onLoad(){
		// Stops both indicators and sets the refresh-time label to "just now".
		lt_help_history.stopRefresh();
		lt_help_history.stopLoadMore();
		lt_help_history.setRefreshTime("刚刚");
	}
}
