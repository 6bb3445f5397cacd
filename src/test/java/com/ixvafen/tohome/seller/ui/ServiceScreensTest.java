/*
 * Exercises several screens through their activities in Robolectric: the finance day list, the
 * comment tabs and replies, system messages, the one-time account rename, and the receipt printer
 * id. They run against a stub server seeded once from seeds/misc.json, plus 22 answered comments
 * for store 10 so that the comments list needs a second page. Tests sign in as needed, read rows
 * as fresh adapter views, and use waitFor on server round trips. Dialog inputs are reached through
 * the activities' commentReplayDialog and posPopDialog fields. Records that a test adds to or
 * changes on the shared server stay for the tests run after it.
 */
package com.ixvafen.tohome.seller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.ServerTest;
import com.ixvafen.tohome.seller.model.Comment;
import com.ixvafen.tohome.seller.utils.TimeUtil;


import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Finance, comments, system messages, account name and receipt printer. */
public class ServiceScreensTest extends ServerTest {
	@BeforeClass
	public static void seed() throws Exception {
		startServer("seeds/misc.json");
		// 22 older answered comments, so the comments list has a second page
		for (int i = 10; i < 32; i++) {
			JSONObject c = JSONObject.parseObject("{\"storeId\":\"10\",\"userName\":\"老顾客\",\"content\":\"好\",\"fraction\":\"5\","
					+ "\"replay\":\"谢谢\",\"replayName\":\"康宁大药房\",\"productList\":[]}");
			c.put("id", "8" + i);
			c.put("createTime", "2000-01-01 00:00:" + i);
			server.list("comments").add(c);
		}
	}

	@Test
	public void financeListsTheIncomeOrdersOfAPickedDay() {
		signIn("1");
		FinancialActivity fin = Robolectric.buildActivity(FinancialActivity.class).setup().get();
		TextView income = fin.findViewById(R.id.income);
		// Income reads ¥0.00 until the summary arrives, so the wait is for any other text.
		waitFor(() -> !income.getText().toString().equals("¥0.00"));
		assertEquals("¥46.50", income.getText().toString());
		assertEquals("2", ((TextView) fin.findViewById(R.id.ordercount)).getText().toString());

		fin.findViewById(R.id.rl_day).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The day screen starts only after a round trip, so the test waits until an intent is
		// queued before taking it.
		waitFor(() -> shadowOf(fin).peekNextStartedActivity() != null);
		Intent day = shadowOf(fin).getNextStartedActivity();
		assertEquals(TimeUtil.getTime_yymmdd(System.currentTimeMillis()), day.getStringExtra("day"));

		CashOrderDayListActivity cash = Robolectric.buildActivity(CashOrderDayListActivity.class, day).setup().get();
		ListView list = cash.findViewById(R.id.systemmessagelist);
		// The day holds two orders: DJ1004 first, then an order in refund whose row opens the
		// detail for DJ1005.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("订单号：DJ1004", text(first, R.id.orderCode));
		assertEquals("共3件", text(first, R.id.totalNum));
		assertEquals("¥36.60", text(first, R.id.totalCost));
		// The three pieces of DJ1004 sit in two child views of wareList.
		assertEquals(2, ((LinearLayout) first.findViewById(R.id.wareList)).getChildCount());
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("退款中", text(second, R.id.status));

		list.performItemClick(second, 1, 1);
		Intent detail = shadowOf(cash).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1005", detail.getStringExtra("orderId"));
		assertEquals("DJ1005", detail.getStringExtra("orderCode"));
	}

