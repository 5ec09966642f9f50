package examples;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.caldetra.config.Urls;
import cn.caldetra.request.util.RequestUtil;
import cn.caldetra.sdk.Caldetra;
import cn.caldetra.sdk.CallBackListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Uses the cn.caldetra payment library the way a game does: a buy menu that pays by bank card (channel 10),
 * UnionPay (11) or game recharge card (13), or opens the library's choose-pay-way dialog. The library hands the
 * outcome to the game activity's onActivityResult (extra "pay_result": success / fail / cancel).
 * Test mode "00" (Caldetra.USE_TEST_MODE_PRO) is the code's own switch to its http base and agiledata_pro.cer.
 */
public class CaldetraExample {
	private static final String USER = "player001";
	private static final String MERCHANT = "M001";

	public static void run(final Activity activity) {
		final String[] channels = { "10", "11", "13" };
		String[] items = { "银行卡支付", "银联支付", "游戏充值卡", "选择支付方式" };
		new AlertDialog.Builder(activity).setTitle("购买 300 元宝（30 元）")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Caldetra caldetra = Caldetra.getInstance(activity);
						if (which < channels.length) {
							String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
							caldetra.pay(channels[which], USER, "玩家一", "order" + System.currentTimeMillis(), now,
									MERCHANT, "300元宝", "P300", 1, 30, "http://game.example/pay/notify", null,
									Caldetra.USE_TEST_MODE_PRO);
						} else {
							caldetra.setRequestUrl(Urls.URL_PRO);
							caldetra.setCertificateFileName(RequestUtil.CERTIFICATE_STR_PRO);
							caldetra.setUserCode(USER);
							RequestUtil.init(activity, MERCHANT);
							caldetra.showChosePayWayDialog(new CallBackListener() {
							});
						}
					}
				}).show();
	}
}
