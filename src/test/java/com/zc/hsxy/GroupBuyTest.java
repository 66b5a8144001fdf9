/*
 * Exercises group-buy ordering and evaluation, second-hand publishing and the life tab through
 * Robolectric. Screens are reached as in the app: open routes a service code through
 * DataLoader.openServer and checks which activity it started. detail goes from the group-buy list
 * to one deal's page, and life opens the life tab of a FrameActivity. Each later screen is built
 * from the intent its predecessor started, and results return through receiveResult. viewWithText
 * and clickRow match texts whole against the data of the signed-in account.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.elmevia.FrameActivity;
import com.elmevia.view.TabBarView;
import com.module.pay_module.InThePaymentActivity;
import com.module.service_module.recruit.GoodsReleaseActivity;
import com.module.service_module.recruit.SecondHandandLostActivity;
import com.module.store_module.StorePersonActivity;
import com.module.store_module.view.ShopItemView;
import com.module.store_module.group.GroupBuyDetailActivity;
import com.module.store_module.group.GroupBuyListActivity;
import com.module.store_module.group.GroupBuyPublishEvaluationActivity;
import com.module.store_module.group.MyCarDollar;
import com.module.store_module.group.SubmitOrderActivity;
import com.module.store_module.group.UserEvaluationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GroupBuyTest extends AppTestCase {

	// The screen that the hall's service entry of the code opens.
	private static <T extends Activity> T open(String code, Class<T> cls) throws Exception {
		FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
		DataLoader.getInstance().openServer(frame, new JSONObject().put("code", code), false);
		Intent intent = shadowOf(frame).getNextStartedActivity();
		// Checking the target class first makes a wrong route fail here with both class names,
		// instead of at a later view lookup.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Depth-first search for the first TextView whose whole text equals the given one. It returns
	 * null when none does, and callers then fail on the click.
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

	// Taps the list row whose item has the name.
	private static void clickRow(ListView list, String name) {
		// Walks the adapter rather than the laid-out children, so rows off the screen are found
		// too. Only JSONObject items are compared, by their "name" field.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof JSONObject && name.equals(((JSONObject) item).optString("name"))) {
				// The list itself is passed as the row view, and the position doubles as the id.
				list.performItemClick(list, i, i);
				return;
			}
		}
		// When no row matches, the test fails with the missing name in the message.
		throw new AssertionError("no row " + name);
	}

	// The life page, opened from its tab.
	private static View life(FrameActivity frame) throws Exception {
		((TabBarView) frame.findViewById(R.id.view_channel_tabbar)).getChildAt(4).performClick();
		// Child 4 of the tab bar is the life tab. Its fragment is added after the click, so the
		// view is read only once the tag lookup finds it.
		waitFor(() -> frame.getSupportFragmentManager().findFragmentByTag("FragmentLife") != null);
		return frame.getSupportFragmentManager().findFragmentByTag("FragmentLife").getView();
	}

	private static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	private static GroupBuyDetailActivity detail(String name) throws Exception {
		final GroupBuyListActivity list = open("tg", GroupBuyListActivity.class);
		waitFor(() -> texts(root(list)).contains(name));
		clickRow((ListView) list.findViewById(R.id.puulto_listview), name);
		final GroupBuyDetailActivity detail = Robolectric.buildActivity(GroupBuyDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// Waiting for the shop name makes sure the deal has loaded before the caller reads from
		// it.
		waitFor(() -> name.equals(((TextView) detail.findViewById(R.id.shopName)).getText().toString()));
		return detail;
	}

	@Test
	public void ordersAGroupBuyThatStaysUnpaidInMyCarDollar() throws Exception {
		signIn("20239301", "123456");
		GroupBuyDetailActivity detail = detail("校园咖啡双人套餐");
		// The deal costs 29.90, and its page also shows a user review.
		assertEquals("29.90", ((TextView) detail.findViewById(R.id.goodPrice)).getText().toString());
		assertTrue(texts(root(detail)).contains("拿铁很香，环境安静"));
		detail.findViewById(R.id.nowGoShopping).performClick();
		final SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// "+" raises the count from 1 to 2, so the total becomes 2 × 29.90 = 59.80.
		viewWithText(root(submit), "+").performClick();
		assertEquals("¥ 59.80", ((TextView) submit.findViewById(R.id.countMoney)).getText().toString());
		submit.findViewById(R.id.subcommit).performClick();
		// Submitting finishes the order screen and starts payment with that total.
		waitFor(submit::isFinishing);
		Intent pay = shadowOf(submit).getNextStartedActivity();
		assertEquals(InThePaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(59.8, pay.getDoubleExtra("money", 0), 0.001);

		// Opened without extras, the order list shows the new order, titled by the deal with its
		// combo in brackets and still unpaid.
		final MyCarDollar orders = Robolectric.buildActivity(MyCarDollar.class).setup().get();
		waitFor(() -> texts(root(orders)).contains("校园咖啡双人套餐（双人套餐）"));
		assertTrue(texts(root(orders)).contains("待付款"));
		assertTrue(texts(root(orders)).contains("合计：¥59.80"));
	}

	@Test
	public void ordersTheCountTypedInTheBox() throws Exception {
		signIn("20239301", "123456");
		GroupBuyDetailActivity detail = detail("校园咖啡双人套餐");
		detail.findViewById(R.id.nowGoShopping).performClick();
		final SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		((TextView) submit.findViewById(R.id.editInput)).setText("2");
		// Typing 2 into the count box gives the same 59.8 as pressing "+" once.
		submit.findViewById(R.id.subcommit).performClick();
		waitFor(submit::isFinishing);
		assertEquals(59.8, shadowOf(submit).getNextStartedActivity().getDoubleExtra("money", 0), 0.001);
	}

	@Test
	public void aSaleNotStartedCannotBeBoughtAndTheCountStopsAtTheMaximum() throws Exception {
		signIn("20239301", "123456");
		GroupBuyDetailActivity early = detail("健身房月卡");
		// A sale that has not begun shows a countdown, and its buy button cannot be clicked.
		assertFalse(early.findViewById(R.id.nowGoShopping).isClickable());
		assertTrue(texts(root(early)).contains("距开始"));

		// the server refuses the order even when the screen is reached
		JSONObject item = new JSONObject().put("id", 9313).put("name", "健身房月卡").put("maxBuyNumber", "1").put("timeId", 2);
		JSONObject combo = new JSONObject().put("id", 1).put("name", "月卡").put("price", 99.0);
		final SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, new Intent()
				.putExtra("itemObject", item.toString()).putExtra("detaillObj", combo.toString())).setup().get();
		viewWithText(root(submit), "+").performClick();
		// The count cannot pass the maximum of 1, so "+" only leaves a toast naming it.
		assertEquals("最多购买1份", ShadowToast.getTextOfLatestToast());
		submit.findViewById(R.id.subcommit).performClick();
		// The server's refusal comes back as a toast, and the screen stays open.
		waitFor(() -> "抢购尚未开始".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(submit.isFinishing());
	}

	@Test
	public void evaluatesAUsedOrderOnce() throws Exception {
		signIn("20239301", "123456");
		final MyCarDollar orders = Robolectric.buildActivity(MyCarDollar.class).setup().get();
		waitFor(() -> texts(root(orders)).contains("已消费"));
		viewWithText(root(orders), "评价").performClick();
		// The evaluate button starts its screen for a result, carrying order id 9351.
		Intent intent = shadowOf(orders).getNextStartedActivityForResult().intent;
		assertEquals(9351, intent.getLongExtra("orderId", 0));

		final GroupBuyPublishEvaluationActivity evaluate = Robolectric.buildActivity(GroupBuyPublishEvaluationActivity.class, intent).setup().get();
		((EditText) evaluate.findViewById(R.id.evaluate_content)).setText("分量足，味道好");
		viewWithText(root(evaluate), "提交评价").performClick();
		// A rating is required even when text has been entered.
		assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());
		((RatingBar) evaluate.findViewById(R.id.evaluate_rating)).setRating(4);
		viewWithText(root(evaluate), "提交评价").performClick();
		waitFor(evaluate::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(evaluate).getResultCode());

		// The new review appears under item 9312, the goods of that order.
		final UserEvaluationActivity list = Robolectric.buildActivity(UserEvaluationActivity.class, new Intent().putExtra("id", 9312)).setup().get();
		waitFor(() -> texts(root(list)).contains("分量足，味道好"));

		// Reusing the same order intent, a second review is refused and the screen stays open.
		final GroupBuyPublishEvaluationActivity again = Robolectric.buildActivity(GroupBuyPublishEvaluationActivity.class, intent).setup().get();
		((EditText) again.findViewById(R.id.evaluate_content)).setText("再评一次");
		((RatingBar) again.findViewById(R.id.evaluate_rating)).setRating(5);
		viewWithText(root(again), "提交评价").performClick();
		waitFor(() -> "该订单已评价".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void publishesASecondHandItemThatTheListShows() throws Exception {
		signIn("20239302", "123456");
		final SecondHandandLostActivity list = open("ESSC", SecondHandandLostActivity.class);
		waitFor(() -> texts(root(list)).contains("九成新自行车"));
		// The title bar's right text opens the publish screen for a result, with type 1.
		list.getRightText().performClick();
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(1, intent.getIntExtra("type", 0));
		// The phone field below is given an invalid number so the publish check can first be seen
		// failing.
		final GoodsReleaseActivity release = Robolectric.buildActivity(GoodsReleaseActivity.class, intent).setup().get();
		((EditText) release.findViewById(R.id.goods_name)).setText("宿舍小台灯");
		((EditText) release.findViewById(R.id.goods_price)).setText("25");
		((EditText) release.findViewById(R.id.goods_detailed)).setText("三档调光，用了半年");
		((EditText) release.findViewById(R.id.goods_contact)).setText("钱同学");
		((EditText) release.findViewById(R.id.goods_contact_phone)).setText("12345");

		// a picture from the picker
		RecyclerView photos = release.findViewById(R.id.recycler_public_photo);
		// Letting the main looper run lays out the photo grid, so its first child exists.
		shadowOf(Looper.getMainLooper()).idle();
		photos.getChildAt(0).performClick();
		Intent pick = shadowOf(release).getNextStartedActivityForResult().intent;
		// A 40 × 30 PNG is written to the cache folder and returned as the picker's result through
		// its file Uri.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lamp.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(release).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

		// The publish handler is called directly with a null view, and the phone check refuses
		// "12345" before anything is sent.
		release.onPublishClick(null);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) release.findViewById(R.id.goods_contact_phone)).setText("13800009302");
		release.onPublishClick(null);
		waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		// The clock is advanced by a second after the success toast, and only then is the screen
		// checked as finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(release.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(release).getResultCode());

		// Passing RESULT_OK back makes the list reload and show the new item.
		shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
		waitFor(() -> texts(root(list)).contains("宿舍小台灯"));
	}

	@Test
	public void theLifePageShowsShopsGroupBuysAndTheMarket() throws Exception {
		// The life tab loads with no account signed in.
		FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
		final View life = life(frame);
		waitFor(() -> texts(life).contains("乐购") && texts(life).contains("二手市场"));
		assertTrue(texts(life).contains("热门商铺"));
		assertTrue(texts(life).contains("校园超市"));
		assertTrue(texts(life).contains("九成新自行车"));
		assertTrue(texts(life).contains("超市好物"));

		View cell = viewWithText(life, "校园咖啡双人套餐");
		// Climbs to the cell that is a direct child of the GridView, the view that takes the
		// click.
		while (!(cell.getParent() instanceof android.widget.GridView))
			cell = (View) cell.getParent();
		cell.performClick();
		Intent intent = shadowOf(frame).getNextStartedActivityForResult().intent;
		assertEquals(GroupBuyDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The deal page opens for a result with the deal's id, 9311.
		assertEquals(9311, intent.getLongExtra("id", 0));
	}

	@Test
	public void opensAHotShopFromTheLifeTab() throws Exception {
		FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
		final View hot = life(frame).findViewById(R.id.lifeShopGuideView);
		waitFor(() -> texts(hot).contains("书香文具店"));
		View shop = viewWithText(hot, "书香文具店");
		// Climbs to the enclosing ShopItemView, which handles the tap.
		while (!(shop instanceof ShopItemView))
			shop = (View) shop.getParent();
		shop.performClick();
		Intent intent = shadowOf(frame).getNextStartedActivity();
		assertEquals(StorePersonActivity.class.getName(), intent.getComponent().getClassName());
		final StorePersonActivity person = Robolectric.buildActivity(StorePersonActivity.class, intent).setup().get();
		// The shop page lists that shop's own goods.
		waitFor(() -> texts(root(person)).contains("线圈笔记本"));
	}
}