	@Test
	public void aReplyOnTheUnansweredTabTakesTheCommentOffIt() {
		signIn("1");
		MyCommentActivity a = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		TextView noreturn = a.findViewById(R.id.noreturn);
		// The tab labels get their counts only once comments load, so the test waits on this label
		// before switching to that tab.
		waitFor(() -> noreturn.getText().toString().startsWith("未回复（"));
		noreturn.performClick();
		waitFor(() -> list.getAdapter().getCount() > 0);
		int before = list.getAdapter().getCount();
		// row finds comment 902 by id, since its place in the list is not fixed. Its reply button
		// sits in the first product view of that row.
		View row = list.getAdapter().getView(row(list, "902"), null, list);
		((LinearLayout) row.findViewById(R.id.rl_product)).getChildAt(0).findViewById(R.id.btn_replay).performClick();

		a.commentReplayDialog.getContentView().findViewById(R.id.btn_sure).performClick();
		// A sure click with no text is refused with a toast, and the test then sets the text and
		// clicks again.
		assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
		a.commentReplayDialog.uuid.setText("谢谢反馈");
		a.commentReplayDialog.getContentView().findViewById(R.id.btn_sure).performClick();
		// the reload keeps the 未回复 tab's status
		waitFor(() -> list.getAdapter().getCount() == before - 1);
		// row returns -1 once no item on the tab has id 902.
		assertEquals(-1, row(list, "902"));
	}

	@Test
	public void aReplyLowersTheUnansweredCount() {
		JSONObject c = JSONObject.parseObject("{\"id\":\"905\",\"storeId\":\"10\",\"userName\":\"周末\",\"content\":\"还行\",\"fraction\":\"3\","
				+ "\"replay\":\"\",\"replayName\":\"\",\"productList\":[]}");
		// The new comment carries the current server time and an empty replay, and it stays in the
		// shared data for the later tests.
		c.put("createTime", StubServer.now());
		server.list("comments").add(c);
		signIn("1");
		MyCommentActivity a = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		TextView noreturn = a.findViewById(R.id.noreturn);
		waitFor(() -> noreturn.getText().toString().startsWith("未回复（"));
		// count reads the digits of the tab label, so after the reply to 905 that number must fall
		// by exactly one.
		int before = count(noreturn);

		list.getAdapter().getView(row(list, "905"), null, list).findViewById(R.id.btn_replay).performClick();
		a.commentReplayDialog.uuid.setText("感谢评价");
		a.commentReplayDialog.getContentView().findViewById(R.id.btn_sure).performClick();
		waitFor(() -> count(noreturn) == before - 1);
	}

	@Test
	public void loadsTheSecondPageOfComments() {
		signIn("1");
		MyCommentActivity a = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		TextView all = a.findViewById(R.id.all);
		waitFor(() -> list.getAdapter().getCount() == 20);
		// The number in the all tab covers every page, so with the 22 seeded comments it exceeds
		// the 20 rows of the first page.
		int total = count(all);
		assertTrue(total > 20);
		pullUp(a.findViewById(R.id.refreshLayout), list);
		// After the pull up, the adapter must hold every comment counted on the all tab.
		waitFor(() -> list.getAdapter().getCount() == total);
	}

	@Test
	public void systemMessagesLoadOnOpenAndADetailMarksItsMessageRead() {
		signIn("1");
		SystemMessageListActivity a = Robolectric.buildActivity(SystemMessageListActivity.class).setup().get();
		ListView list = a.findViewById(R.id.systemmessagelist);
		waitFor(() -> list.getAdapter().getCount() == 2);
		View unread = list.getAdapter().getView(0, null, list);
		assertEquals("平台公告", text(unread, R.id.title));
		// Only the unread message shows the isRead marker.
		assertEquals(View.VISIBLE, unread.findViewById(R.id.isRead).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.isRead).getVisibility());

