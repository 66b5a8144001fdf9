package com.elmevia.model;

import android.content.Context;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.elmevia.FrameActivity;
import com.obnotix.DefaultErrorActivity;

/**
 * Shows the crash screen, with a restart into the main screen, when the app crashes.
 */
public class CrashHandler {
	private static CrashHandler mCrashHandler;

	public static CrashHandler getInstance() {
		if (mCrashHandler == null) {
			mCrashHandler = new CrashHandler();
		}
		return mCrashHandler;
	}

	public void init(Context context) {
		CaocConfig.Builder.create()
				.errorActivity(DefaultErrorActivity.class)
				.restartActivity(FrameActivity.class)
				.apply();
		CustomActivityOnCrash.install(context);
	}
}
