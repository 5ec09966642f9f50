/*
 * Shows the support QQ number and phone, and lets the user pick a question category before opening
 * HelpContactUpActivity. The contact data arrives through the static bundle field, which the
 * caller sets before launch, and is written into two text views during onCreate. Each of the three
 * category buttons stores a type code in HelpContactUpActivity.questionType and then starts that
 * activity, so the code is already in place when the next screen reads it. Back, by button or key,
 * returns to UserCenterActivity.
 */
package com.zensavia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sp.util.commonutils.AndroidUtil;
import com.sp.util.commonutils.ViewUtil;
import com.sp.util.overwrite.OnAllClickListener;
import com.sp.util.warnview.SPPopupWarn;

public class HelpContactChoiceActivity extends Activity {

    private int[] views;
    private ImageView iv_title_text;
    private Button btn_title_back;
    private Button btn_help_contact_choice_game_problem;
    private Button btn_help_contact_choice_pay_problem;
    private Button btn_help_contact_choice_bug_submit;
    private TextView tx_cs_qq_number;
    private TextView tx_cs_phone_num;
    private Context context;

    /**
     * Static hand-off from HelpActivity holding the string keys qq and phone. fillData reads from
     * it, so it must be non-null before this activity is created, and it keeps its last value
     * after this screen closes.
     */
    public static Bundle bundle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = HelpContactChoiceActivity.this;
        setContentView(LayoutInflater.from(context).inflate(
                ViewUtil.getId(context, "u9gc_help_contact_choice", "layout"), null));
        findView();
        fillData();
        AndroidUtil.addActivity(this);
    }

    private void findView() {
        // The order of this array fixes the indexes read below: 0 title image, 1 back, 2 to 4 the
        // category buttons, 5 QQ text, 6 phone text.
        views = new int[]{
                ViewUtil.getId(context, "iv_title_text", "id"),
                ViewUtil.getId(context, "btn_title_back", "id"),
                ViewUtil.getId(context, "u9gc_btn_help_contact_choice_game_problem", "id"),
                ViewUtil.getId(context, "u9gc_btn_help_contact_choice_pay_problem", "id"),
                ViewUtil.getId(context, "u9gc_btn_help_contact_choice_bug_submit", "id"),
                ViewUtil.getId(context, "u9gc_tx_cs_qq_number", "id"),
                ViewUtil.getId(context, "u9gc_tx_cs_phone_num", "id"),
        };
        iv_title_text = (ImageView) findViewById(views[0]);
        btn_title_back = (Button) findViewById(views[1]);
        btn_help_contact_choice_game_problem = (Button) findViewById(views[2]);
        btn_help_contact_choice_pay_problem = (Button) findViewById(views[3]);
        btn_help_contact_choice_bug_submit = (Button) findViewById(views[4]);
        tx_cs_qq_number = (TextView) findViewById(views[5]);
        tx_cs_phone_num = (TextView) findViewById(views[6]);


        /**返回*/
        btn_title_back.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
            @Override
            public void onClicked(View v) {
                onKeyBack();
            }
        }));
        /**游戏帮助*/
        btn_help_contact_choice_game_problem.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
            @Override
            public void onClicked(View v) {
                // The codes are 1 for this game-problem button, 2 for payment and 3 for a bug
                // report. Each is set before the activity starts so the next screen sees the
                // chosen type.
                HelpContactUpActivity.questionType = "1";
                startHelpContactUpActivity();
            }
        }));
        /**支付帮助*/
        btn_help_contact_choice_pay_problem.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
            @Override
            public void onClicked(View v) {
                HelpContactUpActivity.questionType = "2";
                startHelpContactUpActivity();
            }
        }));
        /**提交bug*/
        btn_help_contact_choice_bug_submit.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
            @Override
            public void onClicked(View v) {
                HelpContactUpActivity.questionType = "3";
                startHelpContactUpActivity();
            }
        }));
    }

    /**
     * Shared by all three category buttons; the target screen replaces this one instead of sitting
     * above it.
     */
    private void startHelpContactUpActivity() {
        startActivity(new Intent(HelpContactChoiceActivity.this, HelpContactUpActivity.class));
        finish();
        overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"),
                ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
    }

    private void fillData() {
        iv_title_text.setImageResource(ViewUtil.getId(context, "u9gc_ic_img_title_text_cs_question_choice", "drawable"));
        // Reading bundle here is the precondition noted on the field; a missing key gives null
        // from getString.
        tx_cs_qq_number.setText(bundle.getString("qq"));
        tx_cs_phone_num.setText(bundle.getString("phone"));
    }

    /**
     * Goes to the user center rather than back to HelpActivity, which already finished itself
     * before opening this screen.
     */
    private void onKeyBack() {
        startActivity(new Intent(HelpContactChoiceActivity.this, UserCenterActivity.class));
        finish();
        overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"),
                ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onKeyBack();
        }
        // The key event still reaches the default handler after onKeyBack has run.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        //销毁时关闭弹出框
        SPPopupWarn.dismissSPLoadingDialog();
        super.onDestroy();
    }
}
