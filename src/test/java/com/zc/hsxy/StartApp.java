package com.zc.hsxy;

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
		waitFor(() -> texts(activity.getWindow().getDecorView()).size() > 12);
		for (String text : texts(activity.getWindow().getDecorView()))
			if (text.trim().length() > 0)
				System.out.println(text);
	}
}
