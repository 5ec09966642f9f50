/*
 * Runs one activity under Robolectric as an interactive device, driven by lines read from standard
 * input. main starts the stub server, passes the activity class name in a system property and runs
 * the device test through JUnitCore, exiting with 0 only if it passed. device launches the
 * activity, then for each input line runs one command, settles the looper and prints what the
 * screen now shows. A back stack of activity controllers, with their request codes and a set of
 * stopped activities, is kept in step with what the app starts and finishes by follow, which
 * settle calls every round. Lookups search the showing popup first, then the newest showing
 * dialog, then the top activity.
 */
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs one activity under Robolectric and plays the device, taking commands from standard input
 * (see README "Commands"). Not a test: main() starts the stand-in server and runs device() through JUnitCore.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class Start {

	public static void main(String[] args) throws Exception {
		// Port 0 lets the system choose a free port; what start returns is printed after the
		// address.
		System.out.println("stand-in server on 127.0.0.1:" + stubserver.StubServer.start(0));
		// JUnitCore runs device() on a new Start instance, so the activity name reaches it through
		// a system property rather than a field; with no argument a default class is used.
		System.setProperty("start.activity", args.length > 0 ? args[0] : "com.lorlevia.MainActivity");
		org.junit.runner.Result r = JUnitCore.runClasses(Start.class);
		for (Failure f : r.getFailures()) {
			System.out.println(f.getTrace());
		}
		// The exit code carries the outcome: 0 only when the run succeeded.
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	private Application app;
	/**
	 * Parallel to codes: index k of each belongs to the same activity, and follow always adds and
	 * removes both together.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> codes = new ArrayList<>(); // the request code each activity was started with
	/**
	 * Compared by identity, not equals; holds the activities this class paused and stopped because
	 * another was started over them.
	 */
	private final Set<Activity> stopped = Collections.newSetFromMap(new IdentityHashMap<>());
	/**
	 * How many logs, toasts and dialogs have been printed already; print starts from these indices
	 * so each one appears once.
	 */
	private int logsSeen, toastsSeen, dialogsSeen;
	private static final List<String> NOISE = List.of("LifecycleMonitor", "SystemFonts", "OverlayConfig", "WindowOnBackDispatcher");

	@Test
	public void device() throws Exception {
		// A null stream keeps Robolectric from writing logs itself; print echoes new ones,
		// filtered by tag.
		ShadowLog.stream = null;
		app = RuntimeEnvironment.getApplication();
		launch(System.getProperty("start.activity"));
		settle(0);
		print();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty()) continue;
			// Lines starting with # are echoed unchanged and never run; commands are echoed after
			// a blank line and "> ".
			System.out.println(line.startsWith("#") ? line : "\n> " + line);
			if (line.startsWith("#")) continue;
			// Any failure in a command, assertion errors included, is printed and the loop goes on
			// with the next line.
			try {
				command(words(line));
			} catch (Throwable e) {
				error(e);
			}
			settle(0);
			print();
		}
	}

	private void command(List<String> w) throws Exception {
		Activity a = top();
		// For click and type the remaining words are joined with single spaces, so "type name John
		// Smith" sets "John Smith" with or without quotes.
		switch (w.get(0)) {
		case "click": click(find(join(w, 1))); break;
		case "type": field(find(w.get(1))).setText(join(w, 2)); break;
		case "back": back(); break;
		case "call": call(a, w.get(1), w.subList(2, w.size())); break;
		// Loads the named class, or the same name under examples., and calls its static
		// run(Activity) with the top activity.
		case "run": example(w.get(1)).getMethod("run", Activity.class).invoke(null, a); break;
		case "launch": launch(w.get(1)); break;
		case "shot": shot(a, w.get(1)); break;
		case "browse": browse(a); break;
		// Takes seconds, fractions allowed: "wait 1.5" settles for at least 1500 ms.
		case "wait": settle((long) (Double.parseDouble(w.get(1)) * 1000)); break;
		case "network": network(a, w.get(1), w.size() > 2 ? w.get(2) : null); break;
		default: System.out.println("unknown command " + w.get(0) + " (click, type, back, call, run, launch, shot, browse, wait, network)");
		}
	}

	/** The device joins Wi-Fi (with a BSSID) or a mobile network (with the operator's MCC+MNC) and says so. */
	private static void network(Activity a, String kind, String id) {
		Context app = a.getApplicationContext();
		boolean wifi = kind.equals("wifi");
		// The active network is reported as connected, of the kind asked for.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, wifi ? ConnectivityManager.TYPE_WIFI
						: ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		// On a mobile network the Wi-Fi info is still replaced, with a null BSSID.
		shadowOf(info).setBSSID(wifi ? id : null);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		if (!wifi && id != null) {
			TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
			shadowOf(phone).setNetworkOperator(id); // on its home network: the SIM's operator too
			shadowOf(phone).setSimOperator(id);
		}
		// Receivers registered for connectivity changes hear of the new state through this
		// broadcast.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private static List<String> words(String line) {
		List<String> w = new ArrayList<>();
		// Spaces separate words and runs of them are skipped; a word that starts with a double
		// quote runs to the next quote and loses both quotes. Example: click "OK now" gives
		// [click, OK now]; a missing closing quote runs to the end of the line.
		for (int i = 0; i < line.length();) {
			char c = line.charAt(i);
			if (c == ' ') {
				i++;
			} else if (c == '"') {
				int j = line.indexOf('"', i + 1);
				j = j < 0 ? line.length() : j;
				w.add(line.substring(i + 1, j));
				i = j + 1;
			} else {
				int j = line.indexOf(' ', i);
				j = j < 0 ? line.length() : j;
				w.add(line.substring(i, j));
				i = j;
			}
		}
		return w;
	}

	private static String join(List<String> w, int from) {
		// Math.min keeps subList in range when words are missing: joining from 2 in "type name"
		// gives an empty string.
		return String.join(" ", w.subList(Math.min(from, w.size()), w.size()));
	}

	private static void error(Throwable e) {
		while (e instanceof InvocationTargetException && e.getCause() != null) e = e.getCause();
		System.out.println("error: " + e);
		for (StackTraceElement s : e.getStackTrace()) {
			if (s.getClassName().startsWith("Start") || s.getClassName().startsWith("org.robolectric")) break;
			System.out.println("    at " + s);
		}
	}

	// ---- activities

	private Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	private void launch(String name) throws ClassNotFoundException {
		Intent i = new Intent(app, Class.forName(name));
		// The first launch comes from the application context, which needs FLAG_ACTIVITY_NEW_TASK;
		// later ones come from the top activity, as if the app started them.
		if (top() != null) {
			top().startActivity(i);
		} else {
			app.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		// startActivity only records the intent under Robolectric; follow builds and sets up the
		// activity.
		follow();
	}

	/** Starts the activities that were asked for and drops the finished ones; true if the stack changed. */
	@SuppressWarnings("unchecked")
	private boolean follow() {
		boolean changed = false;
		// Drains every start recorded since the last call, each with its request code.
		for (ShadowActivity.IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null;) {
			changed = true;
			Class<?> c = null;
			try {
				// An intent without a component throws here and is caught, so it counts as one for
				// another app, like a class that is not found or not an activity.
				c = Class.forName(r.intent.getComponent().getClassName());
			} catch (Exception e) {
				// no activity class: an outside app's intent
			}
			if (c == null || !Activity.class.isAssignableFrom(c)) {
				System.out.println("intent for outside app: " + r.intent + " " + r.intent.getExtras());
				continue;
			}
			// add returns false for an activity already stopped, so one covered by several new
			// activities is paused and stopped once.
			if (top() != null && stopped.add(top())) {
				stack.get(stack.size() - 1).pause().stop();
			}
			stack.add(Robolectric.buildActivity((Class<Activity>) c, r.intent).setup());
			codes.add(r.requestCode);
		}
		// Walks down from the top so that removing index k leaves the lower indices valid.
		for (int k = stack.size() - 1; k >= 0; k--) {
			Activity a = stack.get(k).get();
			if (!a.isFinishing() && !a.isDestroyed()) continue;
			changed = true;
			boolean wasTop = k == stack.size() - 1;
			// An activity not yet stopped, usually the top, goes through pause and stop before
			// destroy; an already destroyed one only leaves the stack.
			if (!stopped.contains(a)) stack.get(k).pause().stop();
			if (!a.isDestroyed()) stack.get(k).destroy();
			stopped.remove(a);
			int code = codes.get(k);
			stack.remove(k);
			codes.remove(k);
			// Only a finished top uncovers another activity; a finished one lower down is simply
			// removed.
			if (!wasTop || stack.isEmpty()) continue;
			ActivityController<? extends Activity> under = stack.get(stack.size() - 1);
			if (stopped.remove(under.get())) under.restart();
			// Negative request codes get no result. Example: the top was started with request 7
			// and finishes with RESULT_OK, so the one under it gets onActivityResult(7, -1, data)
			// before it resumes.
			if (code >= 0) {
				Intent data = shadowOf(a).getResultIntent();
				System.out.println("activity result to " + under.get().getClass().getSimpleName() + ": request " + code
						+ ", result " + shadowOf(a).getResultCode() + ", extras " + (data == null ? null : data.getExtras()));
				shadowOf(under.get()).callOnActivityResult(code, shadowOf(a).getResultCode(), data);
			}
			// Resumed and then marked as the top resumed activity, as the system does for the
			// activity in front.
			under.resume().topActivityResumed(true);
		}
		return changed;
	}

	/**
	 * Idles the main looper, its clock following real time, for at least min ms and then until the app and its
	 * threads are quiet (bounded).
	 */
	private void settle(long min) {
		// Each round advances the looper's clock by the real nanoseconds elapsed, so delayed posts
		// fire on a real-time schedule. A round counts as work if the looper had messages, another
		// thread ran app code, follow changed the stack or the screen fingerprint changed. Four
		// quiet rounds in a row end it, with 40 ms sleeps between rounds; 20 s past min it gives
		// up and prints what is busy.
		long start = System.currentTimeMillis();
		long end = start + min + 20000;
		long last = System.nanoTime();
		String before = state();
		for (int quiet = 0; quiet < 4; ) {
			long now = System.nanoTime();
			// A single | evaluates both checks every round.
			boolean work = !shadowOf(Looper.getMainLooper()).isIdle() | busy() != null;
			try {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
				work |= follow();
			} catch (Throwable e) {
				// Errors thrown by app code while the looper runs are printed and settling goes
				// on.
				error(e);
			}
			last = now;
			String after = state();
			work |= !after.equals(before);
			before = after;
			// quiet only counts up once min has passed: with settle(1000) the loop runs at least a
			// second even if nothing happens.
			quiet = work || System.currentTimeMillis() < start + min ? 0 : quiet + 1;
			if (System.currentTimeMillis() > end) {
				System.out.println("(still busy: " + busy() + ")");
				break;
			}
			sleep(40);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching the exception cleared.
			Thread.currentThread().interrupt();
		}
	}

	/** A thread other than this one that is running the app's (or the stand-in's) code, or null. */
	private static String busy() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] st = e.getValue();
			// A thread inside Thread.sleep is not RUNNABLE yet still counts, so app code that
			// polls with sleep keeps settle waiting; other waiting or blocked threads are skipped.
			boolean sleeping = st.length > 0 && st[0].getClassName().equals("java.lang.Thread") && st[0].getMethodName().startsWith("sleep");
			if (e.getKey() == Thread.currentThread() || (e.getKey().getState() != Thread.State.RUNNABLE && !sleeping)) continue;
			for (StackTraceElement s : st) {
				String c = s.getClassName();
				// The first frame outside JDK packages decides; a thread running only JDK code is
				// passed over.
				if (!c.startsWith("java.") && !c.startsWith("jdk.") && !c.startsWith("sun.") && !c.startsWith("com.sun.")) {
					return e.getKey().getName() + " in " + s;
				}
			}
		}
		return null;
	}

	// ---- screen

	private List<View> roots() {
		// Topmost window first; find searches the roots in this order.
		List<View> roots = new ArrayList<>();
		PopupWindow p = popup();
		if (p != null) roots.add(p.getContentView());
		Dialog d = dialog();
		if (d != null) roots.add(d.getWindow().getDecorView().findViewById(android.R.id.content));
		if (top() != null) roots.add(top().getWindow().getDecorView().findViewById(android.R.id.content));
		return roots;
	}

	private static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Dismissed dialogs stay in the shown list, so it is searched from the newest for one
		// still showing.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) return shown.get(i);
		}
		return null;
	}

	private PopupWindow popup() {
		PopupWindow p = shadowOf(app).getLatestPopupWindow();
		return p != null && p.isShowing() ? p : null;
	}

	private String state() {
		StringBuilder sb = new StringBuilder(String.valueOf(top()));
		for (View v : roots()) dump(v, 0, sb);
		// The fingerprint is the top activity, the dump of every root, and the numbers of logs and
		// toasts; any change marks a settle round as work.
		return sb.append(ShadowLog.getLogs().size()).append(shadowOf(app).getShownToasts().size()).toString();
	}

	private void print() {
		StringBuilder sb = new StringBuilder();
		sb.append("activity: ").append(top() == null ? "(none)" : top().getClass().getName()).append('\n');
		if (top() != null) dump(top().getWindow().getDecorView().findViewById(android.R.id.content), 1, sb);
		Dialog d = dialog();
		if (d != null) {
			sb.append("dialog: ").append(d.getClass().getName()).append('\n');
			dump(d.getWindow().getDecorView().findViewById(android.R.id.content), 1, sb);
		}
		if (popup() != null) {
			sb.append("popup:\n");
			dump(popup().getContentView(), 1, sb);
		}
		List<Toast> toasts = shadowOf(app).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			Toast t = toasts.get(toastsSeen);
			// The toast's text is read from a field of its shadow by reflection.
			Object text = ReflectionHelpers.getField(Shadow.extract(t), "text");
			sb.append("toast: ").append(text != null ? text : "");
			if (t.getView() != null) dump(t.getView(), 1, sb.append('\n'));
			sb.append('\n');
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			Dialog n = dialogs.get(dialogsSeen);
			sb.append("new dialog: ").append(n.getClass().getSimpleName()).append(" title=").append(shadowOf(n).getTitle());
			if (n instanceof AlertDialog) {
				sb.append(" message=").append(shadowOf((AlertDialog) n).getMessage());
				// AlertDialog's button constants run from -1 (positive) to -3 (neutral), so
				// visible buttons print in that order.
				for (int b = -1; b >= -3; b--) {
					View button = ((AlertDialog) n).getButton(b);
					if (button != null && button.getVisibility() == View.VISIBLE) sb.append(" [").append(((TextView) button).getText()).append(']');
				}
			}
			sb.append('\n');
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsSeen < logs.size(); logsSeen++) {
			ShadowLog.LogItem l = logs.get(logsSeen);
			if (NOISE.contains(l.tag)) continue;
			// Log priorities start at 2 for VERBOSE; subtracting 2 and clamping to 0..5 picks the
			// letter. Example: ERROR is 6, index 4, printed as E.
			sb.append("log ").append("VDIWEA".charAt(Math.max(0, Math.min(5, l.type - 2)))).append('/').append(l.tag).append(": ").append(l.msg);
			sb.append(l.throwable != null ? " (" + l.throwable + ")" : "").append('\n');
		}
		System.out.print(sb);
		System.out.flush();
	}

	private static String idName(View v) {
		// Views with no id or a non-positive id have no entry name; getResourceEntryName throws
		// for ids outside the resources, which also gives null.
		if (v.getId() == View.NO_ID || v.getId() <= 0) return null;
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return null;
		}
	}

	private static String text(View v) {
		String t = null;
		if (v instanceof WebView) {
			t = "url=" + ((ShadowWebView) Shadow.extract(v)).getLastLoadedUrl();
		} else if (v instanceof TextView) {
			TextView tv = (TextView) v;
			// An empty text falls back to the hint in parentheses; a compound button always gets
			// its [x] or [ ] mark, even with no text.
			t = tv.getText().length() > 0 ? tv.getText().toString()
					: tv.getHint() != null && tv.getHint().length() > 0 ? "(" + tv.getHint() + ")" : null;
			if (v instanceof CompoundButton) t = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + (t == null ? "" : t);
		}
		if (t == null) return null;
		t = t.replace('\n', ' ');
		// Newlines become spaces and anything over 60 characters is cut to 57 plus "...", exactly
		// 60.
		return t.length() > 60 ? t.substring(0, 57) + "..." : t;
	}

	/** One line per visible view that has an id name or a text, indented by depth. */
	private static void dump(View v, int depth, StringBuilder sb) {
		if (v == null || v.getVisibility() != View.VISIBLE) return;
		String id = idName(v);
		String t = text(v);
		// The content frame itself is never printed; a view with neither id nor text is left out
		// but its children still print, at the same depth.
		if ((id != null || t != null) && v.getId() != android.R.id.content) {
			sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
			if (id != null) sb.append(' ').append(id);
			if (t != null) sb.append(" \"").append(t).append('"');
			sb.append('\n');
			depth++;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth, sb);
		}
	}

	// ---- the device's part

	/** The visible view with that id name, text or hint, top window first (exact match, else the one containing it). */
	private View find(String key) {
		// The exact pass covers every window before the partial pass starts, so an exact "OK" in
		// the activity wins over "OK now" in a popup.
		for (boolean exact : new boolean[] {true, false}) {
			for (View root : roots()) {
				View v = find(root, key, exact);
				if (v != null) return v;
			}
		}
		throw new IllegalArgumentException("no visible view " + key);
	}

	/** The text field itself, or the first one inside a compound field (e.g. the SDK's ETextView). */
	private static TextView field(View v) {
		// Only direct children are searched; a view that is not a group is cast as it is, so
		// anything but a TextView fails with a ClassCastException.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (((ViewGroup) v).getChildAt(i) instanceof android.widget.EditText) return (TextView) ((ViewGroup) v).getChildAt(i);
		}
		return (TextView) v;
	}

	private static View find(View v, String key, boolean exact) {
		if (v == null || v.getVisibility() != View.VISIBLE) return null;
		String t = v instanceof TextView ? ((TextView) v).getText().toString() : null;
		CharSequence hint = v instanceof TextView ? ((TextView) v).getHint() : null;
		// Id names must match exactly in both passes; text and hint match exactly or by
		// containment. A matching view returns before its children are searched.
		if (key.equals(idName(v)) || (t != null && (exact ? t.equals(key) : t.contains(key)))) return v;
		if (hint != null && (exact ? hint.toString().equals(key) : hint.toString().contains(key))) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), key, exact);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** Clicks the view, or its nearest clickable ancestor, or the list item it lies in. */
	private static void click(View v) {
		// Walks up from the view to the first ancestor that is clickable or has a listener; if
		// none is found, the view itself gets performClick.
		for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
			if (x.isClickable() || x.hasOnClickListeners()) {
				x.performClick();
				return;
			}
			if (x.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) x.getParent();
				int pos = list.getPositionForView(x);
				// The position comes from the list and the item id from its adapter, as a real tap
				// on the row would pass them.
				list.performItemClick(x, pos, list.getItemIdAtPosition(pos));
				return;
			}
		}
		v.performClick();
	}

	private void back() {
		// Back goes to the topmost window: a popup is dismissed directly; a dialog or the activity
		// gets a key down followed by a key up.
		PopupWindow p = popup();
		Dialog d = dialog();
		if (p != null) {
			p.dismiss();
		} else if (d != null) {
			d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (top() != null) {
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
	}

	/** Calls a public method by name, with the words as its arguments (strings, or numbers and booleans by type). */
	private static void call(Activity a, String name, List<String> args) throws Exception {
		// Takes the first public method, inherited ones included, with that name and argument
		// count; overloads with the same count follow getMethods' order, which is not specified.
		for (Method m : a.getClass().getMethods()) {
			if (!m.getName().equals(name) || m.getParameterCount() != args.size()) continue;
			Object[] values = new Object[args.size()];
			for (int i = 0; i < values.length; i++) {
				Class<?> t = m.getParameterTypes()[i];
				String s = args.get(i);
				// Only int, long, boolean and double parameters are converted; every other
				// parameter gets the raw string. Example: "call setLevel 3" with an int parameter
				// passes Integer 3.
				values[i] = t == int.class ? Integer.valueOf(s) : t == long.class ? Long.valueOf(s)
						: t == boolean.class ? Boolean.valueOf(s) : t == double.class ? Double.valueOf(s) : s;
			}
			Object r = m.invoke(a, values);
			if (m.getReturnType() != void.class) System.out.println("returned: " + r);
			return;
		}
		throw new NoSuchMethodException(a.getClass().getName() + "." + name + " with " + args.size() + " arguments");
	}

	private static Class<?> example(String name) throws ClassNotFoundException {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Short names are looked up in the examples package as well.
			return Class.forName("examples." + name);
		}
	}

	/** Saves a PNG of the activity's window, with the showing dialog drawn over it. */
	private void shot(Activity a, String path) throws Exception {
		View root = a.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, set by the configured screen
		// qualifiers.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		root.draw(c);
		Dialog d = dialog();
		if (d != null) {
			View dv = d.getWindow().getDecorView();
			// A translucent black layer dims the activity before the dialog is drawn centred over
			// it.
			c.drawColor(0x99000000);
			c.translate((b.getWidth() - dv.getWidth()) / 2f, (b.getHeight() - dv.getHeight()) / 2f);
			dv.draw(c);
		}
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + path + " (" + b.getWidth() + "x" + b.getHeight() + ")");
	}

	/**
	 * Plays the browser for the first WebView: loads its last url through the proxy, hands each redirect to the
	 * WebViewClient, and stops when the client takes a url over, a page loads, or the activity finishes.
	 */
	private void browse(Activity a) throws Exception {
		WebView view = (WebView) findWebView(a.getWindow().getDecorView());
		if (view == null) throw new IllegalStateException("no WebView on the screen");
		ShadowWebView web = Shadow.extract(view);
		// Without a client a plain WebViewClient is used, whose hooks do nothing and let every
		// redirect through.
		WebViewClient client = web.getWebViewClient() != null ? web.getWebViewClient() : new WebViewClient();
		String url = web.getLastLoadedUrl();
		// At most 20 hops, which ends redirect loops.
		for (int n = 0; n < 20 && url != null && !a.isFinishing(); n++) {
			client.onPageStarted(view, url, null);
			// Settling after onPageStarted lets the app's reaction run before the page is fetched.
			settle(0);
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setInstanceFollowRedirects(false);
			int status = con.getResponseCode();
			String location = con.getHeaderField("Location");
			// The body is read only to report its size; 4xx and 5xx answers have theirs on the
			// error stream.
			InputStream body = status < 400 ? con.getInputStream() : con.getErrorStream();
			int size = body == null ? 0 : body.readAllBytes().length;
			System.out.println("browser: " + url + " -> " + status + (location != null ? " " + location : " (" + size + " bytes)"));
			// A status outside 3xx, or a 3xx without Location, counts as a loaded page.
			if (status / 100 != 3 || location == null) {
				client.onPageFinished(view, url);
				return;
			}
			String next = new URL(new URL(url), location).toString();
			String loaded = web.getLastLoadedUrl();
			boolean taken = client.shouldOverrideUrlLoading(view, next);
			settle(0);
			// A redirect the client lets through is followed; if it takes one over, browsing goes
			// on only when the client loaded a different url, compared with what was last loaded
			// before the call.
			url = !taken ? next : loaded.equals(web.getLastLoadedUrl()) ? null : web.getLastLoadedUrl();
		}
	}

	private static View findWebView(View v) {
		// Depth-first: the first WebView in child order is returned.
		if (v instanceof WebView) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findWebView(((ViewGroup) v).getChildAt(i));
				if (f != null) return f;
			}
		}
		return null;
	}
}
