/*
 * Robolectric tests of the alumni screens, run against the local campus server that AppTestCase
 * starts. open routes a hall service code through DataLoader.openServer on a FrameActivity and
 * checks which activity gets started. The row and form helpers find views by their shown text and
 * click or fill them. Most tests sign in first, then check what the server returns through the
 * screens: donation forms and records, the catalogue, the phone book filter, organisations, phone
 * binding by code, friend-add settings and school choice.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.elmevia.FrameActivity;
import com.elmevia.model.EventManager;
import com.module.alumni_module.AlumnusDonationApplyActivity;
import com.module.alumni_module.AlumnusDonationDetailActivity;
import com.module.alumni_module.DonationRecordsDetailActivity;
import com.module.alumni_module.DonationRecordsListActivity;
import com.module.alumni_module.view.AlumnusContributeListActivity;
import com.module.alumni_module.view.DonationListActivity;
import com.module.alumni_module.view.PhoneBookActivity;
import com.module.alumni_module.view.SchoolListActivity;
import com.module.pay_module.InThePaymentActivity;
import com.module.user_module.ChooseSchoolActivity;
import com.module.user_module.FriendAddSettingActivity;
import com.module.user_module.PhoneBindingActivity;
import com.module.user_module.UploadStudentcardActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AlumniTest extends AppTestCase {

	// The screen that the hall's service entry of the code opens.
	private static <T extends Activity> T open(String code, String name, Class<T> cls) throws Exception {
		// FrameActivity is set up fully so openServer has a live activity to start the service
		// from. needLogin is true, so these services expect a signed-in user.
		FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
		DataLoader.getInstance().openServer(frame, new JSONObject().put("code", code).put("name", name).put("needLogin", true), false);
		// getNextStartedActivity consumes the intent; the assertion fails when the code routes to
		// any other class.
		Intent intent = shadowOf(frame).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Depth-first search in child-index order that returns the first TextView whose whole text
	 * equals the given text; it does not match a substring. It returns null when no view matches.
	 */
	private static View viewWithText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	// Clicks the list row that shows the text.
	private static void clickRow(final Activity activity, final String text) throws Exception {
		// Rows appear only after the server answers, so it waits first and then searches again,
		// because waitFor keeps no result.
		waitFor(() -> viewWithText(activity.getWindow().getDecorView(), text) != null);
		View row = viewWithText(activity.getWindow().getDecorView(), text);
		// Climbs up to the view whose parent is the RecyclerView, i.e. the row's item view, so the
		// row's own click handler runs. The text must therefore sit inside a RecyclerView row.
		while (!(row.getParent() instanceof RecyclerView))
			row = (View) row.getParent();
		row.performClick();
	}

	// The donation's details that the list's row opens, once the answer shows them.
	private static AlumnusDonationDetailActivity openDetail(Activity list, String donation) throws Exception {
		clickRow(list, donation);
		// The list's started intent is used up here, so a later getNextStartedActivity on the same
		// list returns whatever it starts next.
		final AlumnusDonationDetailActivity detail = Robolectric.buildActivity(AlumnusDonationDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		waitFor(() -> detail.findViewById(R.id.rootView).getVisibility() == View.VISIBLE);
		return detail;
	}

	private static AlumnusDonationApplyActivity openForm(String donation) throws Exception {
		// Route to the form: donation service list, then the named donation's detail, then its
		// sponsor button.
		AlumnusDonationDetailActivity detail = openDetail(open("XYZX_XYJZ", "校友捐赠", AlumnusContributeListActivity.class), donation);
		detail.findViewById(R.id.tv_sponsor_donation).performClick();
		return Robolectric.buildActivity(AlumnusDonationApplyActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
	}

	// Fills each row of the form whose label holds a key with its value.
	private static void fill(Activity form, String... pairs) {
		// Only rows that currently exist as child views are filled. Pairs run key then value, and
		// a label holding several keys ends with the value of the last one.
		ViewGroup rows = form.findViewById(R.id.listView);
		for (int i = 0; i < rows.getChildCount(); i++) {
			String label = ((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString();
			for (int p = 0; p < pairs.length; p += 2)
				if (label.contains(pairs[p]))
					((EditText) rows.getChildAt(i).findViewById(R.id.et_value)).setText(pairs[p + 1]);
		}
	}

	@Test
	public void donationListOpensTheDetailAndAMoneyDonationStaysUnpaidInMyRecords() throws Exception {
		signIn("20230001", "123456");
		AlumnusDonationApplyActivity form = openForm("图书馆建设基金");
		// 5000.5 is above the limit named in the expected toast, so commit stops with that toast
		// and no confirm dialog.
		fill(form, "姓名", "张三", "手机号", "13800000001", "金额", "5000.5");
		form.findViewById(R.id.tv_commit).performClick();
		assertEquals("金额不可超过5000，请重新输入", ShadowToast.getTextOfLatestToast());

		// Only the amount changes; the name and phone set by the first fill stay in the same row
		// views.
		fill(form, "金额", "200");
		form.findViewById(R.id.tv_commit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		// The payment screen starts only after the server accepts the order, so the test waits for
		// it rather than reading it at once. The intent must carry the 200 amount, pay type 101
		// and a non-empty order number.
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		Intent pay = shadowOf(form).getNextStartedActivity();
		assertEquals(InThePaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(200.0, pay.getDoubleExtra("money", 0), 0.001);
		assertEquals(101, pay.getIntExtra("pay_type", 0));
		assertTrue(pay.getStringExtra("orderNum").length() > 0);

		// No payment was made, so the new record shows the donation with its unpaid status.
		final DonationRecordsListActivity records = open("XYZX_WYJZ", "我的捐赠", DonationRecordsListActivity.class);
		waitFor(() -> texts(records.getWindow().getDecorView()).contains("图书馆建设基金"));
		assertTrue(texts(records.getWindow().getDecorView()).contains("未支付"));
	}

	@Test
	public void aGoodsDonationNeedsNoPaymentAndItsRecordShowsTheGift() throws Exception {
		signIn("20230001", "123456");
		final AlumnusDonationApplyActivity form = openForm("爱心图书捐赠");
		// "12345" fails the phone check, so the first commit stops at the toast before any dialog
		// opens.
		fill(form, "姓名", "张三", "手机号", "12345", "捐赠物品", "《数据结构》十本");
		form.findViewById(R.id.tv_commit).performClick();
		assertEquals("手机号码不合法", ShadowToast.getTextOfLatestToast());
		fill(form, "手机号", "13800000001");
		form.findViewById(R.id.tv_commit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		// A goods donation is confirmed by a success dialog instead of a payment screen. Its yes
		// button closes the form without starting anything.
		waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("操作成功"));
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		assertTrue(form.isFinishing());
		assertEquals(null, shadowOf(form).getNextStartedActivity());

		final DonationRecordsListActivity records = open("XYZX_WYJZ", "我的捐赠", DonationRecordsListActivity.class);
		clickRow(records, "爱心图书捐赠");
		Intent intent = shadowOf(records).getNextStartedActivity();
		// The goods record's row passes type 2, and its detail shows the gift text as the header
		// title.
		assertEquals(2, intent.getIntExtra("type", 0));
		final DonationRecordsDetailActivity detail = Robolectric.buildActivity(DonationRecordsDetailActivity.class, intent).setup().get();
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("捐赠物品：《数据结构》十本"));
		assertEquals("《数据结构》十本", ((TextView) detail.findViewById(R.id.header_view).findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void donationCatalogueRowOpensTheDonationsDetails() throws Exception {
		signIn("20230001", "123456");
		// The catalogue service opens the same detail screen as the donation list.
		AlumnusDonationDetailActivity detail = openDetail(open("XYZX_JZML", "捐赠目录", DonationListActivity.class), "图书馆建设基金");
		assertTrue(texts(detail.getWindow().getDecorView()).contains("用于图书馆扩建与馆藏图书购置，每一笔捐款都将用于学子的阅读与学习。"));
	}

	@Test
	public void phoneBookFiltersByNameDepartmentOrPhone() throws Exception {
		signIn("20230001", "123456");
		PhoneBookActivity book = open("XYZX_TXL", "校友通讯录", PhoneBookActivity.class);
		final ListView list = book.findViewById(R.id.pullToListView_phone_book_lists);
		// Six entries load. The department filter leaves 2 and the phone filter leaves 1. The
		// looper is then idled so the shown row is rebound before its texts are read.
		waitFor(() -> list.getAdapter().getCount() == 6);
		list.setFilterText("北京校友会");
		waitFor(() -> list.getAdapter().getCount() == 2);
		list.setFilterText("13900001005");
		waitFor(() -> list.getAdapter().getCount() == 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(list).contains("孙伟"));
	}

	@Test
	public void schoolOrganisationsAreListed() throws Exception {
		signIn("20230001", "123456");
		final SchoolListActivity list = open("XYZX_XYZZ", "校友组织", SchoolListActivity.class);
		waitFor(() -> texts(list.getWindow().getDecorView()).containsAll(Arrays.asList("北京校友会", "创业校友联盟")));
		assertEquals("校友组织", list.getTitleText());
	}

	@Test
	public void phoneIsBoundOnlyWithTheCodeSentToIt() throws Exception {
		// The first done click has no code yet, so the screen asks for one and sends nothing to
		// check.
		signIn("T1001", "654321");
		final PhoneBindingActivity activity = Robolectric.buildActivity(PhoneBindingActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.editview_xm)).setText("王老师");
		((EditText) activity.findViewById(R.id.editview_sfzh)).setText("110101198001013456");
		((EditText) activity.findViewById(R.id.editview_pahone)).setText("13900009999");
		activity.findViewById(R.id.textview_done).performClick();
		waitFor(() -> ShadowToast.showedToast("请输入验证码"));

		activity.findViewById(R.id.textview_seconds).performClick();
		waitFor(() -> activity.findViewById(R.id.editview_authcode).isFocused());
		// The server records the code it sent. The test types 111111 when the sent code is 000000
		// and 000000 otherwise, so the typed code is always wrong and must be refused.
		String code = server.lastCode("13900009999");
		((EditText) activity.findViewById(R.id.editview_authcode)).setText("000000".equals(code) ? "111111" : "000000");
		activity.findViewById(R.id.textview_done).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) activity.findViewById(R.id.editview_authcode)).setText(code);
		activity.findViewById(R.id.textview_done).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("手机号验证成功"));
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		// Success finishes the screen with the new phone in its result intent. The second signIn
		// times out unless the bound phone now works as an account with the same password.
		assertTrue(activity.isFinishing());
		assertEquals("13900009999", shadowOf(activity).getResultIntent().getStringExtra("phone"));
		// the new phone signs in
		signIn("13900009999", "654321");
	}

	@Test
	public void friendAddSettingSendsTheChosenOptionBack() throws Exception {
		// Collects the obj arrays of messages with what 4 that EventManager delivers to the
		// registered handler.
		final List<Object[]> messages = new ArrayList<Object[]>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 4)
					messages.add((Object[]) msg.obj);
			}
		};
		EventManager.getInstance().setHandlerListenner(handler);
		JSONArray array = new JSONArray().put(new JSONObject().put("name", "同学").put("item", new JSONArray().put("同班同学").put("同级同学")));
		Intent intent = new Intent().putExtra("name", "添加好友设置").putExtra("array", array.toString()).putExtra("layer", 1).putExtra("index", 3);
		FriendAddSettingActivity top = Robolectric.buildActivity(FriendAddSettingActivity.class, intent).setup().get();
		ListView list = top.findViewById(R.id.listview);
		// The item at position 1 opens a second-layer screen titled with the group's name. Picking
		// position 2 there sends the chosen option with the index 3 given to the top screen.
		list.performItemClick(null, 1, 0);
		FriendAddSettingActivity leaf = Robolectric.buildActivity(FriendAddSettingActivity.class, shadowOf(top).getNextStartedActivity()).setup().get();
		assertEquals("同学", leaf.getTitleText());
		ListView leafList = leaf.findViewById(R.id.listview);
		leafList.performItemClick(null, 2, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Removed before the assertions, so the handler does not linger for later tests.
		EventManager.getInstance().removeHandlerListenner(handler);
		assertEquals(Arrays.asList(3, "同级同学", true), Arrays.asList(messages.get(0)));
	}

	@Test
	public void choosingASchoolReturnsItOrGoesOnToTheStudentCard() throws Exception {
		// With "result" true, a click finishes the picker and returns the school's name. Without
		// the extra, a click starts the student-card upload screen with that school. The numbers
		// index the list's current child views.
		ChooseSchoolActivity picker = Robolectric.buildActivity(ChooseSchoolActivity.class, new Intent().putExtra("result", true)).setup().get();
		ListView list = picker.findViewById(R.id.tableview_lv_id);
		list.getChildAt(2).performClick();
		assertTrue(picker.isFinishing());
		assertEquals("北京大学", shadowOf(picker).getResultIntent().getStringExtra("name"));

		ChooseSchoolActivity plain = Robolectric.buildActivity(ChooseSchoolActivity.class).setup().get();
		((ListView) plain.findViewById(R.id.tableview_lv_id)).getChildAt(4).performClick();
		Intent next = shadowOf(plain).getNextStartedActivity();
		UploadStudentcardActivity card = Robolectric.buildActivity(UploadStudentcardActivity.class, next).setup().get();
		assertEquals("中山大学", ((TextView) card.findViewById(R.id.tv_school_name)).getText().toString());
	}
}
