package com.zc.hsxy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.elmevia.model.Configs;
import com.elmevia.model.EventManager;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.user_module.xt_login.LoginActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import campus.CampusServer;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs each test against the campus server replacement on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static CampusServer server;

	@Before
	public void pointAtServer() throws Exception {
		if (server == null)
			server = CampusServer.start(0);
		Configs.setServer("http://localhost:" + server.getPort() + "/");
		// The screens of earlier tests are never destroyed: their handlers and subscribers go.
		EventManager.getInstance().release();
		NewPhaseMessageManager.getInstance().release();
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	@After
	public void dropCrashHandler() {
		// the app of each test installs its own crash handler at its start
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/**
	 * Signs in through the login screen and waits until the server answered.
	 */
	public static void signIn(String account, String password) throws Exception {
		final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_account)).setText(account);
		((EditText) activity.findViewById(R.id.et_pwd)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
		waitFor(activity::isFinishing);
	}

	/**
	 * Waits until no server call of the app is running and their answers have been handed on.
	 */
	public static void settle() throws Exception {
		Field client = DataLoader.class.getDeclaredField("mClient");
		client.setAccessible(true);
		final OkHttpClient calls = (OkHttpClient) client.get(DataLoader.getInstance());
		waitFor(() -> calls.dispatcher().runningCallsCount() == 0);
		waitFor(() -> true);
	}

	/**
	 * Runs the main looper until the condition holds: the server answers on OkHttp's threads.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// a little time passes, so that layout passes and delayed posts run too
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(20);
		}
	}

	/**
	 * The texts of the shown TextViews below root, after a layout pass of its window.
	 */
	public static List<String> texts(View root) {
		View window = root.getRootView();
		if (window.getWidth() > 0) {
			window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
			window.layout(0, 0, window.getWidth(), window.getHeight());
		}
		return shown(root);
	}

	private static List<String> shown(View root) {
		List<String> texts = new ArrayList<String>();
		if (root.getVisibility() != View.VISIBLE)
			return texts;
		if (root instanceof TextView)
			texts.add(((TextView) root).getText().toString());
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				texts.addAll(shown(((ViewGroup) root).getChildAt(i)));
		return texts;
	}
}
