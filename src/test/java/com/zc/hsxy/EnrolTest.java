/*
 * Drives the enrolment, score, exam, survey, vote and CET screens through Robolectric by tapping
 * their views and checking the text they show. Screens are reached as the app reaches them. open
 * sends a service code through DataLoader.openServer on a built FrameActivity, and start builds
 * the activity from the intent that call started. Later screens are chained from the next intent
 * started on the current activity's shadow, and receiveResult carries results back so the earlier
 * screen reloads. Most tests call signIn first, and the names, numbers and counts they expect
 * belong to that account's data.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.alipay.sdk.app.PayTask;
import com.common.http.DataLoader;
import com.elmevia.FrameActivity;
import com.elmevia.WebViewActivity;
import com.google.gson.JsonObject;
import com.module.enter_module.EnrolActivity;
import com.module.enter_module.EnrolReservationActivity;
import com.module.enter_module.NewcomersCheckInBeforeActivity;
import com.module.enter_module.NewcomersCheckInLiveActivity;
import com.module.enter_module.NewcomersDormitoryCheckInActivity;
import com.module.enter_module.NewcomersFinancePayActivity;
import com.module.enter_module.NewcomersInformationReportActivity;
import com.module.finalScore_module.ExamScheduleActivity;
import com.module.finalScore_module.FinalScoreDetailActivity;
import com.module.finalScore_module.FinalScoreQueryActivity;
import com.module.finalScore_module.ScoreQueryActivity;
import com.module.pay_module.InThePaymentActivity;
import com.module.service_module.cet.EnglishScoreQueryResultActivity;
import com.module.service_module.cet.EnglishScoreQueryResultDetailsActivity;
import com.module.service_module.survey.SurveyHomeActivity;
import com.module.store_module.StoreDetailActivity;
import com.module.user_module.xt_login.LoginActivity;
import com.module.vote_module.VoteResultActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import campus.CampusServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EnrolTest extends AppTestCase {

	/**
	 * Builds and sets up a FrameActivity, asks DataLoader to open the service with the given code,
	 * and returns the intent that request started. getNextStartedActivity also takes that intent
	 * off the shadow's queue, and it gives null when nothing was started.
	 */
	private static Intent open(String code) throws Exception {
		FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
		DataLoader.getInstance().openServer(frame, new JSONObject().put("code", code), false);
		return shadowOf(frame).getNextStartedActivity();
	}

	/**
	 * setup() takes the activity through create, start, postCreate, resume and visible, so its
	 * views exist and its loading has begun by the time it is returned.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Depth-first search that returns the first TextView, buttons included, whose whole text
	 * equals the given string. A partial match does not count, and null comes back when nothing
	 * matches.
	 */
	private static View find(View root, String text) {
		if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString()))
			return root;
		if (root instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Only the activity's own decor view is read, so text in a dialog, which has its own window,
	 * is not in this list.
	 */
	private static List<String> shown(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static EnrolActivity enrolPage(String next) throws Exception {
		final EnrolActivity page = start(EnrolActivity.class, open("Service_Enterschool"));
		// the page refreshes 200 ms after it shows
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
		// Callers pass only the step name, and the label checked is the fixed prefix joined to it:
		// enrolPage("缴纳学费") waits for "下一步：缴纳学费".
		waitFor(() -> shown(page).contains("下一步：" + next));
		return page;
	}

	// The preparation screen that the page opens for a student whose next step comes before arriving.
	private static NewcomersCheckInBeforeActivity before(String next) throws Exception {
		EnrolActivity page = enrolPage(next);
		page.findViewById(R.id.group_transact).performClick();
		final NewcomersCheckInBeforeActivity before = start(NewcomersCheckInBeforeActivity.class, shadowOf(page).getNextStartedActivity());
		waitFor(() -> shown(before).contains("缴纳学费"));
		// The signed-in account must have no step done yet, or this check fails, so callers sign
		// in as a newcomer who has completed nothing.
		assertFalse(shown(before).contains("已完成"));
		return before;
	}

	@Test
	public void enrolmentPageShowsTheNextStepAndItsHandling() throws Exception {
		signIn("20239002", "123456");
		final EnrolActivity page = enrolPage("缴纳学费");
		assertTrue(shown(page).containsAll(Arrays.asList("赵新生", "录取号：LQ2023002", "专业：软件工程")));
		// the next step is done before arriving: the preparation screen with its steps
		page.findViewById(R.id.group_transact).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(NewcomersCheckInBeforeActivity.class.getName(), next.getComponent().getClassName());
		final NewcomersCheckInBeforeActivity before = start(NewcomersCheckInBeforeActivity.class, next);
		waitFor(() -> shown(before).contains("缴纳学费"));
		// This account has at least one step done and one not, so both state labels appear. The
		// dormitory step is not among the steps before arriving and stays absent.
		assertTrue(shown(before).containsAll(Arrays.asList("下一步：缴纳学费", "信息采集", "已完成", "未完成")));
		assertFalse(shown(before).contains("宿舍入住"));
	}

	@Test
	public void aStepBeforeArrivingOpensItsScreenAndTheListReloadsAfterIt() throws Exception {
		signIn("20239003", "123456");
		final NewcomersCheckInBeforeActivity before = before("信息采集");
		((ListView) before.findViewById(R.id.listview)).performItemClick(null, 1, 0);
		// The click on row position 1 started the information report screen, and its intent is
		// taken here so the result can later be matched to it.
		Intent intent = shadowOf(before).getNextStartedActivity();
		final NewcomersInformationReportActivity info = start(NewcomersInformationReportActivity.class, intent);
		// Waiting for the prefilled phone number makes sure loading has ended before the form is
		// edited.
		waitFor(() -> "13800009003".equals(((EditText) info.findViewById(R.id.et_first)).getText().toString()));
		((EditText) info.findViewById(R.id.et_second)).setText("北京市海淀区");
		info.findViewById(R.id.tv_submit).performClick();
		waitFor(info::isFinishing);
		// The information screen's own result code goes back to the preparation screen, which then
		// reloads its list.
		shadowOf(before).receiveResult(intent, shadowOf(info).getResultCode(), null);
		// With the information step done, the next step moves on to the fee, and exactly one step
		// counts as done.
		waitFor(() -> shown(before).contains("下一步：缴纳学费"));
		assertEquals(1, Collections.frequency(shown(before), "已完成"));
	}

	// Alipay and its gateway answer paid: the stand-ins set to paid, for the test that names this shadow
	@Implements(PayTask.class)
	public static class PaidAlipay {
		/**
		 * Replaces PayTask.payV2, so no payment UI is shown, and marks the matching payment record
		 * paid before it reports back.
		 */
		@Implementation
		protected Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) throws Exception {
			// The private find of CampusServer is reached by reflection and called on the
			// inherited server with the order number. The pattern keeps only the value after
			// "out_trade_no=" up to the next '&', so "a=1&out_trade_no=P7&b=2" becomes "P7". A
			// string without that key does not match and passes through whole.
			Method find = CampusServer.class.getDeclaredMethod("find", String.class, String.class, String.class);
			find.setAccessible(true);
			((JsonObject) find.invoke(server, "payments", "payOrderNo", orderInfo.replaceAll(".*out_trade_no=([^&]*).*", "$1"))).addProperty("status", "1");
			// The record found gets status "1", and the caller receives a map holding only
			// resultStatus "9000".
			return Collections.singletonMap("resultStatus", "9000");
		}
	}

	/**
	 * Robolectric applies shadows only to instrumented classes, so the payment SDK's package is
	 * listed here to let PaidAlipay take over payV2.
	 */
	@Test
	@Config(shadows = PaidAlipay.class, instrumentedPackages = "com.alipay.sdk")
	public void theFeeIsPaidThroughItsOrderAndTheStepCompletes() throws Exception {
		signIn("20239004", "123456");
		final NewcomersCheckInBeforeActivity before = before("信息采集");
		((ListView) before.findViewById(R.id.listview)).performItemClick(null, 2, 0);
		// The click on row position 2 started the fee screen, and its intent is reused to open
		// that screen a second time after payment.
		Intent feeIntent = shadowOf(before).getNextStartedActivity();
		final NewcomersFinancePayActivity fee = start(NewcomersFinancePayActivity.class, feeIntent);
		// The action button turns visible only once the fee data has loaded, so the click waits
		// for it.
		waitFor(() -> fee.findViewById(R.id.tv_step_action).getVisibility() == View.VISIBLE);
		fee.findViewById(R.id.tv_step_action).performClick();
		// Peeking leaves the intent in the queue, so the following getNextStartedActivity still
		// returns it.
		waitFor(() -> shadowOf(fee).peekNextStartedActivity() != null);
		Intent pay = shadowOf(fee).getNextStartedActivity();
		assertEquals(InThePaymentActivity.class.getName(), pay.getComponent().getClassName());
		// The payment screen receives the 5000 fee as a double, compared within 0.001.
		assertEquals(5000.0, pay.getDoubleExtra("money", 0), 0.001);
		final InThePaymentActivity payment = start(InThePaymentActivity.class, pay);
		waitFor(payment::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// A canceled result is sent back, yet the list still reloads and marks the fee done, so
		// the reload does not depend on the fee screen's result code.
		shadowOf(before).receiveResult(feeIntent, Activity.RESULT_CANCELED, null);
		waitFor(() -> shown(before).contains("已完成"));
		assertTrue(shown(before).contains("下一步：信息采集"));
		// the paid step shows its own state and no pay button
		final NewcomersFinancePayActivity paid = start(NewcomersFinancePayActivity.class, feeIntent);
		// The amount has two decimals, and the paid state follows after two spaces in the same
		// view.
		waitFor(() -> shown(paid).contains("应缴金额：5000.00元  已缴费"));
		assertEquals(View.GONE, paid.findViewById(R.id.tv_step_action).getVisibility());
	}

	@Test
	public void stepsAreDoneThroughTheirScreens() throws Exception {
		signIn("20239001", "123456");
		// The live check-in screen needs no extras to load its steps.
		final NewcomersCheckInLiveActivity live = start(NewcomersCheckInLiveActivity.class, new Intent());
		waitFor(() -> shown(live).contains("信息采集"));
		((android.view.ViewGroup) live.findViewById(R.id.layout_other_step)).getChildAt(0).performClick();
		// The first child of the other-steps layout is the information step, started for a result
		// with step id "701".
		Intent infoIntent = shadowOf(live).getNextStartedActivityForResult().intent;
		assertEquals("701", infoIntent.getStringExtra("id"));
		final NewcomersInformationReportActivity info = start(NewcomersInformationReportActivity.class, infoIntent);
		waitFor(() -> "13800009001".equals(((EditText) info.findViewById(R.id.et_first)).getText().toString()));
		((EditText) info.findViewById(R.id.et_first)).setText("12345");
		// Five digits are refused as a phone number: a toast appears and the screen stays open.
		info.findViewById(R.id.tv_submit).performClick();
		waitFor(() -> "联系电话有误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(info.isFinishing());
		((EditText) info.findViewById(R.id.et_first)).setText("13900009001");
		((EditText) info.findViewById(R.id.et_second)).setText("北京市海淀区");
		info.findViewById(R.id.tv_submit).performClick();
		waitFor(info::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

		// the dormitory step: a full room is refused, a free one taken
		Intent dormIntent = new Intent().putExtra("id", "704").putExtra("code", "ZDY_014");
		final NewcomersDormitoryCheckInActivity dorm = start(NewcomersDormitoryCheckInActivity.class, dormIntent);
		waitFor(() -> shown(dorm).contains("东区1号楼102"));
		assertTrue(shown(dorm).contains("尚未选择宿舍"));
		ListView rooms = dorm.findViewById(R.id.listview);
		// Position 2 is a full room, so the choice is refused with a toast and the screen stays.
		rooms.performItemClick(null, 2, 0);
		waitFor(() -> "该宿舍已住满".equals(ShadowToast.getTextOfLatestToast()));
		// Position 3 has free beds, so choosing it finishes the screen.
		rooms.performItemClick(null, 3, 0);
		waitFor(dorm::isFinishing);
		// Opened again with the same intent, the step shows the chosen room and its remaining
		// beds.
		final NewcomersDormitoryCheckInActivity again = start(NewcomersDormitoryCheckInActivity.class, dormIntent);
		waitFor(() -> shown(again).contains("已选宿舍：东区1号楼103"));
		assertTrue(shown(again).contains("剩余床位：2"));

		// both steps now show done, and the page's next step moved on
		final NewcomersCheckInLiveActivity after = start(NewcomersCheckInLiveActivity.class, new Intent());
		waitFor(() -> shown(after).contains("下一步：缴纳学费"));
		assertEquals(2, java.util.Collections.frequency(shown(after), "已完成"));
	}

	@Test
	public void reservationTypesOpenTheirGoodsOrTheOrders() throws Exception {
		// No account is signed in here. The reservation list and goods page still load, while the
		// personal entry asks for a login.
		final EnrolReservationActivity activity = start(EnrolReservationActivity.class, new Intent().putExtra("title", "预约服务"));
		waitFor(() -> shown(activity).contains("宿舍用品预约"));
		ListView list = activity.findViewById(R.id.puulto_listview);
		list.performItemClick(null, 2, 0);
		// Row position 2 opens the store detail with nativeCode 602, and that page lists only this
		// reservation type's goods.
		Intent goods = shadowOf(activity).getNextStartedActivity();
		assertEquals(StoreDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals(602, goods.getIntExtra("nativeCode", 0));
		final StoreDetailActivity store = start(StoreDetailActivity.class, goods);
		waitFor(() -> shown(store).contains("床上用品六件套"));
		assertFalse(shown(store).contains("报到日火车站接站"));
		// my reservations need a signed-in user
		list.performItemClick(null, 3, 0);
		// Position 3 is the user's own reservations.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Clicks the selector button, then reads the private mOptionPopup by reflection and uses its
	 * content view for the picker and submit button. The picker value is the option index, so 0 is
	 * the first year offered.
	 */
	private static void pickYear(FinalScoreQueryActivity activity, int index) throws Exception {
		activity.findViewById(R.id.btn_final_exam_selection).performClick();
		Field field = FinalScoreQueryActivity.class.getDeclaredField("mOptionPopup");
		field.setAccessible(true);
		View popup = ((PopupWindow) field.get(activity)).getContentView();
		((NumberPicker) popup.findViewById(R.id.numberpicker_options)).setValue(index);
		popup.findViewById(R.id.textview_options_submit).performClick();
	}

	@Test
	public void finalScoresAreListedByYearWithTheirDetail() throws Exception {
		signIn("20230001", "123456");
		final FinalScoreQueryActivity query = start(FinalScoreQueryActivity.class, open("CJCX"));
		waitFor(() -> shown(query).contains("高等数学"));
		// The first year, 2023-2024, shows by default with both of its terms.
		assertTrue(shown(query).containsAll(Arrays.asList("2023-2024", "2023-2024学年第一学期", "2023-2024学年第二学期", "大学英语", "线性代数")));
		assertFalse(shown(query).contains("计算机导论"));
		// Index 1 swaps in the other year's courses in place of the first year's, and index 0
		// brings the first year back.
		pickYear(query, 1);
		waitFor(() -> shown(query).contains("计算机导论"));
		assertFalse(shown(query).contains("高等数学"));
		pickYear(query, 0);
		waitFor(() -> shown(query).contains("高等数学"));

		// the failed English course against its class (李四 75) and major
		ListView list = query.findViewById(R.id.lv_final_score_query);
		// Inside the first list row, the course list's second child is the English course.
		View englishRow = ((android.view.ViewGroup) list.getChildAt(0).findViewById(R.id.ll_course_list)).getChildAt(1);
		englishRow.performClick();
		Intent detailIntent = shadowOf(query).getNextStartedActivity();
		final FinalScoreDetailActivity detail = start(FinalScoreDetailActivity.class, detailIntent);
		waitFor(() -> shown(detail).contains("很遗憾，没通过"));
		// Two students took the course and one failed, which gives 50%. The mean (58 + 75) / 2 =
		// 66.5 is shown as 66, and 58 ranks second of two in both class and major.
		assertTrue(shown(detail).containsAll(Arrays.asList("大学英语", "58", "考试人数：2", "挂科率：50%", "最高分：75", "平均分：66", "班级排名：2", "专业排名：2")));
	}

	@Test
	public void finalScoreOfAnotherStudentIsRefused() throws Exception {
		signIn("20230001", "123456");
		// Course id 1211 is not among this student's scores, so a not-found toast appears while
		// the title still comes from the courseName extra.
		final FinalScoreDetailActivity detail = start(FinalScoreDetailActivity.class, new Intent().putExtra("finalEId", 1211L).putExtra("courseName", "高等数学"));
		waitFor(() -> "未找到该课程成绩".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shown(detail).contains("高等数学"));
	}

	@Test
	public void examScheduleGroupsTheStudentsExamsByDay() throws Exception {
		signIn("20230001", "123456");
		final ExamScheduleActivity schedule = start(ExamScheduleActivity.class, open("KSAP"));
		waitFor(() -> shown(schedule).contains("2024-01-08"));
		List<String> texts = shown(schedule);
		assertTrue(texts.containsAll(Arrays.asList("高等数学", "大学英语", "教学楼A203")));
		// Only this student's exams are grouped, so a room used by none of them must not appear.
		assertFalse(texts.contains("教学楼A102"));
		// two days, only the first open; the note below them
		android.widget.ExpandableListView list = schedule.findViewById(R.id.elv_score_query_listview);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertTrue(list.isGroupExpanded(0));
		assertFalse(list.isGroupExpanded(1));
		assertEquals(1, list.getFooterViewsCount());
	}

	@Test
	public void appliedExamsShowTheirResults() throws Exception {
		signIn("20230001", "123456");
		final ScoreQueryActivity scores = start(ScoreQueryActivity.class, open("DJKS"));
		waitFor(() -> shown(scores).contains("计算机二级 C 语言"));
		assertTrue(shown(scores).containsAll(Arrays.asList("全国计算机等级考试", "NCRE2023001", "选择题", "32", "55")));
		android.widget.ExpandableListView list = scores.findViewById(R.id.elv_score_query_listview);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		// Group 1's view is asked from the adapter directly, with no recycled view, to read its
		// name while it stays collapsed.
		View group = list.getExpandableListAdapter().getGroupView(1, false, null, list);
		assertEquals("普通话水平测试", ((android.widget.TextView) group.findViewById(R.id.tv_score_query_listcell_name)).getText().toString());
		assertFalse(list.isGroupExpanded(1));
	}

	@Test
	public void surveysListNewestFirstAndOpenTheirPage() throws Exception {
		final SurveyHomeActivity home = start(SurveyHomeActivity.class, open("DCWJ"));
		waitFor(() -> shown(home).contains("食堂满意度调查"));
		List<String> texts = shown(home);
		// Newest first is checked by order in the text list: 食堂满意度调查 comes before 图书馆开放时间调查.
		assertTrue(texts.indexOf("食堂满意度调查") < texts.indexOf("图书馆开放时间调查"));
		// a survey opens its page, counted as one more view
		View title = find(home.getWindow().getDecorView(), "食堂满意度调查");
		// Climbs from the title to the view whose parent is the RecyclerView, the item view that
		// takes the click.
		while (!(title.getParent() instanceof android.support.v7.widget.RecyclerView))
			title = (View) title.getParent();
		title.performClick();
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The survey opens as a web page whose url ends in "h5/survey".
		assertTrue(page.getStringExtra("url").endsWith("h5/survey"));
		waitFor(() -> shown(home).contains("13人浏览"));
	}

	@Test
	public void voteResultShowsEachOptionsShare() throws Exception {
		// The vote data is built here and passed as a JSON string in the "data" extra.
		JSONObject vote = new JSONObject().put("voteNumber", 40).put("items", new JSONArray()
				.put(new JSONObject().put("titleName", "选项甲").put("number", 10).put("percent", "25%"))
				.put(new JSONObject().put("titleName", "选项乙").put("number", 30).put("percent", "75%")));
		final VoteResultActivity result = start(VoteResultActivity.class, new Intent().putExtra("data", vote.toString()));
		// Runs the pending main-looper work so the list rows exist before they are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(shown(result).containsAll(Arrays.asList("共40人参与投票", "1: 选项甲", "2: 选项乙", "得票率：75%")));
		ListView list = result.findViewById(R.id.listview);
		// List child 1 holds a bar with max 40, the vote total, and progress 10, the first
		// option's votes, so its length is 10 of 40.
		SeekBar bar = list.getChildAt(1).findViewById(R.id.seekbar);
		assertEquals(40, bar.getMax());
		assertEquals(10, bar.getProgress());
	}

	@Test
	public void cetScoreIsComparedWithClassAndSchool() throws Exception {
		signIn("20230001", "123456");
		final EnglishScoreQueryResultActivity result = start(EnglishScoreQueryResultActivity.class, open("CET"));
		waitFor(() -> shown(result).contains("520"));
		// The score 520 is set against the pass mark 425, with two averages and their ranks, 460.0
		// with 1 and 493.3 with 2.
		assertTrue(shown(result).containsAll(Arrays.asList("恭喜你通过大学英语4级考试", "通过分数：425", "460.0", "1", "493.3", "2")));
		result.onScoreDetailClick(null);
		final EnglishScoreQueryResultDetailsActivity details = start(EnglishScoreQueryResultDetailsActivity.class, shadowOf(result).getNextStartedActivity());
		// The three part scores add up to the total shown before: 180 + 190 + 150 = 520.
		assertTrue(shown(details).containsAll(Arrays.asList("大学英语四级", "CET4202312001", "180", "190", "150")));

		signIn("20239002", "123456");
		final EnglishScoreQueryResultActivity none = start(EnglishScoreQueryResultActivity.class, open("CET"));
		// Account 20239002 has no CET score, and the message sits in a dialog, so its text is read
		// from the dialog's own window rather than through shown.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("暂无你的四六级成绩"));
		assertFalse(none.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
	}
}
