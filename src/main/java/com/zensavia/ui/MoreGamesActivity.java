/*
 * Shows the list of games returned by the server for the logged-in user. onCreate reads the stored
 * current-user record from the local database. If there is no record, or the record has no token,
 * it prompts for login, opens LoginActivity and finishes. Otherwise findView looks up the views by
 * resource name, and fillData sets the title and back button and, unless the screen is already
 * leaving, calls getdata. getdata's callback parses the response with Gson and binds the result to
 * the list through MoreGamesAdapter.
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
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sp.util.commonutils.AndroidUtil;
import com.sp.util.commonutils.ViewUtil;
import com.sp.util.db.SQLiteEasyHelper;
import com.sp.util.overwrite.OnAllClickListener;
import com.sp.util.warnview.SPPopupWarn;
import com.zensavia.adapter.MoreGamesAdapter;
import com.zensavia.bean.MoreGamesBean;
import com.zensavia.bean.UserNowBean;
import com.zensavia.httphelper.HttpHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreGamesActivity extends Activity {
    private Context context;
    /**
     * Resource ids looked up by name at runtime, indexed as the trailing comments in findView
     * show; findView must fill this before fillData uses the views.
     */
    private int[] views;
    private ImageView iv_title_text;
    private Button btn_title_back;
    private ListView lvMoreGames;
    private MoreGamesAdapter adpMoreGames;
    /**
     * Set by onKeyBack once the screen starts leaving; fillData skips the network request while it
     * is true.
     */
    private boolean isBack = false;
    /**
     * The first stored UserNowBean row; its token is sent with the more-games request.
     */
    private UserNowBean user;
    /**
     * Stays null until a response parses, and the adapter is only built when it is non-null.
     */
    private ArrayList<MoreGamesBean> moreGamesList = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        View mView = LayoutInflater.from(context).inflate(
                ViewUtil.getId(context, "u9gc_more_games", "layout"),
                null);
        setContentView(mView);
        try {
            // A null query result means no current-user record is stored. Reflection errors from
            // the helper are only printed, which leaves user null so the token check below still
            // sends the user to login.
            if (SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class, null, null) == null) {
                SPPopupWarn.showSPToast(context, "您还未登录账户，请先登录！", Toast.LENGTH_LONG);
                startActivity(new Intent(context, LoginActivity.class));
                finish();
                return;
            } else {
                // Queries again and takes the first row as the current user.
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
        // Covers both a query that failed inside the try block, which leaves user null, and a
        // stored record whose token is empty.
        if (user == null || TextUtils.isEmpty(user.getToken())) {
            SPPopupWarn.showSPToast(context, "您还未登录账户，请先登录！", Toast.LENGTH_LONG);
            startActivity(new Intent(context, LoginActivity.class));
            finish();
            return;
        }
        findView();
        fillData();
        // Reached only after both login checks pass, so screens that bail out to LoginActivity are
        // never registered with AndroidUtil.
        AndroidUtil.addActivity(this);
    }

    /**
     * 绑定控件
     */
    private void findView() {
        views = new int[]{
                ViewUtil.getId(context, "iv_title_text", "id"),//0
                ViewUtil.getId(context, "btn_title_back", "id"),//1
                ViewUtil.getId(context, "list_more_games", "id"),//2
        };
        iv_title_text = ((ImageView) findViewById(views[0]));
        btn_title_back = ((Button) findViewById(views[1]));
        lvMoreGames = (ListView) findViewById(views[2]);
    }

    /**
     * 填充值
     */
    private void fillData() {
        iv_title_text.setImageResource(ViewUtil.getId(context, "u9gc_ic_img_title_text_more_game", "drawable"));
        // The back button dismisses any loading dialog, opens UserCenterActivity and then finishes
        // this screen through onKeyBack.
        btn_title_back.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
            @Override
            public void onClicked(View view) {
                SPPopupWarn.dismissSPLoadingDialog();
                Intent intentUsercenter = new Intent();
                intentUsercenter.setClass(context, UserCenterActivity.class);
                startActivity(intentUsercenter);
                onKeyBack();
            }
        }));
        if (!isBack) {
            getdata();
        }
    }

    private void getdata() {
        // The request is authenticated with the stored token, and the callback receives the whole
        // response envelope.
        HttpHelper.getInstance().u9GetMoreGames(context, user.getToken(), new HttpHelper.U9HttpCallback() {
            @Override
            public void onBack(JSONObject envolpeJson) {
                Gson gson = new Gson();
                try {
                    // The "data" array is turned back into text so Gson can map it, and the
                    // TypeToken keeps the MoreGamesBean element type. If "data" is missing or
                    // malformed, the exception is printed and moreGamesList keeps its old value,
                    // which is null on first load, so no adapter is set.
                    moreGamesList = gson.fromJson(
                            envolpeJson.getJSONArray("data").toString(), new TypeToken<ArrayList<MoreGamesBean>>() {
                            }.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (moreGamesList != null) {
                    adpMoreGames = new MoreGamesAdapter(context, moreGamesList);
                    lvMoreGames.setAdapter(adpMoreGames);
                }
            }
        });
    }

    /**
     * Marks the screen as leaving, applies the enter/exit transition and finishes.
     */
    private void onKeyBack() {
        isBack = true;
        overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"), ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onKeyBack before the default handling runs.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onKeyBack();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Closes any loading dialog so it does not stay on screen after the activity is gone.
        SPPopupWarn.dismissSPLoadingDialog();
        super.onDestroy();
    }
}
