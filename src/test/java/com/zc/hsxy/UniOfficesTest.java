/*
 * Robolectric tests of the service hall's common works and of the pay center. A work is opened
 * through the router with a TYBS entry, its online form is filled and submitted, and the
 * application is then seen, paid or taken back. Fees are opened from the pay center list into
 * their detail and payment screens. The static helpers walk the view tree: find returns the first
 * shown TextView with an exact text, all collects views of a type, and rows renders each adapter
 * position to search its texts. Every test signs in first, and results are read from ShadowToast,
 * which is reset before an action whose toast is awaited.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.common.view.TabBarView;
import com.module.pay_module.InThePaymentActivity;
import com.module.pay_module.WaitPayCenterList;
import com.module.pay_module.WaterCostDetails;
import com.module.pay_module.XueFeiDetails;
import com.module.service_module.unioffices.MyUniOfficesActivity;
import com.module.service_module.unioffices.TransactEdtTextView;
import com.module.service_module.unioffices.UniOfficesActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UniOfficesTest extends AppTestCase {

	/** The shown view below root whose text is the given one. */
	private static View find(View root, String text) {
		// The visibility check comes before descending, so a hidden view hides its whole subtree.
		if (root.getVisibility() != View.VISIBLE)
			return null;
		// Only an exact, whole-text match counts. "缴费 ¥22.0" will not match "缴费 ¥22.00".
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				// Depth-first in child order: the first match wins, and null means no shown view
				// has the text.
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static <T extends View> List<T> all(View root, Class<T> type, List<T> found) {
		// Unlike find, this ignores visibility and includes the root. It appends to found in
		// depth-first order and returns that same list, so get(0) is the first such view in the
		// tree.
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				all(((ViewGroup) root).getChildAt(i), type, found);
		return found;
	}

	private static View decor(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** The hall's entry of a common work, opened through the router, on its transact tab. */
	private static UniOfficesActivity openWork(String id, String name) throws Exception {
		// A plain Activity only hosts the router call; the started intent must target
		// UniOfficesActivity.
		Activity hall = Robolectric.buildActivity(Activity.class).setup().get();
		JSONObject entry = new JSONObject().put("id", id).put("name", name).put("code", "TYBS").put("needLogin", true).put("url", "");
		DataLoader.getInstance().openServer(hall, entry, false);
		Intent intent = shadowOf(hall).getNextStartedActivity();
		assertEquals(UniOfficesActivity.class.getName(), intent.getComponent().getClassName());
		final UniOfficesActivity activity = Robolectric.buildActivity(UniOfficesActivity.class, intent).setup().get();
		waitFor(() -> texts(decor(activity)).contains(name));
		// The work's name is on screen only after its data loads, so the three tab labels are
		// checked after that wait.
		assertTrue(texts(decor(activity)).containsAll(Arrays.asList("办事指南", "在线办理", "在线咨询")));
		((TabBarView) activity.findViewById(R.id.tabbar)).getChildAt(1).performClick();
		// After clicking the second tab (index 1), the wait accepts either the submit button or
		// the "not open" notice. This lets the helper serve open and closed works alike.
		waitFor(() -> find(decor(activity), "提交申请") != null || find(decor(activity), "事项暂未开放") != null);
		return activity;
	}

	/** The positions of the pay center's rows that show the text. */
	private static List<Integer> rows(ListView list, String text) {
		List<Integer> found = new ArrayList<Integer>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each position is built with getView rather than read from the list's children, so
			// rows off screen count too. The positions returned are those performItemClick takes.
			// For example, a text in rows 0 and 3 gives [0, 3].
			View view = list.getAdapter().getView(i, null, list);
			if (view != null && texts(view).contains(text))
				found.add(i);
		}
		return found;
	}

	/** The pay center of the signed-in user, once its fees are listed. */
	private static WaitPayCenterList payCenter() throws Exception {
		final WaitPayCenterList list = Robolectric.buildActivity(WaitPayCenterList.class).setup().get();
		// The water fee row marks that the list has loaded.
		waitFor(() -> texts(decor(list)).contains("10月水费"));
		return list;
	}

	private static void submit(Activity activity, String toast) throws Exception {
		// Resetting first keeps an earlier toast with the same text from ending the wait at once.
		ShadowToast.reset();
		find(decor(activity), "提交申请").performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void fillsTheFormOfAServiceAndSeesItInMyApplications() throws Exception {
		signIn("20234801", "123456");
		final UniOfficesActivity activity = openWork("408", "在读证明申请");
		// profile questions are filled from the signed-in user
		assertTrue(texts(decor(activity)).containsAll(Arrays.asList("周芷若", "20234801")));
		// The first transact field in tree order gets the phone number.
		List<TransactEdtTextView> fields = all(decor(activity), TransactEdtTextView.class, new ArrayList<TransactEdtTextView>());
		((EditText) fields.get(0).findViewById(R.id.edt_transact)).setText("13800004801");

		// a required choice left open is asked for before anything is sent
		ShadowToast.reset();
		find(decor(activity), "提交申请").performClick();
		// The toast is there right after the click with no wait, so the missing choice is caught
		// on the device.
		assertEquals("请填写证明用途", ShadowToast.getTextOfLatestToast());

		// Picks the purpose option by its shown text, then submits.
		find(decor(activity), "求职").performClick();
		submit(activity, "申请已提交");
		// Once submitted, the form gives way to the in-progress status and a cancel button.
		waitFor(() -> find(decor(activity), "办理中") != null && find(decor(activity), "取消申请") != null);

		// My applications is a separate screen; the application shows there with the same status.
		final MyUniOfficesActivity mine = Robolectric.buildActivity(MyUniOfficesActivity.class).setup().get();
		waitFor(() -> texts(decor(mine)).contains("在读证明申请"));
		assertTrue(texts(decor(mine)).contains("办理中"));

		// taking it back opens the form again
		ShadowToast.reset();
		// The first activity is still open, so its cancel button is clicked there.
		find(decor(activity), "取消申请").performClick();
		waitFor(() -> "申请已取消".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> find(decor(activity), "提交申请") != null);
	}

	@Test
	public void aServiceThatCostsWaitsUnpaidInThePayCenter() throws Exception {
		signIn("20234801", "123456");
		final UniOfficesActivity activity = openWork("4802", "学生证补办");
		((EditText) all(decor(activity), TransactEdtTextView.class, new ArrayList<TransactEdtTextView>()).get(0)
				.findViewById(R.id.edt_transact)).setText("学生证在食堂遗失");
		// The delivery option's text, tab character included, must match exactly.
		find(decor(activity), "快递寄送 \t¥12.00").performClick();
		submit(activity, "申请已提交");
		// 10 for the card and 12 for the post
		waitFor(() -> find(decor(activity), "缴费 ¥22.0") != null);

		find(decor(activity), "缴费 ¥22.0").performClick();
		// The click starts InThePaymentActivity with pay_type 1.
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(InThePaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(1, pay.getIntExtra("pay_type", 0));
		final InThePaymentActivity payment = Robolectric.buildActivity(InThePaymentActivity.class, pay).setup().get();
		// Building the payment screen is enough for it to toast a cancelled payment; nothing is
		// clicked in it.
		waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));

		// still due, listed in the pay center among the user's fees
		final WaitPayCenterList list = Robolectric.buildActivity(WaitPayCenterList.class).setup().get();
		waitFor(() -> texts(decor(list)).contains("学生证补办"));
		List<String> shown = texts(decor(list));
		assertTrue(shown.contains("22.00"));
		// The new fee is listed together with the user's other fees.
		assertTrue(shown.containsAll(Arrays.asList("2024学年学费", "10月水费", "2023学年学费")));
		// a fee whose time has not come is not listed
		assertFalse(shown.contains("2025学年住宿费"));
	}

	@Test
	public void aServiceNotOpenTakesNoApplication() throws Exception {
		signIn("20234801", "123456");
		final UniOfficesActivity activity = openWork("4803", "暑期留校申请");
		// A work that is not open shows only the notice, and no form to submit.
		assertTrue(find(decor(activity), "事项暂未开放") != null);
		assertTrue(find(decor(activity), "提交申请") == null);
	}

	@Test
	public void thePayCenterOpensAFeeAndItsPaymentStaysUnpaid() throws Exception {
		signIn("20234801", "123456");
		final WaitPayCenterList list = payCenter();
		final ListView listView = list.findViewById(R.id.pay_listView);

		// tuition: part payments, never above what is still due
		listView.performItemClick(null, rows(listView, "2024学年学费").get(0), 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(XueFeiDetails.class.getName(), intent.getComponent().getClassName());
		final XueFeiDetails xuefei = Robolectric.buildActivity(XueFeiDetails.class, intent).setup().get();
		// The due amount is shown with a thousands separator.
		waitFor(() -> texts(decor(xuefei)).contains("3,000.00"));
		ShadowToast.reset();
		((EditText) xuefei.findViewById(R.id.et_pay_money)).setText("3000.01");
		xuefei.findViewById(R.id.btn_pay).performClick();
		// 3000.01 is one cent over the 3,000.00 due. The toast follows the click at once, with no
		// request awaited.
		assertEquals("缴费金额不能大于待缴金额", ShadowToast.getTextOfLatestToast());
		((EditText) xuefei.findViewById(R.id.et_pay_money)).setText("0");
		xuefei.findViewById(R.id.btn_pay).performClick();
		// Zero falls under the 0.01 minimum and gets its own message.
		assertEquals("缴费金额不能小于0.01元", ShadowToast.getTextOfLatestToast());

		// water: paid in full through the payment screen, which comes back cancelled
		listView.performItemClick(null, rows(listView, "10月水费").get(0), 0);
		// Each getNextStartedActivity call takes the next intent in order. The tuition detail's
		// intent was already taken, so this one is the water fee's.
		intent = shadowOf(list).getNextStartedActivity();
		assertEquals(WaterCostDetails.class.getName(), intent.getComponent().getClassName());
		final WaterCostDetails detail = Robolectric.buildActivity(WaterCostDetails.class, intent).setup().get();
		waitFor(() -> texts(decor(detail)).contains("3号楼201"));
		// The water fee has no amount field; its pay button goes straight to the payment screen.
		detail.findViewById(R.id.btn_pay).performClick();
		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals(InThePaymentActivity.class.getName(), pay.getComponent().getClassName());
		ShadowToast.reset();
		Robolectric.buildActivity(InThePaymentActivity.class, pay).setup();
		waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));

		final WaitPayCenterList again = Robolectric.buildActivity(WaitPayCenterList.class).setup().get();
		waitFor(() -> texts(decor(again)).contains("10月水费"));
		// A fresh pay center still shows the water fee as waiting to be paid.
		assertTrue(texts(decor(again)).contains("待缴费"));
	}

	@Test
	public void paysPartOfTheTuition() throws Exception {
		signIn("20234801", "123456");
		final WaitPayCenterList list = payCenter();
		ListView listView = list.findViewById(R.id.pay_listView);
		listView.performItemClick(null, rows(listView, "2024学年学费").get(0), 0);
		final XueFeiDetails xuefei = Robolectric.buildActivity(XueFeiDetails.class, shadowOf(list).getNextStartedActivity()).setup().get();
		waitFor(() -> texts(decor(xuefei)).contains("3,000.00"));
		((EditText) xuefei.findViewById(R.id.et_pay_money)).setText("1000");
		xuefei.findViewById(R.id.btn_pay).performClick();
		Intent pay = shadowOf(xuefei).getNextStartedActivity();
		// The amount typed reaches the payment intent as a double, 1000, compared within 0.001.
		assertEquals(1000, pay.getDoubleExtra("money", 0), 0.001);
		// the server takes the part and the payment goes to the pay way, which comes back cancelled
		ShadowToast.reset();
		Robolectric.buildActivity(InThePaymentActivity.class, pay).setup();
		waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFeeWithNoPaymentYetIsAllDue() throws Exception {
		signIn("20234801", "123456");
		final WaitPayCenterList list = payCenter();
		ListView listView = list.findViewById(R.id.pay_listView);
		listView.performItemClick(null, rows(listView, "2024学年重修费").get(0), 0);
		final XueFeiDetails xuefei = Robolectric.buildActivity(XueFeiDetails.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// The title shows only after the fee has loaded.
		waitFor(() -> "2024学年重修费".equals(((TextView) xuefei.findViewById(R.id.xuefei_details_title)).getText().toString()));
		// This fee has no payment yet, so its whole 600.00 is due.
		assertEquals("600.00", ((TextView) xuefei.findViewById(R.id.xuefei_details_wait_pay_money)).getText().toString());
	}

	@Test
	public void aPaidFeeIsListedOnce() throws Exception {
		signIn("20234801", "123456");
		// the second fee of its school year
		assertEquals(1, rows((ListView) payCenter().findViewById(R.id.pay_listView), "2023学年住宿费").size());
	}
}
