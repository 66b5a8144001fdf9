package com.zc.hsxy;

import android.support.v7.widget.RecyclerView;

import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.FrameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: `mvn -q test -Dtest=StartApp` launches the app against the server replacement and
 * prints what the first screen shows.
 */
public class StartApp extends AppTestCase {
	@Test
	public void start() throws Exception {
		final FrameActivity activity = Robolectric.buildActivity(FrameActivity.class).setup().get();
		final RecyclerView feed = ((SwipeRecyclerView) activity.findViewById(R.id.refreshview_homepage)).getRecyclerView();
		waitFor(() -> feed.getAdapter().getItemCount() > 2);
		for (String text : texts(activity.getWindow().getDecorView()))
			if (text.trim().length() > 0)
				System.out.println(text);
	}
}