		list.performItemClick(unread, 0, 0);
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals("953", in.getStringExtra("messageId"));
		MessageDetialWebViewActivity d = Robolectric.buildActivity(MessageDetialWebViewActivity.class, in).setup().get();
		WebView web = d.findViewById(R.id.webview);
		// The detail body reaches the WebView through loadDataWithBaseURL, whose last data the
		// shadow records, and opening the detail sets isRead to "1" on the server.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertEquals("<p>端午期间配送时间调整</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertEquals("1", server.find("messages", "id", "953").getString("isRead"));
	}

	@Test
	public void theAccountNameChangesOnceAndTheNewNameSignsIn() throws Exception {
		signIn("1");
		AccountSettingActivity a = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
		TextView name = a.findViewById(R.id.edittext);
		name.setText("");
		a.findViewById(R.id.tv_ok).performClick();
		// An empty name is refused with a toast before anything is saved.
		assertEquals("请输入账户名", ShadowToast.getTextOfLatestToast());
		name.setText("kangning");
		a.findViewById(R.id.tv_ok).performClick();
		waitFor(a::isFinishing);
		// A successful save finishes the screen and stores the new name in MyApplication.
		assertEquals("kangning", MyApplication.getInstance().getAccount());

		MyApplication.setId(""); // signed out, the login screen asks again
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText("kangning");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		// Signing in with the new name and password 123456 gives back id "1", so the rename
		// reached the server.
		login.findViewById(R.id.tv_login).performClick();
		waitFor(login::isFinishing);
		assertEquals("1", MyApplication.getId());

		AccountSettingActivity again = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
		// Once the name has been changed, the ok button is hidden and tv_name shows the current
		// name.
		assertEquals(View.GONE, again.findViewById(R.id.tv_ok).getVisibility());
		assertEquals("kangning", text(again.getWindow().getDecorView(), R.id.tv_name));
	}

	@Test
	public void aSecondAccountChangeIsRefused() {
		signIn("2");
		MyApplication.getInstance().setIsModifed("0"); // a device that missed the first change
		AccountSettingActivity a = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
		((TextView) a.findViewById(R.id.edittext)).setText("renhe2024");
		a.findViewById(R.id.tv_ok).performClick();
		// The server refuses the change with this toast and keeps the account as "seller02".
		waitFor(() -> "账户名只能修改一次".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("seller02", server.find("users", "id", "2").getString("account"));
	}

	@Test
	public void theReceiptPrinterIdIsKept() {
		SmallPosActivity a = Robolectric.buildActivity(SmallPosActivity.class).setup().get();
		// The uuid text view shows the unbound label until an id is saved.
		assertEquals("未绑定", text(a.getWindow().getDecorView(), R.id.uuid));
		a.findViewById(R.id.bind).performClick();
		View sure = a.posPopDialog.getContentView().findViewById(R.id.btn_sure);
		sure.performClick();
		// Clicking with an empty id only shows a toast, and the same sure button is used again
		// once the text is set.
		assertEquals("请输入小票机编号", ShadowToast.getTextOfLatestToast());
		a.posPopDialog.uuid.setText("POS-8801");
		sure.performClick();
		assertEquals("POS-8801", text(a.getWindow().getDecorView(), R.id.uuid));

		SmallPosActivity again = Robolectric.buildActivity(SmallPosActivity.class).setup().get();
		// A new instance reads back the same id, so the id is kept beyond the first activity.
		assertEquals("POS-8801", text(again.getWindow().getDecorView(), R.id.uuid));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The number in a tab label such as "未回复（2）". */
	private static int count(TextView label) {
		// parseInt gets only the digits that remain, so a label with no digits makes it throw
		// NumberFormatException.
		return Integer.parseInt(label.getText().toString().replaceAll("\\D", ""));
	}

	/** The row of the comment with this id, else -1. */
	private static int row(ListView list, String id) {
		// Scans the adapter's Comment items in order and returns the first position whose id
		// matches.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((Comment) list.getAdapter().getItem(i)).getId().equals(id)) return i;
		return -1;
	}

	/** A finger drawn up over the refresh layout with its list scrolled to the end. */
	private static void pullUp(View refresh, ListView list) {
		list.setSelection(list.getAdapter().getCount() - 1);
		// The drag counts as being at the end only once the list can no longer scroll down.
		waitFor(() -> !list.canScrollList(1));
		long t = SystemClock.uptimeMillis();
		// Sends four events 10 ms apart at x 100: down at 400, moves to 380 and 300, and up at
		// 100, a 300 px upward stroke.
		float[] ys = {400, 380, 300, 100};
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, 100, ys[i], 0);
			refresh.dispatchTouchEvent(e);
			// Each event is returned to the pool right after it is dispatched.
			e.recycle();
		}
	}
}
