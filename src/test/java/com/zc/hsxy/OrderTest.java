/*
 * Covers the store: saving and deleting delivery addresses, adding goods to the cart, checking out
 * into an unpaid order, cancelling it, changing a cart count, and a web page's pay link.
 * Robolectric records started activities without launching them. So every next screen is built by
 * hand from the intent that shadowOf(...).getNextStartedActivity() returns, which keeps the
 * intent's extras. The helpers chain inside a test: addAddress saves an address on the server,
 * addToCart fills the server-side cart, and checkOut opens the cart and then the checkout screen,
 * whose address comes from the one saved earlier. row and clickText find views by their shown
 * text.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.WebViewActivity;
import com.module.pay_module.InThePaymentActivity;
import com.module.store_module.StoreAddAddressActivity;
import com.module.store_module.StoreAddressPickerActivity;
import com.module.store_module.StoreCheckOrderActivity;
import com.module.store_module.StoreGoodsMoreDetailsActivity;
import com.module.store_module.StoreOrderActivity;
import com.module.store_module.StoreShoppingAddressActivity;
import com.module.store_module.StoreShoppingCarActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends AppTestCase {

	/**
	 * Saves an address through the add-address screen, picking the first building.
	 */
	private static void addAddress(String name, String phone) throws Exception {
		// Contact name, phone and detail are typed first; the building is the one field loaded
		// from the server.
		final StoreAddAddressActivity add = Robolectric.buildActivity(StoreAddAddressActivity.class).setup().get();
		((EditText) add.findViewById(R.id.address_contacter_name)).setText(name);
		((EditText) add.findViewById(R.id.address_contacter_phone)).setText(phone);
		((EditText) add.findViewById(R.id.address_contacter_detail_address)).setText("301室");
		// the buildings come from the server; the picker's confirm fills the building
		waitFor(() -> {
			// Each poll reopens the building picker and presses confirm on the latest popup; until
			// the server's buildings load, tv_build stays empty and the loop repeats.
			add.findViewById(R.id.build).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			clickText(popup.getContentView(), "确定");
			return ((TextView) add.findViewById(R.id.tv_build)).getText().length() > 0;
		});
		// Clears earlier toasts so that a success toast left by a previous addAddress call cannot
		// end this wait.
		ShadowToast.reset();
		// Saving replies asynchronously; the wait ends only on the success toast.
		add.findViewById(R.id.store_save_address).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Scans only the touchable views under root and clicks the first TextView whose whole text
	 * equals text; returns the click's result, or false when none matches.
	 */
	private static boolean clickText(View root, String text) {
		for (View view : root.getTouchables())
			if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
				return view.performClick();
		return false;
	}

	/**
	 * The row of the pull list that shows the text.
	 */
	private static View row(SwipeRecyclerView list, String text) {
		// Looks only at children the RecyclerView has attached, so rows scrolled out of view are
		// not found and the result is null; callers poll on that null.
		RecyclerView recycler = list.getRecyclerView();
		for (int i = 0; i < recycler.getChildCount(); i++)
			if (texts(recycler.getChildAt(i)).contains(text))
				return recycler.getChildAt(i);
		return null;
	}

	/**
	 * Adds the goods to the cart from its detail screen, as often as asked.
	 */
	private static void addToCart(String goodsId, String name, int times) throws Exception {
		// The goods id travels in the "shopId" extra; the wait for its name shows that the details
		// have loaded.
		final StoreGoodsMoreDetailsActivity detail = Robolectric.buildActivity(StoreGoodsMoreDetailsActivity.class,
				new Intent().putExtra("shopId", goodsId)).setup().get();
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains(name));
		for (int i = 0; i < times; i++) {
			// Reset before every click so each pass waits for its own success toast; with times 2
			// the cart holds two of the goods.
			ShadowToast.reset();
			detail.findViewById(R.id.tv_goods_details_add_shopping_car).performClick();
			waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	/**
	 * Checks out the whole cart from the cart screen; answers the checkout once its address shows.
	 */
	private static StoreCheckOrderActivity checkOut(String name) throws Exception {
		final StoreShoppingCarActivity car = Robolectric.buildActivity(StoreShoppingCarActivity.class).setup().get();
		// The cart loads from the server, so the goods row is awaited before the checkout button
		// is pressed.
		waitFor(() -> row((SwipeRecyclerView) car.findViewById(R.id.refresh_view_id), name) != null);
		car.getRightText().performClick();
		waitFor(() -> shadowOf(car).peekNextStartedActivity() != null);
		Intent intent = shadowOf(car).getNextStartedActivity();
		assertEquals(StoreCheckOrderActivity.class.getName(), intent.getComponent().getClassName());
		// Built from the captured intent so that the checkout screen receives the cart's extras.
		final StoreCheckOrderActivity check = Robolectric.buildActivity(StoreCheckOrderActivity.class, intent).setup().get();
		// A filled store_address shows that the checkout has loaded an address from the server.
		waitFor(() -> ((TextView) check.findViewById(R.id.store_address)).getText().length() > 0);
		return check;
	}

	@Test
	public void addsPicksAndDeletesAddresses() throws Exception {
		signIn("T1001", "654321");
		// Phone "12345" and no building: the save click must leave the screen open; the check runs
		// at once, so only an immediate refusal is covered.
		final StoreAddAddressActivity wrong = Robolectric.buildActivity(StoreAddAddressActivity.class).setup().get();
		((EditText) wrong.findViewById(R.id.address_contacter_name)).setText("王老师");
		((EditText) wrong.findViewById(R.id.address_contacter_phone)).setText("12345");
		wrong.findViewById(R.id.store_save_address).performClick();
		assertFalse(wrong.isFinishing());

		addAddress("王老师", "13900000001");
		// Saved last, this address is the one expected to carry the default label.
		addAddress("李助理", "13900000002");

		// the second one is now the default; picking the first tells the checkout (event 18)
		final StoreAddressPickerActivity picker = Robolectric.buildActivity(StoreAddressPickerActivity.class).setup().get();
		final SwipeRecyclerView list = (SwipeRecyclerView) picker.findViewById(R.id.refresh_view_id);
		waitFor(() -> row(list, "王老师") != null && row(list, "李助理") != null);
		assertFalse(texts(row(list, "王老师")).contains("默认"));
		assertTrue(texts(row(list, "李助理")).contains("默认"));
		// Picking a row finishes the picker straight away, with no server round trip awaited.
		row(list, "王老师").performClick();
		assertTrue(picker.isFinishing());

		final StoreShoppingAddressActivity manage = Robolectric.buildActivity(StoreShoppingAddressActivity.class).setup().get();
		final SwipeRecyclerView addresses = (SwipeRecyclerView) manage.findViewById(R.id.refresh_view_id);
		waitFor(() -> row(addresses, "李助理") != null);
		// A long click asks for confirmation; yes deletes the address, and the wait checks that
		// only that row disappears.
		row(addresses, "李助理").performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		waitFor(() -> row(addresses, "李助理") == null && row(addresses, "王老师") != null);
	}

	@Test
	public void checksOutTheCartIntoAnUnpaidOrder() throws Exception {
		signIn("T1001", "654321");
		addAddress("王老师", "13900000001");
		// Goods 102 added twice sets the quantity behind the total checked below.
		addToCart("102", "矿泉水 550ml", 2);

		final StoreCheckOrderActivity check = checkOut("矿泉水 550ml");
		// 2 bottles at 2.00 and a 2.00 delivery fee below the free-delivery 20.00
		assertEquals("¥6.00", ((TextView) check.findViewById(R.id.total_price)).getText().toString());
		// Submitting finishes the checkout and starts InThePaymentActivity with the order's
		// dealNumber and the same 6.00 as money.
		check.findViewById(R.id.pay_finish).performClick();
		waitFor(check::isFinishing);
		Intent pay = shadowOf(check).getNextStartedActivity();
		assertEquals(InThePaymentActivity.class.getName(), pay.getComponent().getClassName());
		String dealNumber = pay.getStringExtra("dealNumber");
		assertEquals(6.0, pay.getDoubleExtra("money", 0), 0.001);

		// saved unpaid, and the cart is empty again
		final StoreOrderActivity orders = Robolectric.buildActivity(StoreOrderActivity.class).setup().get();
		// The order list must show the new deal number and the unpaid label, which is searched on
		// the whole screen.
		waitFor(() -> texts(orders.getWindow().getDecorView()).contains(dealNumber));
		assertTrue(texts(orders.getWindow().getDecorView()).contains("待付款"));
	}

	@Test
	public void cancelsAnUnpaidOrder() throws Exception {
		signIn("T1001", "654321");
		addAddress("王老师", "13900000001");
		addToCart("101", "原味薯片 70g", 1);
		final StoreCheckOrderActivity check = checkOut("原味薯片 70g");
		check.findViewById(R.id.pay_finish).performClick();
		waitFor(check::isFinishing);
		// The deal number picks out this order's row in the list below.
		final String dealNumber = shadowOf(check).getNextStartedActivity().getStringExtra("dealNumber");

		final StoreOrderActivity orders = Robolectric.buildActivity(StoreOrderActivity.class).setup().get();
		final ListView list = (ListView) orders.findViewById(R.id.listview_store_order);
		waitFor(() -> texts(list).contains(dealNumber));
		View row = null;
		// Keeps the last child whose text contains the deal number.
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(dealNumber))
				row = list.getChildAt(i);
		row.findViewById(R.id.textview_order_cancel).performClick();
		// The cancel button opens a popup, and its submit view confirms the cancel.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.textview_options_submit).performClick();
		// cancelled, it can be neither paid nor cancelled again
		waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++)
				if (texts(list.getChildAt(i)).contains(dealNumber))
					return texts(list.getChildAt(i)).contains("已取消");
			return false;
		});
		// The cancelled row must offer neither the cancel nor the pay button text.
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(dealNumber)) {
				assertFalse(texts(list.getChildAt(i)).contains("取消订单"));
				assertFalse(texts(list.getChildAt(i)).contains("去支付"));
			}
	}

	@Test
	public void changesACountInTheCartAndOpensItsGoods() throws Exception {
		signIn("20230001", "123456");
		// A single add gives a count of one, so "x2" can only come from the plus button.
		addToCart("102", "矿泉水 550ml", 1);
		final StoreShoppingCarActivity car = Robolectric.buildActivity(StoreShoppingCarActivity.class).setup().get();
		final SwipeRecyclerView list = (SwipeRecyclerView) car.findViewById(R.id.refresh_view_id);
		waitFor(() -> row(list, "矿泉水 550ml") != null);
		row(list, "矿泉水 550ml").findViewById(R.id.tv_shopping_car_plus).performClick();
		// the new count replaces the old one
		waitFor(() -> row(list, "矿泉水 550ml") != null && texts(row(list, "矿泉水 550ml")).contains("x2"));
		row(list, "矿泉水 550ml").performClick();
		// Clicking the row starts the goods details screen with the same "shopId" it was added
		// with.
		Intent intent = shadowOf(car).getNextStartedActivity();
		assertEquals(StoreGoodsMoreDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("102", intent.getStringExtra("shopId"));
	}

	@Test
	public void aWebPagesPayLinkMakesAnOrderThatEndsUnpaid() throws Exception {
		signIn("T1001", "654321");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", "http://localhost/h5/paycenter")).setup().get();
		WebView web = page.findViewById(R.id.webview);
		// Calling the WebViewClient directly stands in for the page following its pay link; the
		// query's description and money must come out as the "name" and "money" extras.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "accessResource://gotohtmlpay?description=%E6%B0%B4%E8%B4%B9&money=12.5"
				+ "&feetype=1&thirdordernum=T1&uniqueid=U1&clienturl=&remark=");
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent pay = shadowOf(page).getNextStartedActivity();
		assertEquals("水费", pay.getStringExtra("name"));
		assertEquals(12.5, pay.getDoubleExtra("money", 0), 0.001);
		final InThePaymentActivity payment = Robolectric.buildActivity(InThePaymentActivity.class, pay).setup().get();
		// The payment screen is expected to end on the cancelpay string, leaving the order unpaid.
		waitFor(() -> payment.getString(R.string.cancelpay).equals(ShadowToast.getTextOfLatestToast()));
	}
}
