/*
 * STAND-IN: UnionPay's pay screen (com.unionpay.uppay.PayActivity). It shows the order's tn and answers unpaid:
 * the caller gets RESULT_OK with extra "pay_result" = "fail" (UnionPay's success/fail/cancel convention).
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("银联支付（替身）tn=" + getIntent().getStringExtra("tn") + "：未支付");
		setContentView(text);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", "fail"));
	}
}
