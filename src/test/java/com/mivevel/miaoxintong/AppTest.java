/*
 * Each test resets StubServer and drives activities on the main looper, calling settle after every
 * action so background xutils requests finish and their callbacks run before assertions. Helpers
 * cover login state, direct POSTs to the server, switching the network off and on, the XListView
 * footer and the latest toast.
 */
package com.mivevel.miaoxintong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivevel.miaoxintong.base.SharedDataUtil;
import com.mivevel.miaoxintong.util.UrlUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** Base of the tests: the app talks to the server stand-in on 127.0.0.1, started once and reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;

	@Before
	public void startServer() {
		app = RuntimeEnvironment.getApplication();
		StubServer.ensureStarted();
		StubServer.reset();
	}

	/** what LoginActivity stores for a seed member */
	protected void login(String accessId) {
		// Writes the same "access_id" key that Constants.getAccess_id reads.
		SharedDataUtil.setSharedStringData(app, "access_id", accessId);
	}

	/** lets the background requests and image loads finish and their callbacks run on the main looper */
	public static void settle() {
		long end = System.currentTimeMillis() + 20000;
		// Needs three consecutive rounds with no live "xutils-" thread, and any busy round resets
		// the count; after 20 s it returns anyway without failing.
		for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
			// Running queued main-looper tasks first lets callbacks start new requests, which the
			// thread scan then catches.
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				busy |= t.isAlive() && t.getName().startsWith("xutils-");
			}
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and visible before settling.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	protected <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app, type));
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	protected static String text(Activity activity, int id) {
		// Throws ClassCastException unless the view is a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** a plain form POST to the server stand-in, path after its base url; its answer */
	protected static JsonObject post(String path, String... nameValues) {
		try {
			StringBuilder body = new StringBuilder();
			// Arguments alternate name and value; values are URL-encoded as UTF-8 but names are
			// not, so ("k", "a b") sends k=a+b, and an odd count throws
			// ArrayIndexOutOfBoundsException.
			for (int i = 0; i < nameValues.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(UrlUtil.SERVER_URL + path).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
			// getInputStream throws IOException on an HTTP error status, and an answer that is not
			// a JSON object throws from Gson.
			return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** takes the network away; online(...) with its answer gives it back */
	protected NetworkInfo offline() {
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// With no active network, ActivityHelper.isNetWorkConnected returns false.
		shadowOf(net).setActiveNetworkInfo(null);
		return online;
	}

	protected void online(NetworkInfo info) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/** taps the "load more" footer of the screen's XListView */
	protected static void loadMore(Activity activity) {
		// onLoadMore fires only when the list has load more enabled and is not already loading.
		activity.findViewById(R.id.xlistview_footer_content).performClick();
		settle();
	}

	protected static String toast() {
		// Latest toast text, such as a MySpecificationTextWatcher reason like 最多输入两位小数.
		return ShadowToast.getTextOfLatestToast();
	}
}
