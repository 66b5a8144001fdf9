/*
 * Robolectric tests of three hall services: leaving school (LXBL), the gate pass (MJ) and quality
 * credits (SZXF). openService starts a service from a FrameActivity and builds the screen it
 * opened, next asserts which screen an activity started before building it, shows searches a
 * window's texts, and openSteps goes from the leaving home to its step list. Each test signs in
 * with an account whose server data sets the case: a student with steps left, one with all done,
 * one not on the leaving list, and a guard. The gate tests make passes through a DataLoader task,
 * download the QR picture and feed it to the scanner through its album path.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.common.http.TaskListener;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.AlertDialog;
import com.common.widget.qrcode.QRcodeCaptureActivity;
import com.elmevia.FrameActivity;
import com.elmevia.WebViewActivity;
import com.elmevia.model.EventManager;
import com.module.gate_module.GateInfoActivity;
import com.module.gate_module.GateQRActivity;
import com.module.gate_module.GateRecordActivity;
import com.module.leave_module.ESLeaveSchoolActivity;
import com.module.leave_module.ESLeaveSchoolDetailsActivity;
import com.module.leave_module.ESLeaveSchoolStatusActivity;
import com.module.leave_module.LeaveSchoolHomeActivity;
import com.module.leave_module.LeaveSchoolServiceListActivity;
import com.module.pay_module.InThePaymentActivity;
import com.module.qualitycredit_module.QualityCreditAllActivityAndInformationActivity;
import com.module.qualitycredit_module.QualityCreditApplyActivity;
import com.module.qualitycredit_module.QualityCreditDetailsActivity;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LeaveTest extends AppTestCase {

	/**
	 * The screen that the hall's service entry of the code opens.
	 */
	private static <T extends Activity> T openService(String code, String name, Class<T> screen) throws Exception {
		// The entry is a JSON object with code, name and needLogin; the frame records the activity
		// it starts, which next takes and builds.
		FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
		DataLoader.getInstance().openServer(frame, new JSONObject().put("code", code).put("name", name).put("needLogin", true), false);
		return next(frame, screen);
	}

	/**
	 * Asserting the class name first makes a wrong screen fail here with both names, not later on
	 * a cast; getNextStartedActivity consumes the intent, so each started screen is taken once.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static boolean shows(Activity activity, String text) {
		return texts(activity.getWindow().getDecorView()).contains(text);
	}

	/**
	 * Clicks with no view and id 0; the position is the adapter view's own, headers included.
	 */
	private static void click(AdapterView<?> list, int position) {
		list.performItemClick(null, position, 0);
	}

	/**
	 * The tests treat full_layout turning VISIBLE as the sign that a screen's data has arrived, on
	 * the home and again on the step list.
	 */
	private static ESLeaveSchoolActivity openSteps() throws Exception {
		final LeaveSchoolHomeActivity home = openService("LXBL", "离校办理", LeaveSchoolHomeActivity.class);
		waitFor(() -> home.findViewById(R.id.full_layout).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.group_transact).performClick();
		final ESLeaveSchoolActivity steps = next(home, ESLeaveSchoolActivity.class);
		waitFor(() -> steps.findViewById(R.id.full_layout).getVisibility() == View.VISIBLE);
		return steps;
	}

	@Test
	public void homeShowsTheNextStepAndItsModules() throws Exception {
		signIn("20190101", "123456");
		final LeaveSchoolHomeActivity home = openService("LXBL", "离校办理", LeaveSchoolHomeActivity.class);
		waitFor(() -> home.findViewById(R.id.full_layout).getVisibility() == View.VISIBLE);
		assertTrue(shows(home, "下一步：宿舍退房"));
		assertTrue(shows(home, "请于6月30日前办完全部离校手续"));
		// names longer than five characters are cut
		assertTrue(shows(home, "离校手续须..."));

		// a notice opens its page, a service module its list of services
		click((AdapterView<?>) home.findViewById(R.id.leave_school_notice).findViewById(R.id.gridview), 0);
		// The first notice starts WebViewActivity carrying its leaveSchoolId, 950 here.
		Intent notice = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals(950, notice.getLongExtra("leaveSchoolId", -1));
		click((AdapterView<?>) home.findViewById(R.id.leave_school_self_service).findViewById(R.id.gridview), 0);
		final LeaveSchoolServiceListActivity services = next(home, LeaveSchoolServiceListActivity.class);
		waitFor(() -> shows(services, "档案去向查询"));
		// The first service has a url, passed on as the "url" extra of the started activity.
		click((AdapterView<?>) services.findViewById(R.id.list_view), 0);
		assertEquals("https://campus.example/leave/archive", shadowOf(services).getNextStartedActivity().getStringExtra("url"));
		// a service without a url opens nothing
		click((AdapterView<?>) services.findViewById(R.id.list_view), 2);
		assertEquals(null, shadowOf(services).getNextStartedActivity());

		home.findViewById(R.id.group_transact).performClick();
		final ESLeaveSchoolActivity steps = next(home, ESLeaveSchoolActivity.class);
		// The step list's date text shows the server data is in before rows are read.
		waitFor(() -> shows(steps, "离校日期：2024-06-30"));
		assertTrue(shows(steps, "图书馆还书") && shows(steps, "宿舍退房") && shows(steps, "一卡通注销"));
		// Rows 0 and 1 carry different states, so the status text is set per row.
		assertEquals("已完成", ((TextView) ((AdapterView<?>) steps.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
		assertEquals("未完成", ((TextView) ((AdapterView<?>) steps.findViewById(R.id.listView)).getChildAt(1).findViewById(R.id.tv_status)).getText().toString());
		steps.findViewById(R.id.iv_status).performClick();
		// The "status" extra defaults to true in this read, so false means the screen was told
		// explicitly that not all steps are done.
		assertFalse(shadowOf(steps).getNextStartedActivity().getBooleanExtra("status", true));
	}

	@Test
	public void aClosedHomeIsNoLongerReloaded() throws Exception {
		signIn("20190101", "123456");
		// Built without an intent, unlike openService, and driven through its whole lifecycle
		// below.
		final ActivityController<LeaveSchoolHomeActivity> home = Robolectric.buildActivity(LeaveSchoolHomeActivity.class).setup();
		waitFor(() -> home.get().findViewById(R.id.full_layout).getVisibility() == View.VISIBLE);
		home.pause().stop().destroy();
		// A reload would show a new loading dialog, so the same dialog still being the latest
		// means the destroyed home did not react.
		Dialog loading = ShadowDialog.getLatestDialog();
		// the message of a paid step reloads the open homes only
		EventManager.getInstance().sendMessage(63);
		settle();
		assertSame(loading, ShadowDialog.getLatestDialog());
	}

	@Test
	public void payingAStepsDebtLeavesAnUnpaidOrderAndTheStepOpen() throws Exception {
		signIn("20190101", "123456");
		ESLeaveSchoolActivity steps = openSteps();
		// Row 1 is the step that still has charges.
		click((AdapterView<?>) steps.findViewById(R.id.listView), 1);
		ESLeaveSchoolDetailsActivity step = next(steps, ESLeaveSchoolDetailsActivity.class);
		// the charged children that are not done, and their total
		assertTrue(shows(step, "钥匙损坏赔偿（欠费20.50元）"));
		// The total 55.50 sums the undone charged children, 20.50 of it from the one checked
		// above, so the rest come to 35.00.
		assertTrue(shows(step, "总欠费：55.50元"));
		assertEquals(View.VISIBLE, step.findViewById(R.id.btn_go_pay).getVisibility());

		step.findViewById(R.id.btn_go_pay).performClick();
		// The pay request is asynchronous; peeking waits for the intent without consuming it, so
		// the next line can take it.
		waitFor(() -> shadowOf(step).peekNextStartedActivity() != null);
		Intent pay = shadowOf(step).getNextStartedActivity();
		assertEquals(InThePaymentActivity.class.getName(), pay.getComponent().getClassName());
		// The pay_type extra and the money must match the step's total, 55.50.
		assertEquals(886, pay.getIntExtra("pay_type", 0));
		assertEquals(55.5, pay.getDoubleExtra("money", 0), 0.001);
		final InThePaymentActivity payment = Robolectric.buildActivity(InThePaymentActivity.class, pay).setup().get();
		// The payment screen ending with the cancel toast leaves the order unpaid, which the rest
		// of the test relies on.
		waitFor(() -> payment.getString(R.string.cancelpay).equals(ShadowToast.getTextOfLatestToast()));

		// unpaid, the step stays open and paying again takes the same order
		steps = openSteps();
		// Still not done after the cancelled payment.
		assertEquals("未完成", ((TextView) ((AdapterView<?>) steps.findViewById(R.id.listView)).getChildAt(1).findViewById(R.id.tv_status)).getText().toString());
		click((AdapterView<?>) steps.findViewById(R.id.listView), 1);
		final ESLeaveSchoolDetailsActivity again = next(steps, ESLeaveSchoolDetailsActivity.class);
		again.findViewById(R.id.btn_go_pay).performClick();
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		// A second pay on the same step must reuse the first order number rather than start a new
		// order.
		assertEquals(pay.getStringExtra("orderNum"), shadowOf(again).getNextStartedActivity().getStringExtra("orderNum"));

		// a step without charge has nothing to pay
		click((AdapterView<?>) steps.findViewById(R.id.listView), 2);
		ESLeaveSchoolDetailsActivity free = next(steps, ESLeaveSchoolDetailsActivity.class);
		assertEquals(View.GONE, free.findViewById(R.id.btn_go_pay).getVisibility());
	}

	@Test
	public void aStudentWithEveryStepDoneSeesItFinished() throws Exception {
		// This account has every step done, so the home shows the finished text instead of a next
		// step.
		signIn("20190102", "123456");
		final LeaveSchoolHomeActivity home = openService("LXBL", "离校办理", LeaveSchoolHomeActivity.class);
		waitFor(() -> home.findViewById(R.id.full_layout).getVisibility() == View.VISIBLE);
		assertTrue(shows(home, "已完成所有流程"));

		ESLeaveSchoolActivity steps = openSteps();
		steps.findViewById(R.id.iv_status).performClick();
		// With every step done, the status button starts the status screen showing the finish
		// notice.
		ESLeaveSchoolStatusActivity status = next(steps, ESLeaveSchoolStatusActivity.class);
		assertTrue(shows(status, status.getString(R.string.esleave_school_finish_notify)));
		// a paid step shows its payment
		click((AdapterView<?>) steps.findViewById(R.id.listView), 1);
		ESLeaveSchoolDetailsActivity step = next(steps, ESLeaveSchoolDetailsActivity.class);
		assertTrue(shows(step, "流水号：LX20240601001"));
		assertTrue(shows(step, "缴费金额：12.00元"));
		// A paid step shows its serial number and amount, and no pay button.
		assertEquals(View.GONE, step.findViewById(R.id.btn_go_pay).getVisibility());
	}

	@Test
	public void aUserNotLeavingGetsNoHome() throws Exception {
		signIn("20220104", "123456");
		final LeaveSchoolHomeActivity home = openService("LXBL", "离校办理", LeaveSchoolHomeActivity.class);
		// This account is not on the leaving list, so the server's toast appears and the layout is
		// never shown.
		waitFor(() -> "您不在本次离校名单中".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, home.findViewById(R.id.full_layout).getVisibility());
	}

	/**
	 * A new gate pass of the signed-in user: its QR picture.
	 */
	private static byte[] passPicture() throws Exception {
		// A one-element array lets the listener write the URL; it stays null until the task
		// finishes, which the wait checks.
		final String[] url = new String[1];
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GateGetQRCode, null, new TaskListener() {
			public void taskStarted(TaskType type) {
			}

			public void taskFinished(TaskType type, Object result, boolean isVolley) {
				// optString gives an empty string, not null, when "data" is absent, so the wait
				// ends even then.
				url[0] = ((JSONObject) result).optString("data");
			}

			public void taskIsCanceled(TaskType type) {
			}
		});
		waitFor(() -> url[0] != null);
		// Downloads the picture synchronously with OkHttp and returns its bytes.
		return new OkHttpClient().newCall(new Request.Builder().url(url[0]).build()).execute().body().bytes();
	}

	/**
	 * The screen that scanning the picture opens: the scanner takes it from the album.
	 */
	private static GateInfoActivity scan(byte[] picture) throws Exception {
		QRcodeCaptureActivity scanner = Robolectric.buildActivity(QRcodeCaptureActivity.class).setup().get();
		// Starts the album pick, whose intent is taken back below to deliver the result.
		scanner.onAlbumClick(null);
		Uri uri = Uri.parse("content://album/pass.png");
		// The picture bytes are registered behind a content uri so the scanner can open that uri
		// as if it came from the album.
		shadowOf(scanner.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
		// Hands the picked uri back as the album's result; the scanner then reads the picture and,
		// as next asserts, starts GateInfoActivity.
		shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
		return next(scanner, GateInfoActivity.class);
	}

	@Test
	public void aGuardChecksTheGatePassAndThePassingIsRecorded() throws Exception {
		signIn("20190101", "123456");
		final GateQRActivity qr = openService("MJ", "校门通行", GateQRActivity.class);
		// Waiting for the list to fill makes sure the pass screen has loaded before a new pass is
		// made.
		waitFor(() -> ((AdapterView<?>) qr.findViewById(R.id.list_view_id)).getCount() > 0);
		byte[] pass = passPicture();

		// The pass is checked under the guard's account, so its info shows the student's name,
		// kind, college and number.
		signIn("T4103", "123456");
		final GateInfoActivity info = scan(pass);
		waitFor(() -> shows(info, "王小明"));
		assertTrue(shows(info, "学生") && shows(info, "软件学院") && shows(info, "20190101"));

		// Back under the student, the check must appear in the student's records under today's
		// date.
		signIn("20190101", "123456");
		qr.findViewById(R.id.show_all_record_id).performClick();
		final GateRecordActivity records = next(qr, GateRecordActivity.class);
		// Today's date is formatted in the default time zone at test time, the same form the
		// record list is expected to show.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		waitFor(() -> shows(records, today));
	}

	@Test
	public void onlyGuardsCheckPassesAndOnlyTheNewestPassCounts() throws Exception {
		signIn("20190101", "123456");
		byte[] old = passPicture();
		// Two passes made in a row; only the second is still valid, which the guard's scan of the
		// first shows.
		byte[] pass = passPicture();

		// a student may not check a pass
		final GateInfoActivity student = scan(pass);
		waitFor(() -> shows(student, "您没有核验通行码的权限"));

		signIn("T4103", "123456");
		final GateInfoActivity guard = scan(old);
		waitFor(() -> shows(guard, "通行码无效或已过期"));
		assertFalse(shows(guard, "王小明"));

		// without a scanned code the guard sees his own info
		GateQRActivity qr = openService("MJ", "校门通行", GateQRActivity.class);
		// open_info starts the info screen with no scanned code.
		qr.findViewById(R.id.open_info).performClick();
		final GateInfoActivity own = next(qr, GateInfoActivity.class);
		waitFor(() -> shows(own, "赵刚"));
		assertTrue(shows(own, "教职工") && shows(own, "东门岗亭"));
	}

	@Test
	public void activitiesListOpensDetailsAndDetailsTellTheState() throws Exception {
		signIn("20190101", "123456");
		final QualityCreditAllActivityAndInformationActivity list = openService("SZXF", "素质学分", QualityCreditAllActivityAndInformationActivity.class);
		final ExpandableListView groups = list.findViewById(R.id.credit_information_exlistview);
		// every group is expanded, its activities shown; activities hide the group totals
		waitFor(() -> shows(list, "校园志愿者服务日"));
		assertTrue(shows(list, "志愿服务") && shows(list, "社区义务支教"));
		assertFalse(shows(list, " +4学分"));
		// three types with four activities in all, every one a row
		assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
		// getCount counts header views plus every group row and, with all groups expanded, every
		// child row: headers + 3 + 4.
		assertEquals(groups.getHeaderViewsCount() + 3 + 4, groups.getCount());

		// Child 0 of group 0 is packed, then turned into the flat position that performItemClick
		// needs.
		groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		final QualityCreditDetailsActivity details = next(list, QualityCreditDetailsActivity.class);
		waitFor(() -> details.findViewById(R.id.layout_quality_credit_details).getVisibility() == View.VISIBLE);
		assertTrue(shows(details, "校园志愿者服务日") && shows(details, "活动进行中") && shows(details, "校团委"));
		// A clickable register button means the activity can still be signed up for.
		assertTrue(details.findViewById(R.id.btn_activity_register).isClickable());

		// an activity over counts its participants, one not started can't be signed up for
		Intent over = new Intent(list, QualityCreditDetailsActivity.class).putExtra("hdid", "HD2001");
		final QualityCreditDetailsActivity ended = Robolectric.buildActivity(QualityCreditDetailsActivity.class, over).setup().get();
		waitFor(() -> shows(ended, "活动已结束，共1人参加"));
		assertFalse(ended.findViewById(R.id.btn_activity_register).isClickable());
		Intent later = new Intent(list, QualityCreditDetailsActivity.class).putExtra("hdid", "HD3001");
		final QualityCreditDetailsActivity notYet = Robolectric.buildActivity(QualityCreditDetailsActivity.class, later).setup().get();
		// Text and button state are checked in one wait, since both depend on the same load.
		waitFor(() -> shows(notYet, "活动未开始") && !notYet.findViewById(R.id.btn_activity_register).isClickable());
	}

	@Test
	public void noCreditsYetShowsTheEmptyView() throws Exception {
		signIn("20190101", "123456");
		// With type 1 this account gets the empty view, and the list has no groups.
		final QualityCreditAllActivityAndInformationActivity credits = Robolectric.buildActivity(QualityCreditAllActivityAndInformationActivity.class,
				new Intent().putExtra("type", 1)).setup().get();
		waitFor(() -> shows(credits, credits.getString(R.string.credit_empty)));
		assertEquals(0, ((ExpandableListView) credits.findViewById(R.id.credit_information_exlistview)).getExpandableListAdapter().getGroupCount());
	}

	/**
	 * Only clicks the apply button; the checks and dialog follow in each test.
	 */
	private static void apply(QualityCreditApplyActivity apply) throws Exception {
		apply.findViewById(R.id.btn_apply).performClick();
	}

	@Test
	public void scanningTheCodeSignsUpOnceAndEarnsTheCredits() throws Exception {
		signIn("20220104", "123456");
		final QualityCreditDetailsActivity details = Robolectric.buildActivity(QualityCreditDetailsActivity.class,
				new Intent().putExtra("hdid", "HD1001")).setup().get();
		waitFor(() -> details.findViewById(R.id.layout_quality_credit_details).getVisibility() == View.VISIBLE);
		details.findViewById(R.id.btn_activity_register).performClick();
		final QualityCreditApplyActivity apply = next(details, QualityCreditApplyActivity.class);
		// The details screen passes its hdid on, and it fills the activity code field.
		assertEquals("HD1001", ((EditText) apply.findViewById(R.id.et_apply_coding)).getText().toString());

		// the scanner hands back the activity's code as "result"
		apply.findViewById(R.id.btn_saoma).performClick();
		Intent scanner = shadowOf(apply).getNextStartedActivity();
		assertEquals(QRcodeCaptureActivity.class.getName(), scanner.getComponent().getClassName());
		assertTrue(scanner.getBooleanExtra("isFromQualityCredit", false));
		// The scanner's result is a URL; its id parameter, 583920, fills the auth code field.
		shadowOf(apply).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", "accessresource://gotopage?type=50&id=583920"));
		assertEquals("583920", ((EditText) apply.findViewById(R.id.et_apply_auth_code)).getText().toString());

		apply(apply);
		// Applying shows a confirm dialog first, and the request is sent only on its yes button.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		waitFor(() -> "报名成功，获得+2.5学分".equals(ShadowToast.getTextOfLatestToast()));

		// signed up: the details say so and the credits count, cut to whole ones in the total
		final QualityCreditDetailsActivity after = Robolectric.buildActivity(QualityCreditDetailsActivity.class,
				new Intent().putExtra("hdid", "HD1001")).setup().get();
		// The register button's text changes to the signed-up state with the credits earned.
		waitFor(() -> ((TextView) after.findViewById(R.id.btn_activity_register)).getText().toString().equals("已报名，获得+2.5学分"));
		final QualityCreditAllActivityAndInformationActivity credits = Robolectric.buildActivity(QualityCreditAllActivityAndInformationActivity.class,
				new Intent().putExtra("type", 1)).setup().get();
		waitFor(() -> shows(credits, " +2学分") && shows(credits, " +2.5学分"));
		// Only activities the user joined are listed here, so one not joined is absent.
		assertFalse(shows(credits, "社区义务支教"));

		// signing up again is refused
		final QualityCreditApplyActivity again = Robolectric.buildActivity(QualityCreditApplyActivity.class,
				new Intent().putExtra("hdid", "HD1001").putExtra("code", "583920")).setup().get();
		apply(again);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		waitFor(() -> "您已报名该活动".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void wrongCodesAreRefused() throws Exception {
		signIn("20190102", "123456");
		// a code scanned anywhere opens the sign up with it
		FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
		// A code handled outside the credits screen, here type "50" with id 000000, starts the
		// apply screen with its id already in the auth code field.
		DataLoader.getInstance().openQrcodeSources(frame, Utils.getUrlParamsMap("accessresource://gotopage?type=50&id=000000"), "50", "000000", true);
		final QualityCreditApplyActivity apply = next(frame, QualityCreditApplyActivity.class);
		assertEquals("000000", ((EditText) apply.findViewById(R.id.et_apply_auth_code)).getText().toString());

		apply(apply);
		// The activity code field is empty, so the local hint toast appears at once with no wait.
		assertEquals(apply.getString(R.string.credit_apply_hint1), ShadowToast.getTextOfLatestToast());
		((EditText) apply.findViewById(R.id.et_apply_coding)).setText("HD9999");
		apply(apply);
		// An unknown activity code is refused with a toast, without the confirm dialog being
		// answered.
		waitFor(() -> "活动编码有误".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) apply.findViewById(R.id.et_apply_coding)).setText("HD1002");
		apply(apply);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		// A known activity with a wrong auth code is refused after the confirm dialog.
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) apply.findViewById(R.id.et_apply_coding)).setText("HD2001");
		((EditText) apply.findViewById(R.id.et_apply_auth_code)).setText("130572");
		apply(apply);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		// An ended activity is refused even with an auth code, and the screen stays open.
		waitFor(() -> "活动已结束".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(apply.isFinishing());
	}
}
