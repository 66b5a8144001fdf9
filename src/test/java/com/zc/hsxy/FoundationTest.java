/*
 * Checks parts the rest of the app relies on: Definds' lookups from codes to enums, icons, names
 * and colours; the login data that SharedPreferenceHandler stores and DataLoader reads;
 * PlatformApp's list of live activities; and the default uncaught-exception handler. The crash
 * test swaps the JVM security manager and sets it back to null in a finally block.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.common.http.DataLoader;
import com.elmevia.FrameActivity;
import com.elmevia.PlatformApp;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.campus_module.mode.ChannelEnum;
import com.module.campus_module.mode.ColumnEnum;
import com.module.campus_module.mode.Definds;
import com.module.campus_module.mode.MenuCodeEnum;
import com.module.campus_module.mode.StyleCodeEnum;
import com.module.user_module.LoginParamsItem;
import com.obnotix.DefaultErrorActivity;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FoundationTest extends AppTestCase {

	@Test
	public void defindsLooksUpCodesExactly() {
		assertEquals(ChannelEnum.ChannelType_3, Definds.getChannelEnumType("channel_3"));
		assertEquals(ChannelEnum.ChannelType_UnKnown, Definds.getChannelEnumType("Channel_3"));
		assertEquals(ChannelEnum.ChannelType_UnKnown, Definds.getChannelEnumType(null));
		assertEquals(ColumnEnum.ColumnCode_store, Definds.getColumnEnumType("ColumnCode_store"));
		assertEquals(ColumnEnum.ColumnType_UnKnown, Definds.getColumnEnumType("ColumnCode_none"));
		assertEquals(MenuCodeEnum.MenuCodeEnum_UnKnown, Definds.getMenuCodeType(""));
		assertEquals(StyleCodeEnum.StyleCodeType_17, Definds.getStyleCodeType("17"));
	}

	@Test
	public void defindsBadgesFollowResourceAndNativeType() {
		Context context = RuntimeEnvironment.getApplication();
		// For type 5 the icon, name and colour depend on the resource code, and TYBS differs from
		// KCB. Type 3 still gets an icon with a null code, type 4 gets an empty name, and type 7
		// has its own colour.
		assertEquals(R.drawable.icon_banshi, Definds.getOwnerResourceId(5, "TYBS"));
		assertEquals(R.drawable.icon_fuwu, Definds.getOwnerResourceId(5, "KCB"));
		assertEquals(R.drawable.icon_huodong_type, Definds.getOwnerResourceId(3, null));
		assertEquals(context.getString(R.string.search_type_name_19_2), Definds.getOwnerTypeName(context, 5, "TYBS"));
		assertEquals(context.getString(R.string.type_service), Definds.getOwnerTypeName(context, 5, "KCB"));
		assertEquals("", Definds.getOwnerTypeName(context, 4, null));
		assertEquals(Color.parseColor("#ff576b"), Definds.getOwnerTypeTextColor(context, 5, "TYBS"));
		assertEquals(Color.parseColor("#bababa"), Definds.getOwnerTypeTextColor(context, 7, null));
	}

	@Test
	public void storedLoginIsClearedWhole() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		DataLoader loader = DataLoader.getInstance();
		// The test starts from empty preferences: logged out, with no stored login parameters.
		assertFalse(loader.isLogin());
		assertNull(SharedPreferenceHandler.getLoginParamsItem(context));

		LoginParamsItem item = new LoginParamsItem();
		item.userAccount = "20230001";
		item.userPassword = "secret";
		item.userType = 2;
		SharedPreferenceHandler.saveLoginParams(context, item);
		SharedPreferenceHandler.saveLoginResult(context, "{\"result\":1}");
		SharedPreferenceHandler.saveUserInfo(context, "{\"xm\":\"张三\"}");
		SharedPreferenceHandler.saveXPSUserId(context, "1");
		// Login counts as present once these four values are saved.
		assertTrue(loader.isLogin());
		assertEquals("张三", loader.getUsetInfoKey("xm"));
		assertEquals(2, SharedPreferenceHandler.getLoginParamsItem(context).userType);

		// One call clears them all. isLogin turns false, a user-info key reads as an empty string
		// rather than null, and the login parameters read as null.
		SharedPreferenceHandler.removeAllSharedPreference(context);
		assertFalse(loader.isLogin());
		assertEquals("", loader.getUsetInfoKey("xm"));
		assertNull(SharedPreferenceHandler.getLoginParamsItem(context));
	}

	@Test
	public void appKeepsItsActivityList() {
		PlatformApp app = (PlatformApp) RuntimeEnvironment.getApplication();
		// The activities created here join the application's list in creation order, and the last
		// one created is the top one.
		Activity first = Robolectric.buildActivity(Activity.class).create().get();
		Activity second = Robolectric.buildActivity(Activity.class).create().get();
		assertSame(second, app.topActivity());

		// Both activities have the same class name, yet only the first one registered is finished.
		app.removeActivityByName(Activity.class.getName());
		assertTrue(first.isFinishing());
		assertFalse(second.isFinishing());

		FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).create().get();
		// Finishes every listed activity except the FrameActivity, which then stays on top.
		app.finishActivityListSinglePoint();
		assertTrue(second.isFinishing());
		assertFalse(frame.isFinishing());
		assertSame(frame, app.topActivity());

		Activity third = Robolectric.buildActivity(Activity.class).create().get();
		// Finishes whatever is still listed.
		app.finishActivityList();
		assertTrue(third.isFinishing());
	}

	@Test
	public void anUncaughtExceptionOpensTheCrashScreen() {
		// the crash handler ends the process at last: here the exit is refused
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException();
			}
		});
		try {
			// The default handler is called directly on the test thread with an arbitrary
			// exception.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
		} catch (SecurityException exit) {
		} finally {
			System.setSecurityManager(null);
		}
		// The crash screen is started through the application context.
		assertEquals(DefaultErrorActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
