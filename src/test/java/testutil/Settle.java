package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.RequestQueue;
import com.sp.util.commonutils.NetUtils;
import com.sp.util.db.SQLiteEasyHelper;
import com.zensavia.httphelper.HttpHelper;
import com.zensavia.utils.ControlButtonClick;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/** Lets the main looper and the stub server's answers (Volley delivers them on the main looper) settle in a test. */
public class Settle {
	/** Idles the main looper until the condition holds, for at most ten seconds; returns whether it held. */
	public static boolean until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return true;
			Thread.sleep(20);
		}
		return false;
	}

	/** Idles the main looper while background work may still be arriving, for about half a second. */
	public static void settle() throws Exception {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * Forgets what an earlier test's application left in static fields: the SDK's database handle (each test has a
	 * new application and database), the device id and the repeat-click gate. A request that an earlier test left on
	 * its way is cancelled: its answer would be written into this test's database.
	 */
	public static void freshStatics() throws Exception {
		Field queue = HttpHelper.class.getDeclaredField("requestQueue");
		queue.setAccessible(true);
		RequestQueue requests = (RequestQueue) queue.get(HttpHelper.getInstance());
		if (requests != null) requests.cancelAll(request -> true);
		for (String name : new String[] { "sqLiteOpenHelper", "sqDB", "sqLiteEasyHelper" }) {
			Field f = SQLiteEasyHelper.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		Field uuid = NetUtils.DeviceUuidFactory.class.getDeclaredField("uuid"); // each test is a new device
		uuid.setAccessible(true);
		uuid.set(null, null);
		ControlButtonClick.isCanClick = true;
	}

	/**
	 * Plays the browser for a WebView (Robolectric's loads no page): fetches its last url through the proxy and hands
	 * each redirect to the view's WebViewClient. A redirect the client lets through is followed; one it takes over ends
	 * the browsing unless the client loads a url itself. The last page fetched is finished.
	 */
	public static void browse(WebView view) throws Exception {
		WebViewClient client = shadowOf(view).getWebViewClient();
		for (String url = shadowOf(view).getLastLoadedUrl(); url != null;) {
			client.onPageStarted(view, url, null);
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setInstanceFollowRedirects(false);
			String next = con.getResponseCode() / 100 == 3 ? new URL(new URL(url), con.getHeaderField("Location")).toString() : null;
			con.disconnect();
			if (next == null) {
				client.onPageFinished(view, url);
			} else if (client.shouldOverrideUrlLoading(view, next)) {
				next = url.equals(shadowOf(view).getLastLoadedUrl()) ? null : shadowOf(view).getLastLoadedUrl();
			}
			url = next;
		}
		settle();
	}
}
