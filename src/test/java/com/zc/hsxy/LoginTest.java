/*
 * Drives the sign-in, registration, password-recovery and signed-in-elsewhere flows through real
 * activities under Robolectric, against the test server held in the inherited server field. Each
 * test builds an activity and fills its EditTexts with type. It then clicks a button and waits for
 * a toast, a dialog or the activity finishing, and asserts on the login state held by the
 * DataLoader singleton. login builds a fresh LoginActivity on every call, so several attempts in
 * one test each get their own screen. signInElsewhere posts to the server's login endpoint over
 * OkHttp, outside the app, to log the same account in a second time.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.common.http.DataLoader;
import com.common.util.Utils;
import com.elmevia.FrameActivity;
import com.elmevia.view.TabBarView;
import com.module.user_module.xt_login.FindPwdActivity;
import com.module.user_module.xt_login.LoginActivity;
import com.module.user_module.xt_login.RegisterActivity;
import com.module.user_module.xt_login.RegisterSuccessDialog;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

	/**
	 * Casts without a check, so the id must name an EditText in the activity's current layout;
	 * otherwise findViewById gives null or the cast throws.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static LoginActivity login(String account, String password) {
		// setup() takes the activity through create, start and resume, so its views exist before
		// anything is typed.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.et_account, account);
		type(activity, R.id.et_pwd, password);
		// The click only starts the request, so callers wait on a toast or on isFinishing before
		// asserting.
		activity.findViewById(R.id.btn_login).performClick();
		return activity;
	}

	private static void signInElsewhere() throws Exception {
		// Sends account, the password passed through Utils.encryptionPassword, and the sign field
		// as a form, without going through DataLoader, so the app's own session is not touched by
		// this call.
		FormBody form = new FormBody.Builder().add("account", "T1001")
				.add("password", Utils.encryptionPassword("654321")).add("sign", "3").build();
		// execute() blocks until the response arrives, and close() releases it; the body is never
		// read.
		new OkHttpClient().newCall(new Request.Builder()
				.url("http://localhost:" + server.getPort() + "/api/user/login.do").post(form).build()).execute().close();
	}

	@Test
	public void signsInWithTheRightPasswordOnly() throws Exception {
		// A wrong password must leave the screen open, show the error toast and keep DataLoader
		// signed out.
		final LoginActivity wrong = login("20230001", "654321");
		// A toast is awaited first because the reply arrives asynchronously, and comparing earlier
		// would see null.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(wrong.isFinishing());
		assertFalse(DataLoader.getInstance().isLogin());

		// Success finishes the LoginActivity and stores the user info, whose "xm" key holds the
		// name the server returned.
		final LoginActivity right = login("20230001", "123456");
		waitFor(right::isFinishing);
		assertTrue(DataLoader.getInstance().isLogin());
		assertEquals("张三", DataLoader.getInstance().getUsetInfoKey("xm"));
	}

	@Test
	public void registersAnAccountThenSignsInWithIt() throws Exception {
		final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(activity, R.id.et_user, "20230003");
		type(activity, R.id.et_name, "赵敏");
		type(activity, R.id.et_id_card, "110101200507074567");
		type(activity, R.id.et_phone, "13800000003");
		((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
		// First step of registration; et_confirm_pwd appearing in the same activity shows that the
		// second, password step is now inflated.
		activity.findViewById(R.id.btn_next_step).performClick();
		waitFor(() -> activity.findViewById(R.id.et_confirm_pwd) != null);
		type(activity, R.id.et_pwd, "Abc12345");
		type(activity, R.id.et_confirm_pwd, "Abc12345");
		activity.findViewById(R.id.btn_next_step).performClick();
		// The success dialog's login button signs in with the new account and finishes the
		// registration screen.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof RegisterSuccessDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_login).performClick();
		waitFor(activity::isFinishing);
		assertTrue(DataLoader.getInstance().isLogin());

		final FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
		((TabBarView) frame.findViewById(R.id.view_channel_tabbar)).getChildAt(5).performClick();
		waitFor(() -> texts(frame.getWindow().getDecorView()).contains("赵敏"));
		frame.findViewById(R.id.group_person_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		// The logout must take effect before the next login, so the name checked afterwards comes
		// from the new sign-in.
		waitFor(() -> !DataLoader.getInstance().isLogin());
		final LoginActivity login = login("20230003", "Abc12345");
		waitFor(login::isFinishing);
		assertEquals("赵敏", DataLoader.getInstance().getUsetInfoKey("xm"));
	}

	@Test
	public void findsALostPasswordByPhoneCode() throws Exception {
		final FindPwdActivity activity = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		type(activity, R.id.et_id_card, "110101200503052345");
		type(activity, R.id.et_phone, "13800000002");
		// Requesting a code makes the server issue one for the phone, which server.lastCode reads
		// back later.
		activity.findViewById(R.id.btn_get_code).performClick();
		waitFor(() -> ShadowToast.showedToast("验证码已发送"));
		// Picks a code that differs from the issued one: if "000000" was issued it types "111111",
		// otherwise "000000".
		type(activity, R.id.et_code, "000000".equals(server.lastCode("13800000002")) ? "111111" : "000000");
		activity.findViewById(R.id.btn_next_step).performClick();
		waitFor(() -> ShadowToast.showedToast("验证码错误"));
		// After a wrong code the screen stays on step one, so the password fields were never
		// inflated.
		assertTrue(activity.findViewById(R.id.et_confirm_pwd) == null);

		type(activity, R.id.et_code, server.lastCode("13800000002"));
		activity.findViewById(R.id.btn_next_step).performClick();
		waitFor(() -> activity.findViewById(R.id.et_confirm_pwd) != null);
		type(activity, R.id.et_pwd, "Newpass123");
		type(activity, R.id.et_confirm_pwd, "Newpass123");
		activity.findViewById(R.id.btn_next_step).performClick();
		waitFor(activity::isFinishing);

		// The old password must now be rejected with the same error toast, and the new one
		// accepted.
		final LoginActivity old = login("20230002", "123456");
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		final LoginActivity login = login("20230002", "Newpass123");
		waitFor(login::isFinishing);
		assertTrue(DataLoader.getInstance().isLogin());
	}

	@Test
	public void signingInElsewhereAsksToLoginAgain() throws Exception {
		// The account signs in inside the app first, then again from outside, so the app's session
		// is the one displaced.
		final LoginActivity login = login("T1001", "654321");
		waitFor(login::isFinishing);
		signInElsewhere();

		ActivityController<FrameActivity> controller = Robolectric.buildActivity(FrameActivity.class).setup();
		final FrameActivity frame = controller.get();
		// Building the frame must surface a dialog with the login_again text and clear the login
		// state.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(frame.getString(R.string.login_again)));
		assertFalse(DataLoader.getInstance().isLogin());

		// signed in again, the next sign-in elsewhere asks again
		final Dialog first = ShadowDialog.getLatestDialog();
		// Answering yes lets the account sign in again; the second half checks that the prompt
		// comes back a second time.
		first.findViewById(R.id.yes).performClick();
		final LoginActivity again = login("T1001", "654321");
		waitFor(again::isFinishing);
		settle();
		signInElsewhere();
		// Resuming the same frame, not building a new one, must trigger the check; waiting for a
		// dialog other than first proves a fresh prompt.
		controller.pause().resume();
		waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(frame.getString(R.string.login_again)));
	}
}
