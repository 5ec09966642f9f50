/*
 * Base activity that gives each screen a progress dialog created in onCreate, toast and confirm
 * helpers, and a hook for the title bar back button. It keeps the shared Caldetra instance's
 * activity list in step with its lifecycle. Subclasses must call super.onCreate before using the
 * dialog helpers, since mProgressDialog is null until then.
 */
package cn.caldetra.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.caldetra.dialog.CommonProgressDialog;
import cn.caldetra.sdk.Caldetra;

/**
 * 支付界面的基类：提示、进度框、确认框、标题栏返回键（id btn_left_back），并登记到 Caldetra 的界面栈。
 */
public class BaseActivity extends Activity {

	private CommonProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProgressDialog = new CommonProgressDialog(this);
		// Registration is skipped when no Caldetra instance exists, and onDestroy makes the same
		// check before removing the activity.
		if (Caldetra.getInstance() != null) {
			Caldetra.getInstance().addActivity(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps a dialog that is still showing from outliving
		// its window.
		dismissProcessDialog();
		if (Caldetra.getInstance() != null) {
			Caldetra.getInstance().deleteActivity(this);
		}
		super.onDestroy();
	}

	public void showShortToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showShortToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void showProcessDialog(String msg) {
		mProgressDialog.showDialog(msg);
	}

	public void dismissProcessDialog() {
		if (mProgressDialog.isShow()) {
			mProgressDialog.dialogDismiss();
		}
	}

	public void showAlertDialog(String title, String message, DialogInterface.OnClickListener positive,
			DialogInterface.OnClickListener negative, DialogInterface.OnCancelListener cancel) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("确定", positive)
				.setNegativeButton("取消", negative).setOnCancelListener(cancel).show();
	}

	public void setLeftBackButtonListener(View.OnClickListener listener) {
		findViewById(Caldetra.getIdentifierId("btn_left_back")).setOnClickListener(listener);
	}
}
