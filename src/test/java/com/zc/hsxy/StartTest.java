/*
 * Checks the main frame: the tab bar and home feed, tab switching and the login check on the
 * signed-in tabs, the hall's web entries, and which pages the JavaScript bridge gives the login
 * token to. It also covers the person page's entries, the file chooser on the tab at index 2 and
 * the album viewer. shown asks the support FragmentManager whether a fragment of a given type is
 * visible, which is how tab switches are observed. Tests that need a signed-in user call the
 * inherited signIn before building FrameActivity.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.FragmentBaoLiaoPage;
import com.elmevia.FragmentHall;
import com.elmevia.FragmentPersonPage;
import com.elmevia.FragmentSchoolmate;
import com.elmevia.FrameActivity;
import com.elmevia.WebViewActivity;
import com.elmevia.view.TabBarView;
import com.module.pay_module.WaitPayCenterList;
import com.module.store_module.StoreOrderActivity;
import com.module.user_module.AlbumActivity;
import com.module.user_module.xt_login.LoginActivity;

import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestCase {

	/**
	 * True only for a fragment of that type that is added and visible; a hidden one of the same
	 * type does not count.
	 */
	private static boolean shown(FrameActivity activity, Class<? extends Fragment> type) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
			if (type.isInstance(fragment) && fragment.isVisible())
				return true;
		return false;
	}

	@Test
	public void startShowsTheTabsAndTheHomeFeed() throws Exception {
		FrameActivity activity = Robolectric.buildActivity(FrameActivity.class).setup().get();
		TabBarView bar = activity.findViewById(R.id.view_channel_tabbar);
		// Exact labels in order; the tab indexes clicked in these tests follow this order, with 5
		// the last.
		assertEquals(Arrays.asList("首页", "服务", "爆料", "校园", "生活", "我"), texts(bar));

		final RecyclerView feed = ((SwipeRecyclerView) activity.findViewById(R.id.refreshview_homepage)).getRecyclerView();
		// More than 20 items must load; scrolling to position 2 then attaches that row, because
		// texts only sees views in the layout.
		waitFor(() -> feed.getAdapter().getItemCount() > 20);
		feed.scrollToPosition(2);
		waitFor(() -> texts(feed).contains("食堂新窗口开业，推出地方特色菜"));
	}

	@Test
	public void tabsSwitchAndTheSignedInTabsAskForLogin() throws Exception {
		final FrameActivity activity = Robolectric.buildActivity(FrameActivity.class).setup().get();
		TabBarView bar = activity.findViewById(R.id.view_channel_tabbar);
		// The tabs at indexes 1 and 3 open without a login and switch the shown fragment.
		bar.getChildAt(1).performClick();
		waitFor(() -> shown(activity, FragmentHall.class));
		waitFor(() -> texts(activity.getWindow().getDecorView()).contains("课程表"));
		bar.getChildAt(3).performClick();
		waitFor(() -> shown(activity, FragmentSchoolmate.class));

		// Signed out, tab 5 and tab 2 start LoginActivity instead of switching; tab 2 leaves the
		// schoolmate fragment shown.
		bar.getChildAt(5).performClick();
		// getNextStartedActivity removes the intent it returns, so the next assertion sees the
		// intent from the following click.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(shown(activity, FragmentPersonPage.class));
		bar.getChildAt(2).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shown(activity, FragmentSchoolmate.class));
	}

	// a web entry's screen shows the page the server serves at its url
	private static void opensPage(FrameActivity activity, String title) throws Exception {
		// Takes the intent the last click started, checks that it opens WebViewActivity, fetches
		// its "url" directly over HTTP and expects the title inside an h3.
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		String page = new OkHttpClient().newCall(new Request.Builder().url(web.getStringExtra("url")).build()).execute().body().string();
		assertTrue(page.contains("<h3>" + title + "</h3>"));
	}

	@Test
	public void theHallsWebEntriesOpenTheirPages() throws Exception {
		signIn("20230001", "123456");
		final FrameActivity activity = Robolectric.buildActivity(FrameActivity.class).setup().get();
		((TabBarView) activity.findViewById(R.id.view_channel_tabbar)).getChildAt(1).performClick();
		waitFor(() -> texts(activity.getWindow().getDecorView()).contains("课程表"));
		View services = activity.findViewById(R.id.view_hotservice);
		((AdapterView<?>) services.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		opensPage(activity, "课程表");
		// the banner 一卡通充值
		((AdapterView<?>) ((View) services.getParent()).findViewById(R.id.gallery)).performItemClick(null, 0, 0);
		opensPage(activity, "一卡通");
	}

	@Test
	public void onlyAPageOfTheOpenedSiteGetsTheLoginToken() throws Exception {
		signIn("20230001", "123456");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", "http://localhost/h5/card?needLogin=1")).setup().get();
		final WebView web = page.findViewById(R.id.webview);
		// The page's bridge is registered under "zcPhone"; asking it for login must load a
		// javascript:zc_callbackLogin(' URL into the WebView.
		WebViewActivity.zcJsInteration bridge = (WebViewActivity.zcJsInteration) shadowOf(web).getJavascriptInterface("zcPhone");
		bridge.zcLoginService();
		waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:zc_callbackLogin('"));
		// a page of another site that it leads to gets nothing
		((WebViewActivity.JsInteration) shadowOf(web).getJavascriptInterface("Phone")).backToNative("http://other.example/");
		bridge.zcLoginService();
		settle();
		assertEquals("http://other.example/", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void thePersonPageEntriesOpenTheUsersScreens() throws Exception {
		signIn("20230001", "123456");
		final FrameActivity activity = Robolectric.buildActivity(FrameActivity.class).setup().get();
		((TabBarView) activity.findViewById(R.id.view_channel_tabbar)).getChildAt(5).performClick();
		waitFor(() -> shown(activity, FragmentPersonPage.class));
		// Each entry only starts an activity; the refund entry opens WaitPayCenterList with
		// isRefund true.
		activity.findViewById(R.id.person_entry_orders).performClick();
		assertEquals(StoreOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.person_entry_refund).performClick();
		Intent refund = shadowOf(activity).getNextStartedActivity();
		assertEquals(WaitPayCenterList.class.getName(), refund.getComponent().getClassName());
		assertTrue(refund.getBooleanExtra("isRefund", false));
	}

	@Test
	public void aFileChosenOnTheBaoLiaoPageReachesItsFileInput() throws Exception {
		signIn("20230001", "123456");
		final FrameActivity activity = Robolectric.buildActivity(FrameActivity.class).setup().get();
		((TabBarView) activity.findViewById(R.id.view_channel_tabbar)).getChildAt(2).performClick();
		waitFor(() -> shown(activity, FragmentBaoLiaoPage.class));
		// The WebView is nested inside the customWebView layout.
		WebView web = activity.findViewById(R.id.customWebView).findViewById(R.id.webview);
		// One-element array, so the lambda can store the value the chooser returns.
		final Object[] chosen = new Object[1];
		shadowOf(web).getWebChromeClient().openFileChooser(value -> chosen[0] = value, "*/*", "");
		Uri picked = Uri.parse("content://media/external/images/1");
		// Answers the chooser's started-for-result intent with RESULT_OK and the picked Uri, which
		// must reach the callback unchanged.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, chosen[0]);
	}

	@Test
	public void ownAlbumPhotosShowTheDeleteButton() throws Exception {
		signIn("20230001", "123456");
		final FrameActivity activity = Robolectric.buildActivity(FrameActivity.class).setup().get();
		TabBarView bar = activity.findViewById(R.id.view_channel_tabbar);
		// The last tab, at index childCount - 1, is the person page.
		bar.getChildAt(bar.getChildCount() - 1).performClick();
		waitFor(() -> shown(activity, FragmentPersonPage.class));
		activity.findViewById(R.id.person_entry_album).performClick();
		final AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		waitFor(() -> album.findViewById(R.id.gridview_album) != null);
		((AdapterView<?>) album.findViewById(R.id.gridview_album)).performItemClick(null, 0, 0);
		PopupWindow viewer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(View.VISIBLE, viewer.getContentView().findViewById(R.id.tv_photo_edit).getVisibility());
	}
}
