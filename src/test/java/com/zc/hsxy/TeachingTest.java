/*
 * Robolectric tests of the teaching center screens. Each test builds an activity, usually from the
 * intent that DataLoader.openServer starts for a service code. It waits until the screen shows a
 * known text, then clicks views and checks texts, started intents, drawables, downloaded files and
 * toasts. The helpers chain these steps: open yields the router's intent, openTeaching goes from
 * the teaching list to one row's detail, answer ticks options on one exam page, and tab gathers
 * the texts of one exam list tab. Tests that act for a user call signIn before they open any
 * screen.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.common.http.TaskListener;
import com.common.http.TaskType;
import com.elmevia.FrameActivity;
import com.module.tacherCenter_module.OnlineExamCatalogActivity;
import com.module.tacherCenter_module.OnlineExamDetailActivity;
import com.module.tacherCenter_module.OnlineExamListActivity;
import com.module.tacherCenter_module.OnlineTeachingDetailActivity;
import com.module.tacherCenter_module.OnlineTeachingListActivity;
import com.module.tacherCenter_module.TeachingHomeActivity;
import com.module.tacherCenter_module.adapter.OnlineTeachingListAdapter;
import com.module.tacherCenter_module.fragments.FragmentOnlineExamList;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.domain.DownloadInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TeachingTest extends AppTestCase {

	/**
	 * Builds a FrameActivity only to host the router call, then returns the intent that activity
	 * started for the code and name. Callers hand that intent to Robolectric.buildActivity.
	 * Robolectric gives null here if the router started nothing.
	 */
	private static Intent open(String code, String name) throws Exception {
		FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
		DataLoader.getInstance().openServer(frame, new JSONObject().put("code", code).put("name", name), false);
		return shadowOf(frame).getNextStartedActivity();
	}

	// The teaching list of the router, and the detail of its row named title.
	private static OnlineTeachingDetailActivity openTeaching(String title) throws Exception {
		final OnlineTeachingListActivity list = Robolectric.buildActivity(OnlineTeachingListActivity.class, open("ZXJX", "在线教学")).setup().get();
		// The list fills asynchronously, so the rows are searched only after the wanted title is
		// on screen.
		waitFor(() -> texts(list.getWindow().getDecorView()).contains(title));
		ListView listView = list.findViewById(R.id.puulto_listview);
		// The list view has header views, so its adapter is a HeaderViewListAdapter. The JSON rows
		// come from the wrapped OnlineTeachingListAdapter.
		JSONArray rows = ((OnlineTeachingListAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).getDataList();
		int row = 0;
		// This is a linear search by title. If the title is missing, optJSONObject gives null past
		// the end and the loop ends in a NullPointerException.
		while (!title.equals(rows.optJSONObject(row).optString("title")))
			row++;
		// Click positions count the header views while data rows do not. For example, row 2 under
		// one header is clicked at position 3.
		listView.performItemClick(null, row + listView.getHeaderViewsCount(), 0);
		// The item click starts the detail activity from the list, and that intent builds the
		// detail screen.
		final OnlineTeachingDetailActivity detail = Robolectric.buildActivity(OnlineTeachingDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		waitFor(() -> detail.findViewById(R.id.textview_title) != null);
		return detail;
	}

	@Test
	public void teachingCenterShowsItsServicesAndCourses() throws Exception {
		final TeachingHomeActivity home = Robolectric.buildActivity(TeachingHomeActivity.class, open("JXZX", "教学中心")).setup().get();
		waitFor(() -> texts(home.getWindow().getDecorView()).contains("高等数学公开课"));
		assertTrue(texts(home.getWindow().getDecorView()).containsAll(Arrays.asList("在线教学", "课件下载", "在线考试", "大学英语听说")));
	}

	@Test
	public void teachingDetailIsLikedAndUnliked() throws Exception {
		OnlineTeachingDetailActivity guest = openTeaching("大学英语 听说训练一");
		((View) guest.findViewById(R.id.tv_praise).getParent()).performClick();
		// As a guest, a click on the praise button's parent starts the login activity instead of
		// changing the count.
		assertEquals("com.module.user_module.xt_login.LoginActivity", shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		signIn("T1001", "654321");
		final OnlineTeachingDetailActivity detail = openTeaching("大学英语 听说训练一");
		final TextView praise = detail.findViewById(R.id.tv_praise_num);
		// Signed in, the count starts at 5. One click raises it to 6 and builds the praise
		// background from the pressed drawable, which getCreatedFromResId reports.
		assertEquals("5", praise.getText().toString());
		((View) detail.findViewById(R.id.tv_praise).getParent()).performClick();
		waitFor(() -> "6".equals(praise.getText().toString()));
		assertEquals(R.drawable.dicon_dianzan_per, shadowOf(detail.findViewById(R.id.tv_praise).getBackground()).getCreatedFromResId());

		// a new visit knows the like; a second click takes it back
		final OnlineTeachingDetailActivity again = openTeaching("大学英语 听说训练一");
		final TextView praise2 = again.findViewById(R.id.tv_praise_num);
		// A fresh detail screen already shows 6, so the like outlived the first screen.
		assertEquals("6", praise2.getText().toString());
		((View) again.findViewById(R.id.tv_praise).getParent()).performClick();
		waitFor(() -> "5".equals(praise2.getText().toString()));
	}

	@Test
	public void coursewareDownloadsAndShowsInTheDownloads() throws Exception {
		signIn("20230001", "123456");
		final OnlineTeachingDetailActivity detail = openTeaching("高等数学 第一讲 函数与极限");
		// The download row is shown before the click and hidden right after it, with no wait in
		// between.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.download_layout).getVisibility());
		detail.findViewById(R.id.download_layout).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.download_layout).getVisibility());
		// The download manager keys each download by the hashCode of its URL. The test therefore
		// rebuilds this courseware's URL from the test server's port to look the download up.
		String url = "http://localhost:" + server.getPort() + "/files/teaching-601";
		waitFor(() -> {
			DownloadInfo info = DownloadService.getDownloadManager(detail).getDownloadById(url.hashCode());
			return info != null && info.getStatus() == DownloadInfo.STATUS_COMPLETED;
		});
		File file = new File(DownloadService.getDownloadManager(detail).getDownloadById(url.hashCode()).getPath());
		// The saved file is read as UTF-8 and must start with the first line the server wrote for
		// this courseware.
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("高等数学 第一讲 函数与极限 0\n"));

		// The downloads list is the same list activity, opened through the KJXZ code instead of
		// ZXJX.
		final OnlineTeachingListActivity downloads = Robolectric.buildActivity(OnlineTeachingListActivity.class, open("KJXZ", "课件下载")).setup().get();
		waitFor(() -> texts(downloads.getWindow().getDecorView()).contains("播放"));
		assertTrue(texts(downloads.getWindow().getDecorView()).contains("高等数学 第一讲 函数与极限"));
	}

	// Checks the options (by index) of the question on the shown page.
	private static void answer(OnlineExamDetailActivity exam, int question, int... options) throws Exception {
		// Moves the exam pager to the question before searching its pages.
		exam.setCurrentView(question);
		waitFor(() -> true);
		ViewPager pager = exam.findViewById(R.id.viewpager_exam);
		// A ViewPager keeps several pages as children, not in question order. The wanted page is
		// therefore found by its progress text; question 2, for example, looks for "题目 3/".
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (!((TextView) page.findViewById(R.id.tv_exam_questions_progress)).getText().toString().startsWith("题目 " + (question + 1) + "/"))
				continue;
			ViewGroup checks = page.findViewById(R.id.group_check);
			// Options are clicked by child index within group_check, in the order given.
			for (int option : options)
				checks.getChildAt(option).performClick();
			return;
		}
		// Reached only when no page child shows that question's progress text.
		throw new AssertionError("no page " + question);
	}

	@Test
	public void examIsTakenAndShowsItsScore() throws Exception {
		signIn("20230001", "123456");
		// The catalog is opened straight from extras (paper id 701, its title, type 1) rather than
		// through the router.
		Intent intent = new Intent(RuntimeEnvironment.application, OnlineExamCatalogActivity.class)
				.putExtra("id", "701").putExtra("title", "高等数学期中测验").putExtra("type", 1);
		final OnlineExamCatalogActivity catalog = Robolectric.buildActivity(OnlineExamCatalogActivity.class, intent).setup().get();
		waitFor(() -> "高等数学期中测验".equals(((TextView) catalog.findViewById(R.id.tv_title)).getText().toString()));
		// Before any answer, the single-choice heading counts 0 answered of 2.
		assertEquals("一、单选题（0/2）", ((TextView) catalog.findViewById(R.id.tv_single_catalog_title)).getText().toString());
		catalog.findViewById(R.id.ll_start_exam).performClick();
		// The start button starts the exam detail activity, which is built from that intent.
		final OnlineExamDetailActivity exam = Robolectric.buildActivity(OnlineExamDetailActivity.class, shadowOf(catalog).getNextStartedActivity()).setup().get();

		// two answers on a single-choice question leave only the last one
		answer(exam, 0, 0, 1);
		answer(exam, 1, 0);
		answer(exam, 2, 0, 1);
		ViewPager pager = exam.findViewById(R.id.viewpager_exam);
		// Only the child page showing question 3 (index 2) gets its right button clicked. The exam
		// activity then finishing is what the test waits on.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (((TextView) pager.getChildAt(i).findViewById(R.id.tv_exam_questions_progress)).getText().toString().startsWith("题目 3/"))
				pager.getChildAt(i).findViewById(R.id.tv_right_btn).performClick();
		waitFor(exam::isFinishing);

		// The finished exam started a catalog intent. Built from it, the catalog shows the score
		// 67, shows the score panel and hides the start button.
		Intent result = shadowOf(exam).getNextStartedActivity();
		final OnlineExamCatalogActivity scored = Robolectric.buildActivity(OnlineExamCatalogActivity.class, result).setup().get();
		final TextView score = scored.findViewById(R.id.tv_score);
		waitFor(() -> "67".equals(score.getText().toString()));
		assertEquals(View.VISIBLE, scored.findViewById(R.id.fl_score_result).getVisibility());
		assertEquals(View.GONE, scored.findViewById(R.id.ll_start_exam).getVisibility());

		// the paper is in and can't be handed in again
		exam.submitOnlineExam();
		waitFor(() -> "试卷已提交".equals(ShadowToast.getTextOfLatestToast()));
	}

	// The shown texts of the list tab of the type.
	private static java.util.List<String> tab(OnlineExamListActivity list, int type) {
		// The instanceof check comes first, so getArguments is read only on exam list fragments.
		// Their type argument picks the tab.
		for (Fragment fragment : list.getSupportFragmentManager().getFragments())
			if (fragment instanceof FragmentOnlineExamList && fragment.getArguments().getInt("type") == type)
				return texts(fragment.getView());
		// Fails the test when no list fragment of that type has been added yet.
		throw new AssertionError("no tab " + type);
	}

	@Test
	public void examListSplitsByHandedIn() throws Exception {
		signIn("20230001", "123456");
		// A one-element array, because the anonymous listener cannot assign a local variable of
		// the method.
		final Object[] handedIn = new Object[1];
		// Hands in paper 703 through DataLoader before the list opens, so the list has a handed-in
		// paper to sort into a tab.
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_OnlineExam_OnlineExamSubmit,
				DataLoader.getInstance().onlineExamSubmit("703", "70312", 1), new TaskListener() {
					public void taskStarted(TaskType type) {
					}

					public void taskFinished(TaskType type, Object result, boolean isVolley) {
						handedIn[0] = result;
					}

					public void taskIsCanceled(TaskType type) {
					}
				});
		// taskFinished stores the result, so a non-null slot means the hand-in call has come back.
		waitFor(() -> handedIn[0] != null);

		final OnlineExamListActivity list = Robolectric.buildActivity(OnlineExamListActivity.class, open("ZXKS", "在线考试")).setup().get();
		// Both tabs must have loaded before the absence checks below mean anything.
		waitFor(() -> tab(list, 1).contains("大学英语单元测验") && tab(list, 2).contains("计算机基础测验"));
		assertFalse(tab(list, 1).contains("计算机基础测验"));
		assertFalse(tab(list, 2).contains("大学英语单元测验"));
		// Only tab 2 is checked for a score text.
		assertTrue(tab(list, 2).contains("100分"));
	}
}
