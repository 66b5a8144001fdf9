/*
 * Robolectric tests of the online job service: a FrameActivity opens the hall entry with code
 * ZPFW, the intent it starts builds JobListActivity, and a list click starts JobRequestActivity.
 * openList waits until the list shows a known job, openForm clicks a job by its data index, and
 * fill writes every form row. One test applies to a job, is refused the second time with a server
 * toast while the form stays open, and then finds the job in the history screen opened from the
 * list's nav bar. The other shows that a bad phone and then a bad email each stop the submit with
 * their own alert, and that back closes the form.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.elmevia.FrameActivity;
import com.module.onlineJob_module.JobHistoryActivity;
import com.module.onlineJob_module.JobListActivity;
import com.module.onlineJob_module.JobRequestActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class JobTest extends AppTestCase {

	private JobListActivity openList() throws Exception {
		FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
		// The entry is described by a JSON object with its code and name; the activity it starts
		// is recorded on the frame's shadow and taken back on the next line.
		DataLoader.getInstance().openServer(frame, new JSONObject().put("code", "ZPFW").put("name", "在线招聘"), false);
		final JobListActivity list = Robolectric.buildActivity(JobListActivity.class, shadowOf(frame).getNextStartedActivity()).setup().get();
		// Waiting for a job title from the server makes sure the list is filled before any click
		// on it.
		waitFor(() -> texts(list.getWindow().getDecorView()).contains("食堂勤工助学岗"));
		return list;
	}

	private JobRequestActivity openForm(int job) throws Exception {
		JobListActivity list = openList();
		ListView jobs = list.findViewById(R.id.puulto_listview);
		// performItemClick positions count header views, so the data index is shifted: with one
		// header, job 2 is position 3.
		jobs.performItemClick(null, job + jobs.getHeaderViewsCount(), 0);
		Intent form = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(JobRequestActivity.class, form).setup().get();
	}

	// Fills each row of the form by its label; phone and email rows get the given texts.
	private static void fill(JobRequestActivity form, String phone, String email) {
		// Every child of the form list is one labelled row with an edit field.
		ViewGroup rows = form.findViewById(R.id.lv_job_request);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			// The label picks the text: rows naming phone or email get the given values, every
			// other row the same fixed name.
			String label = ((TextView) row.findViewById(R.id.tv_job_request_name_item)).getText().toString();
			((EditText) row.findViewById(R.id.edit_job_request_name_item))
					.setText(label.contains("电话") ? phone : label.contains("邮箱") ? email : "张三");
		}
	}

	@Test
	public void jobOpensFromTheHallTakesOneApplicationAndTheHistoryListsIt() throws Exception {
		signIn("20230001", "123456");
		final JobRequestActivity form = openForm(2);
		fill(form, "13800000001", "zs@campus.example");
		form.findViewById(R.id.tv_job_request_confirm_list).performClick();
		// The form finishing itself is the sign the application was accepted.
		waitFor(form::isFinishing);
		assertEquals(form.getString(R.string.text_apply_success), ShadowToast.getTextOfLatestToast());

		final JobRequestActivity again = openForm(2);
		fill(again, "13800000001", "zs@campus.example");
		again.findViewById(R.id.tv_job_request_confirm_list).performClick();
		// The same job applied for again is refused by the server with this toast, and the form
		// must stay open.
		waitFor(() -> ShadowToast.showedToast("您已申请过该岗位"));
		assertFalse(again.isFinishing());

		JobListActivity list = openList();
		// The nav bar's right text starts the history screen, taken from the list's shadow.
		list.findViewById(R.id.textview_right_text).performClick();
		final JobHistoryActivity history = Robolectric.buildActivity(JobHistoryActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		waitFor(() -> texts(history.getWindow().getDecorView()).contains("食堂勤工助学岗"));
		// The history must list the job applied for and not the other job title.
		assertFalse(texts(history.getWindow().getDecorView()).contains("图书馆学生助理"));
	}

	@Test
	public void formChecksPhoneAndEmailBeforeSending() throws Exception {
		signIn("20230001", "123456");
		JobRequestActivity form = openForm(0);
		// A five-digit phone fails the check; the toast is asserted right after the click, with no
		// wait, so the check happens before any request.
		fill(form, "12345", "zs@campus.example");
		form.findViewById(R.id.tv_job_request_confirm_list).performClick();
		assertEquals(form.getString(R.string.job_request_phone_text_alert), ShadowToast.getTextOfLatestToast());
		// With the phone fixed, the email is the next field checked.
		fill(form, "13800000001", "not-a-mail");
		form.findViewById(R.id.tv_job_request_confirm_list).performClick();
		assertEquals(form.getString(R.string.job_request_emile_text_alert), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		// The nav bar back button finishes the form without sending.
		form.findViewById(R.id.navbar_back).performClick();
		assertTrue(form.isFinishing());
	}
}
