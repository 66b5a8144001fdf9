/*
 * Forwards to View.postOnAnimation, so the runnable runs on the next animation frame.
 */
package com.common.widget.photoview;

import android.view.View;

/**
 * Version-16-Dummy
 * 
 */
public class SDK16 {
	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
