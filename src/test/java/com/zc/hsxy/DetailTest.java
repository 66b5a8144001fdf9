/*
 * Robolectric tests of detail screens opened from feed items through DataLoader.openResource, run
 * against the local campus server. open checks which activity the router starts and builds it.
 * shows looks for a whole visible text after a layout pass. send lets pending calls finish and
 * then posts a comment. clickComment and confirm pick a comment row and answer the latest dialog.
 * The tests cover comment counts, deleting and replying, activity sign-up and cancel, favourites,
 * server refusals, photo sets, hobby groups and search.
 */
package com.zc.hsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.common.http.TaskListener;
import com.common.http.TaskType;
import com.common.view.CommentSpecialView;
import com.elmevia.CommentListActivity;
import com.elmevia.FrameActivity;
import com.elmevia.ImageTextActivity;
import com.elmevia.SearchActivity;
import com.elmevia.SearchMoreActivity;
import com.module.campus_module.ActivityDetailsActivity;
import com.module.campus_module.HobbyGroupListActivity;
import com.module.campus_module.PostDetailsActivity;
import com.module.service_module.InformationDetailsActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppTestCase {

	// Opens the screen that the router starts for a feed item.
	private static <T extends Activity> T open(Class<T> cls, int ownerResource, JSONObject item) throws Exception {
		// ownerResource together with the item's fields decides which screen the router opens; a
		// different class fails the assertion.
		FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
		DataLoader.getInstance().openResource(frame, ownerResource, item);
		Intent intent = shadowOf(frame).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static boolean shows(Activity activity, String text) {
		// texts lays the window out first, then this compares whole strings, so a substring does
		// not count.
		return texts(activity.getWindow().getDecorView()).contains(text);
	}

	private static void send(Activity activity, String text) throws Exception {
		// settle waits until no OkHttp call is running and its answer has been handed on, so the
		// screen's own loads are done before the comment is sent.
		settle();
		CommentSpecialView comment = activity.findViewById(R.id.view_comment_special);
		comment.getEditView().setText(text);
		comment.findViewById(R.id.tv_sendview).performClick();
	}

	// Clicks the content of the comment row whose text holds the given text.
	private static void clickComment(Activity activity, String text) {
		// Only rows that currently exist as child views are searched, matching by substring of
		// their title. It throws when no row matches, so the test fails clearly instead of
		// clicking nothing.
		ViewGroup list = activity.findViewById(R.id.pullto_listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			View content = list.getChildAt(i).findViewById(R.id.group_content);
			if (content != null && ((TextView) content.findViewById(R.id.textview_title)).getText().toString().contains(text)) {
				content.performClick();
				return;
			}
		}
		throw new AssertionError("no comment " + text);
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
	}

	@Test
	public void informationFromTheHomeFeedShowsItsTextAndComments() throws Exception {
		// The count text appears only after the comments load, so the test waits on it before
		// checking the title and a reply line.
		final InformationDetailsActivity detail = open(InformationDetailsActivity.class, 4,
				new JSONObject().put("id", "102").put("ownerResource", 4).put("name", "图书馆新增电子资源数据库试用通知"));
		waitFor(() -> shows(detail, "评论 2"));
		assertTrue(shows(detail, "图书馆新增电子资源数据库试用通知"));
		waitFor(() -> texts(detail.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("回复")));

		// a banner names its information in ownerId
		final InformationDetailsActivity banner = open(InformationDetailsActivity.class, 4,
				new JSONObject().put("id", "500").put("ownerId", "100").put("ownerResource", 4));
		waitFor(() -> shows(banner, "学校举行2024年春季学期开学典礼"));
	}

	@Test
	public void commentShowsInTheListAndCountAndOnlyItsWriterDeletesIt() throws Exception {
		// The writer signs in, comments on an item that has none, and sees the count and a
		// "writer：text" row. Clicking the comment and confirming deletes it.
		signIn("20239101", "123456");
		final InformationDetailsActivity detail = open(InformationDetailsActivity.class, 4, new JSONObject().put("id", "109"));
		waitFor(() -> shows(detail, "评论 0"));
		send(detail, "马拉松我报名了");
		waitFor(() -> shows(detail, "评论 1"));
		assertTrue(shows(detail, "赵六：马拉松我报名了"));

		clickComment(detail, "马拉松我报名了");
		confirm();
		waitFor(() -> !shows(detail, "赵六：马拉松我报名了"));

		// A fresh screen shows 0, so the delete reached the server and did not just change the
		// list.
		final InformationDetailsActivity again = open(InformationDetailsActivity.class, 4, new JSONObject().put("id", "109"));
		waitFor(() -> shows(again, "评论 0"));
	}

	@Test
	public void commentListCountsANewCommentOnThePostBehindIt() throws Exception {
		signIn("20239102", "123456");
		final PostDetailsActivity post = open(PostDetailsActivity.class, 9, new JSONObject().put("id", "303"));
		waitFor(() -> shows(post, "评论 3"));

		// The comment list gets the post's id, current count and resource type as extras. A
		// comment sent from it raises its own "评论(4)" title and the still-open post screen's count
		// to 4.
		Intent intent = new Intent(post, CommentListActivity.class).putExtra("id", "303").putExtra("discussionNum", 3)
				.putExtra("resouceType", 9).putExtra("allowComment", true);
		final CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
		waitFor(() -> shows(list, "张三：这个消息太及时了。"));
		send(list, "答疑改到周几？");
		waitFor(() -> shows(list, "钱七：答疑改到周几？"));
		assertTrue(shows(list, "评论(4)"));
		waitFor(() -> shows(post, "评论 4"));
	}

	@Test
	public void joiningAnActivityWaitsForAuditAndCanBeCancelled() throws Exception {
		signIn("20239101", "123456");
		// Joining needs the confirm dialog and turns the button into the pending-audit label, with
		// the joined count going from 10 to 11.
		final ActivityDetailsActivity detail = open(ActivityDetailsActivity.class, 3, new JSONObject().put("id", "200"));
		waitFor(() -> shows(detail, "我要报名"));
		assertTrue(shows(detail, "已报名 10 人"));

		detail.findViewById(R.id.textview_join).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		waitFor(() -> shows(detail, "审核中（点击取消）"));
		assertTrue(shows(detail, "已报名 11 人"));

		// it took the last of 11 places, and is still cancelled
		detail.findViewById(R.id.textview_join).performClick();
		waitFor(() -> shows(detail, "我要报名"));
		assertTrue(shows(detail, "已报名 10 人"));

		// An activity that is already running shows its state, and the join button is disabled.
		final ActivityDetailsActivity going = open(ActivityDetailsActivity.class, 3, new JSONObject().put("id", "201"));
		waitFor(() -> shows(going, "进行中"));
		assertFalse(going.findViewById(R.id.textview_join).isEnabled());
	}

	@Test
	public void replyToAPostCommentNamesItsWriter() throws Exception {
		// A second user clicks the first user's comment, so the next send is a reply. The row
		// names both writers and the post counts 2 comments.
		signIn("20239101", "123456");
		final PostDetailsActivity post = open(PostDetailsActivity.class, 9, new JSONObject().put("id", "300").put("ownerResource", 9));
		waitFor(() -> shows(post, "求推荐图书馆安静的自习位置"));
		send(post, "三楼东侧很安静");
		waitFor(() -> shows(post, "赵六：三楼东侧很安静"));

		signIn("20239102", "123456");
		final PostDetailsActivity other = open(PostDetailsActivity.class, 9, new JSONObject().put("id", "300"));
		waitFor(() -> shows(other, "赵六：三楼东侧很安静"));
		clickComment(other, "三楼东侧很安静");
		send(other, "谢谢");
		waitFor(() -> shows(other, "钱七 回复 赵六：谢谢"));
		assertTrue(shows(other, "评论 2"));
	}

	@Test
	public void favoritingIsKeptForTheUser() throws Exception {
		// The third item of the share dialog favourites the item. The first time the server
		// confirms with a toast the test waits for.
		signIn("20239101", "123456");
		final InformationDetailsActivity detail = open(InformationDetailsActivity.class, 4, new JSONObject().put("id", "105"));
		waitFor(() -> shows(detail, "评论 2"));
		detail.onShareClick(detail.findViewById(R.id.ico_share));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		final InformationDetailsActivity again = open(InformationDetailsActivity.class, 4, new JSONObject().put("id", "105"));
		waitFor(() -> shows(again, "评论 2"));
		again.onShareClick(again.findViewById(R.id.ico_share));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// On the reopened screen the already-favourited toast is checked right after the click,
		// without waiting.
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverRefusesForeignDeletesAndClosedComments() throws Exception {
		signIn("20239101", "123456");
		// Both calls go out together through a bare TaskListener and are collected by type; each
		// result is cast to Error to read the server's refusal text.
		final Map<TaskType, Object> results = new HashMap<TaskType, Object>();
		TaskListener listener = new TaskListener() {
			public void taskStarted(TaskType type) {
			}

			public void taskFinished(TaskType type, Object result, boolean isVolley) {
				results.put(type, result);
			}

			public void taskIsCanceled(TaskType type) {
			}
		};
		HashMap<String, Object> delete = new HashMap<String, Object>();
		delete.put("discussionId", "7001");
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussDeleteDiscussion, delete, listener);
		HashMap<String, Object> comment = new HashMap<String, Object>();
		comment.put("resourceType", 4);
		comment.put("resourceId", "121");
		comment.put("content", "能评论吗");
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussSendDiscussion, comment, listener);
		waitFor(() -> results.size() == 2);
		assertEquals("只能删除自己的评论", ((Error) results.get(TaskType.TaskOrMethod_DiscussDeleteDiscussion)).getMessage());
		assertEquals("该内容不允许评论", ((Error) results.get(TaskType.TaskOrMethod_DiscussSendDiscussion)).getMessage());

		// A screen whose item refuses comments hides the default comment bar.
		final InformationDetailsActivity closed = open(InformationDetailsActivity.class, 4, new JSONObject().put("id", "121"));
		waitFor(() -> shows(closed, "毕业典礼暂停评论说明"));
		assertEquals(View.GONE, closed.findViewById(R.id.group_comment_default).getVisibility());
	}

	@Test
	public void photoSetAndHobbyGroupOpenFromTheirItems() throws Exception {
		// The page tag starts at "1/3", the first of the set's three pictures.
		final ImageTextActivity photos = open(ImageTextActivity.class, 4, new JSONObject().put("id", "120").put("nativeCode", "XYZX"));
		waitFor(() -> "1/3".equals(((TextView) photos.findViewById(R.id.tv_pagetag)).getText().toString()));

		// The item's ownerId picks the group, and the list must hold that group's posts but not a
		// post that belongs elsewhere.
		final HobbyGroupListActivity group = open(HobbyGroupListActivity.class, 2,
				new JSONObject().put("id", "510").put("ownerId", "400").put("name", "摄影协会招新"));
		waitFor(() -> shows(group, "周末湖边外拍约起"));
		assertTrue(shows(group, "新手求推荐入门相机"));
		assertFalse(shows(group, "出二手考研资料"));
	}

	@Test
	public void searchMoreListsEveryMatchOfTheType() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText key = search.findViewById(R.id.editview);
		key.setText("考试");
		// The search action starts the query, and both result groups must be present before a row
		// is clicked.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ExpandableListView groups = search.findViewById(R.id.expandablelistview);
		waitFor(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 2);
		// the news group (one row), then the services' three rows and their "more" row
		groups.performItemClick(null, 6, 0);
		// The "more" row opens a screen with every match of that type, including rows not shown in
		// the grouped result.
		final SearchMoreActivity more = Robolectric.buildActivity(SearchMoreActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
		waitFor(() -> shows(more, "等级考试成绩"));
		assertTrue(shows(more, "考试安排"));
	}

	@Test
	public void aPictureOfAPhotoSetIsSaved() throws Exception {
		final ImageTextActivity photos = open(ImageTextActivity.class, 4, new JSONObject().put("id", "120").put("nativeCode", "XYZX"));
		waitFor(() -> "1/3".equals(((TextView) photos.findViewById(R.id.tv_pagetag)).getText().toString()));
		long now = SystemClock.uptimeMillis();
		// A touch down with no up, followed by a second of looper time, counts as a long press and
		// opens the picture's dialog; its first item saves the picture.
		photos.findViewById(R.id.photoview).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item1).performClick();
		assertEquals(photos.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
	}
}
