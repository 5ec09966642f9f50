/*
 * Builds a pay request whose amount is an empty string, with the other fields filled in, and hands
 * it to the SDK's pay call; the listener only logs whichever outcome comes back.
 */
package examples;

import android.app.Activity;

import com.sp.util.commonutils.LogUtil;
import com.zensavia.bean.PayParamsBean;
import com.zensavia.enter.ZENSAVIA;
import com.zensavia.listener.U9GCAllListener;

/** A game's pay call that leaves the amount empty, as the start runs it: `run EmptyAmountPay`. */
public class EmptyAmountPay {
	public static void run(Activity activity) {
		PayParamsBean payParams = new PayParamsBean();
		// The empty amount is the case this run exercises, so every other field keeps an ordinary
		// value.
		payParams.setAmount("");
		payParams.setProductId("1");
		payParams.setProductName("6元钻石");
		payParams.setServerId("1");
		payParams.setCurrency("rmb");
		payParams.setRealQuantity("1");
		ZENSAVIA.getInstance().ZENSAVIAPay(payParams, new U9GCAllListener.U9GCPayListener() {
			@Override
			public void onSuccess() {
				LogUtil.log("EmptyAmountPay", "onSuccess()");
			}

			@Override
			public void onFailure() {
				LogUtil.log("EmptyAmountPay", "onFailure()");
			}
		});
	}
}
