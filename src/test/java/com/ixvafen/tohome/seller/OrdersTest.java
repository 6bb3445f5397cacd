/*
 * Drives the order screens (new orders, deliveries, refunds, the order detail, buyer contact and
 * push routing) against the stub server seeded from seeds/orders.json, and checks both what the
 * screens draw and what the server's order records hold afterwards. Each test builds its screens
 * with Robolectric, loads a list with a simulated drag (pull), finds rows by order code (row),
 * taps their buttons, answers reason popups (reason), then idles with waitFor until the reply has
 * been handled. The server's orders are shared by every test in the class, so a test that adds a
 * copy of order 2008 (copy) changes the lists the others see. tickers and pushReceivers look at
 * live threads and local broadcast receivers to check that a closed screen stops its work.
 */
package com.ixvafen.tohome.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.tohome.seller.model.Order;
import com.ixvafen.tohome.seller.ui.ChatActivity;
import com.ixvafen.tohome.seller.ui.HomeActivity;
import com.ixvafen.tohome.seller.ui.NewOrderActivity;
import com.ixvafen.tohome.seller.ui.OrderDetailActivity;
import com.ixvafen.tohome.seller.ui.ReturnOrderActivity;
import com.ixvafen.tohome.seller.ui.SendOrderActivity;
import com.ixvafen.tohome.seller.ui.SignActivity;
import com.ixvafen.tohome.seller.ui.SystemMessageListActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The orders in progress, through their screens and the stand-in server (seeds/orders.json). */
public class OrdersTest extends ServerTest {
	@BeforeClass
	public static void seed() throws Exception {
		// Runs once for the class, so every test below sees, and changes, the same server state.
		startServer("seeds/orders.json");
	}

	@Before
	public void seller() {
		// Each test starts with a new application, so seller 1 has to be signed in again before
		// every test.
		signIn("1");
	}

	@Test
	public void newOrdersCountDownAndAreAccepted() {
		HomeActivity home = home();
		// Reaching the new-order list through home's tab keeps home as the activity whose started
		// intents are read at the end of the test.
		NewOrderActivity screen = page(home, R.id.tv_neworder, NewOrderActivity.class);
		pull(screen, true);
		waitFor(() -> row(screen, "DJ2001") != null);
		// The countdown text is read once, then again after it has changed, to show that it ticks.
		String first = text(row(screen, "DJ2001"), R.id.cancelMarning);
		waitFor(() -> !text(row(screen, "DJ2001"), R.id.cancelMarning).equals(first));
		String later = text(row(screen, "DJ2001"), R.id.cancelMarning);
		// Both texts have the fixed form of two-digit minutes and seconds, so comparing them as
		// strings compares them as times: a later reading such as 14 min 58 s sorts below an
		// earlier 14 min 59 s, and first.compareTo(later) > 0 means the count went down.
		assertTrue(later, later.matches("还剩\\d\\d分\\d\\d秒取消订单") && first.compareTo(later) > 0);
		row(screen, "DJ2001").findViewById(R.id.getOrder).performClick();
		// Accepting takes the order out of the new-order list only once the server's reply has
		// come back, so the test waits for the row to go.
		waitFor(() -> row(screen, "DJ2001") == null);
		assertEquals("1", field("2001", "sellStatus"));
		// Robolectric keeps started activities in one list for all screens, so the delivery screen
		// that opens after accepting is read through home's shadow.
		assertEquals(SendOrderActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelNeedsATypedReason() {
		NewOrderActivity screen = Robolectric.buildActivity(NewOrderActivity.class).setup().get();
		pull(screen, true);
		waitFor(() -> row(screen, "DJ2002") != null);
		row(screen, "DJ2002").findViewById(R.id.cancelOrder).performClick();
		// A reason made only of spaces is refused. The toast must ask for a reason and the popup
		// must stay open, so the same popup can be filled in again.
		PopupWindow dialog = reason("  ");
		assertEquals("请输入取消原因", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		reason("缺货");
		waitFor(() -> row(screen, "DJ2002") == null);
		// Cancelling sets sellStatus 3 and keeps the typed reason in refundReason.
		assertEquals("3", field("2002", "sellStatus"));
		assertEquals("缺货", field("2002", "refundReason"));
	}

	@Test
	public void pagesFollowTheCreateTimeCursor() {
		for (int i = 0; i < 21; i++) {
			// Adds 21 new orders that differ only in id, code and createTime: i = 0 gives id 3010
			// created at 10:00:00, and i = 20 gives id 3030 created at 10:20:00.
			JSONObject order = (JSONObject) server.find("orders", "id", "2008").clone();
			order.put("id", "30" + (10 + i));
			order.put("orderCode", "DJ30" + (10 + i));
			order.put("createTime", String.format("2020-01-01 10:%02d:00", i));
			server.list("orders").add(order);
		}
		NewOrderActivity screen = Robolectric.buildActivity(NewOrderActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.neworderlist);
		pull(screen, true);
		// The first page holds 20 rows, so at least one more order is left for the next page.
		waitFor(() -> list.getCount() == 20);
		// Scrolling to the last of the 20 rows puts the list at its bottom, which is where a pull
		// up loads more.
		list.setSelection(19);
		pull(screen, false);
		waitFor(() -> list.getCount() > 20);
		// The createTime strings have a fixed yyyy-MM-dd HH:mm:ss form, so string order is time
		// order. Strictly falling values mean newest first and no row repeated across the page
		// boundary.
		for (int i = 1; i < list.getCount(); i++)
			assertTrue(created(list, i - 1).compareTo(created(list, i)) > 0);
		// The oldest added order, 10:00:00, ends the list, so the second page went on from where
		// the first page's cursor stopped.
		assertEquals("2020-01-01 10:00:00", created(list, list.getCount() - 1));
	}

	@Test
	public void aNewOrderWithoutACancelTimeLeavesTheCountdownRunning() {
		JSONObject order = copy("2093", "0");
		// The copy keeps all of order 2008's fields except orderCancelTime, so it is the only
		// order in the list without a cancel time.
		order.remove("orderCancelTime");
		NewOrderActivity screen = Robolectric.buildActivity(NewOrderActivity.class).setup().get();
		pull(screen, true);
		waitFor(() -> row(screen, "DJ2093") != null);
		// The test watches the countdown of order 2008, not of the new copy: an order without a
		// cancel time in the list must not stop the ticking of the other rows.
		String first = text(row(screen, "DJ2008"), R.id.cancelMarning);
		waitFor(() -> !text(row(screen, "DJ2008"), R.id.cancelMarning).equals(first));
		server.list("orders").remove(order); // out of the other cases' lists
	}

	@Test
	public void aClosedNewOrderScreenStopsTicking() {
		// Counts the ticker threads before the screen exists, so tickers that other screens left
		// running do not affect the check.
		long before = tickers(NewOrderActivity.class);
		Robolectric.buildActivity(NewOrderActivity.class).setup().destroy();
		// After destroy, the ticker thread this screen started must end, which brings the count
		// back to where it was.
		waitFor(() -> tickers(NewOrderActivity.class) == before);
	}

	@Test
	public void aClosedNewOrderScreenHearsNoMorePushes() {
		ActivityController<NewOrderActivity> screen = Robolectric.buildActivity(NewOrderActivity.class).setup();
		// Counted while the screen is still open, so the destroyed screen's receiver is included
		// in heard.
		long heard = pushReceivers();
		screen.destroy();
		assertEquals(heard - 1, pushReceivers());
	}

	@Test
	public void deliveriesAreConfirmedOrReported() {
		SendOrderActivity screen = Robolectric.buildActivity(SendOrderActivity.class).setup().get();
		pull(screen, true);
		// Orders 2003 and 2004 come in the same reply, so once DJ2004 is drawn, DJ2003 can be
		// tapped too.
		waitFor(() -> row(screen, "DJ2004") != null);
		row(screen, "DJ2003").findViewById(R.id.sendSure).performClick();
		waitFor(() -> row(screen, "DJ2003") == null);
		// Confirming a delivery sets sellStatus 2. Reporting a failed one asks for a reason, sets
		// sellStatus 3 and keeps the reason in refundReason.
		assertEquals("2", field("2003", "sellStatus"));
		row(screen, "DJ2004").findViewById(R.id.sendError).performClick();
		reason("联系不上买家");
		waitFor(() -> row(screen, "DJ2004") == null);
		assertEquals("3", field("2004", "sellStatus"));
		assertEquals("联系不上买家", field("2004", "refundReason"));
	}

	@Test
	public void refundRequestIsAgreed() {
		ReturnOrderActivity screen = Robolectric.buildActivity(ReturnOrderActivity.class).setup().get();
		pull(screen, true);
		waitFor(() -> row(screen, "DJ2005") != null);
		// refundMsg shows the reason the buyer gave for the refund, which comes from the seed.
		assertEquals("买错了", text(row(screen, "DJ2005"), R.id.refundMsg));
		row(screen, "DJ2005").findViewById(R.id.returnSure).performClick();
		waitFor(() -> row(screen, "DJ2005") == null);
		// Agreeing changes refundStatus, not sellStatus, to 2.
		assertEquals("2", field("2005", "refundStatus"));
	}

	@Test
	public void aRefusedRefundGoesBackToTheDeliveryList() {
		HomeActivity home = home();
		ReturnOrderActivity refunds = page(home, R.id.tv_returnorder, ReturnOrderActivity.class);
		pull(refunds, true);
		waitFor(() -> row(refunds, "DJ2006") != null);
		row(refunds, "DJ2006").findViewById(R.id.returnRefuse).performClick();
		reason("已送达");
		waitFor(() -> row(refunds, "DJ2006") == null);
		// After a refusal the app starts another screen. Building a delivery list from that intent
		// must show order 2006 there again.
		Intent next = shadowOf(home).getNextStartedActivity();
		SendOrderActivity delivery = Robolectric.buildActivity(SendOrderActivity.class, next).setup().get();
		pull(delivery, true);
		waitFor(() -> row(delivery, "DJ2006") != null);
		assertEquals("已送达", field("2006", "rejectReason"));
	}

	@Test
	public void detailShowsTheOrderAndItsPrescriptionAndAccepts() {
		// Called only for what it leaves behind: a home opened from a push, as its own comment
		// tells.
		home();
		Intent open = new Intent().putExtra("orderId", "2007").putExtra("orderCode", "DJ2007");
		OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
		// The detail is filled in from the server's reply, so the test waits until both of the
		// order's wares are drawn.
		waitFor(() -> ((ViewGroup) screen.findViewById(R.id.wareList)).getChildCount() == 2);
		assertEquals("¥35.02", text(screen.getWindow().getDecorView(), R.id.totalCost));
		assertEquals("杭州某某科技有限公司", text(screen.getWindow().getDecorView(), R.id.unifiedCode));
		// The strip holds two entries, and the second one opens a signing screen for the image
		// served by the stub server.
		ViewGroup strip = (ViewGroup) screen.findViewById(R.id.contain_history);
		assertEquals(2, strip.getChildCount());
		strip.getChildAt(1).performClick();
		Intent sign = shadowOf(screen).getNextStartedActivity();
		assertEquals("http://localhost:8090/files/9002.png", sign.getStringExtra("path"));
		// Building the signing screen from that intent checks that it opens with the given path.
		Robolectric.buildActivity(SignActivity.class, sign).setup();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.getOrder).getVisibility());
		screen.findViewById(R.id.getOrder).performClick();
		// Accepting from the detail closes the screen once the reply is in, and the server then
		// holds sellStatus 1.
		waitFor(screen::isFinishing);
		assertEquals("1", field("2007", "sellStatus"));
	}

	@Test
	public void detailOpensWithoutACancelTime() {
		// The copy of order 2008 in sellStatus 2 has its cancel time removed. Because copy returns
		// the object the server keeps, this changes the order the server sends.
		copy("2091", "2").remove("orderCancelTime");
		OrderDetailActivity screen = detail("2091");
		// The single ware of the copied order is drawn, which shows the detail opened without a
		// cancel time.
		waitFor(() -> ((ViewGroup) screen.findViewById(R.id.wareList)).getChildCount() == 1);
	}

	@Test
	public void detailShowsADecimalDistanceInWholeMetres() {
		copy("2092", "2").put("distance", "800.6");
		OrderDetailActivity screen = detail("2092");
		// 800.6 is shown as 800m, so the decimal part is cut off rather than rounded (rounding
		// would show 801m).
		waitFor(() -> text(screen.getWindow().getDecorView(), R.id.distance).equals("800m"));
	}

	@Test
	public void aNewOrderWithADecimalDistanceListsItInWholeMetres() {
		JSONObject order = copy("2094", "0");
		order.put("distance", "800.6");
		NewOrderActivity screen = Robolectric.buildActivity(NewOrderActivity.class).setup().get();
		pull(screen, true);
		waitFor(() -> row(screen, "DJ2094") != null);
		assertEquals("800m", text(row(screen, "DJ2094"), R.id.distance));
		// Takes the copy back out of the shared list so that later tests do not see it.
		server.list("orders").remove(order);
	}

	@Test
	public void theBuyerIsDialedOrChattedWith() {
		NewOrderActivity screen = Robolectric.buildActivity(NewOrderActivity.class).setup().get();
		pull(screen, true);
		waitFor(() -> row(screen, "DJ2008") != null);
		row(screen, "DJ2008").findViewById(R.id.connectUser).performClick();
		// The contact dialog offers a phone call and a chat; tapping the phone entry dials the
		// number of order 2008's buyer.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone).performClick();
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:13800002008", dial.getAction() + " " + dial.getDataString());
		// The dialog is opened again for the chat entry, since the first tap handled the call.
		row(screen, "DJ2008").findViewById(R.id.connectUser).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_im).performClick();
		Intent chat = shadowOf(screen).getNextStartedActivity();
		ChatActivity talk = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
		((EditText) talk.findViewById(R.id.et_input)).setText("马上送到");
		talk.findViewById(R.id.tv_send).performClick();
		// A second chat screen built from the same intent must show the buyer as its title and the
		// sent message as its first item. So the message outlives the screen it was typed in.
		ChatActivity again = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
		assertEquals("buyer2008", text(again.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("我：马上送到", ((ListView) again.findViewById(R.id.lv_chat)).getAdapter().getItem(0));
	}

	@Test
	public void anOpenedNotificationOpensItsScreen() {
		Application app = RuntimeEnvironment.getApplication();
		// Each route pairs a pushUseType with the screen it must open: 1 opens home, 2 opens the
		// system message list.
		String[][] routes = {{"1", HomeActivity.class.getName()}, {"2", SystemMessageListActivity.class.getName()}};
		for (String[] route : routes) {
			// The push's payload travels as a JSON string in the extra, the way the push library
			// hands it over.
			app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
					.putExtra("cn.jpush.android.EXTRA", "{\"pushUseType\":\"" + route[0] + "\"}"));
			// The broadcast is handled on the main looper, so the looper is idled before the
			// started activity is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			assertEquals(route[1], next.getComponent().getClassName());
			// Only the route to home marks its start with from=click; the message list gets no
			// from extra.
			assertEquals(route[0].equals("1") ? "click" : null, next.getStringExtra("from"));
		}
	}

	/** A home opened from a push (from=click) shows the order tab, so OrderDealActivity.instance is live. */
	private static HomeActivity home() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("from", "click")).setup().get();
		// Lets home finish the work it posted while opening, so the order tab is in place before
		// any button is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** Taps the order tab's button and opens the screen it starts. */
	private static <T extends Activity> T page(HomeActivity home, int button, Class<T> type) {
		home.findViewById(button).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		// Checks which screen the button started before building it, so a wrong route fails here
		// and not on a missing view later.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** A finger pulling the screen's list down (to load) or up (to load more). */
	private static void pull(Activity screen, boolean down) {
		// Lets pending work finish first, so the refresh layout is in place and measured when the
		// touches arrive.
		shadowOf(Looper.getMainLooper()).idle();
		View layout = screen.findViewById(R.id.refreshLayout);
		// Pulling down moves from y 10 to y 400; pulling up runs the same path backwards.
		float from = down ? 10 : 400, to = down ? 400 : 10;
		long t = SystemClock.uptimeMillis();
		// All three events share one timestamp. The move at the midpoint, y 205, lies between the
		// down and the up, so the layout sees a drag in one direction.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, (from + to) / 2, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, to, 0));
	}

	/** The row of the order with this code as the screen's adapter draws it, or null. */
	private static View row(Activity screen, String code) {
		// Every order list screen used here draws its orders in a view with the id neworderlist.
		ListView list = (ListView) screen.findViewById(R.id.neworderlist);
		for (int i = 0; i < list.getCount(); i++)
			if (((Order) list.getItemAtPosition(i)).getOrderCode().equals(code))
				return list.getAdapter().getView(i, null, list);
		return null;
	}

	/** Types the reason into the latest reason popup and taps its sure button. */
	private static PopupWindow reason(String text) {
		// The reason popup is looked up as the application's latest popup, so it must be the last
		// one opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.uuid)).setText(text);
		popup.getContentView().findViewById(R.id.btn_sure).performClick();
		return popup;
	}

	/** A copy of order 2008 as order {@code id} (code DJ{@code id}) in sellStatus {@code status}, kept by the server. */
	private static JSONObject copy(String id, String status) {
		JSONObject order = (JSONObject) server.find("orders", "id", "2008").clone();
		order.put("id", id);
		order.put("orderCode", "DJ" + id);
		order.put("sellStatus", status);
		// The copy is added to the server's list, and the same object is returned. Changes to it
		// change the served order, and list.remove(order) takes out exactly this copy.
		server.list("orders").add(order);
		return order;
	}

	private static OrderDetailActivity detail(String id) {
		// The detail screen reads both the order id and its code from the intent, and the code is
		// always DJ followed by the id.
		Intent open = new Intent().putExtra("orderId", id).putExtra("orderCode", "DJ" + id);
		return Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
	}

	/** How many one-second ticker threads of the screen's class are running. */
	public static long tickers(Class<? extends Activity> screen) {
		// A thread counts as a ticker while any frame of its stack runs code of the screen's
		// nested MyThread class, so a thread that has ended no longer counts.
		return Thread.getAllStackTraces().values().stream().filter(trace -> Arrays.stream(trace)
				.anyMatch(frame -> frame.getClassName().equals(screen.getName() + "$MyThread"))).count();
	}

	/** How many receivers take an opened push sent through the app's local broadcasts, as its resolution log tells. */
	private static long pushReceivers() {
		// Clears the log so that only the resolution lines of the broadcast below are counted.
		ShadowLog.clear();
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(
				new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addFlags(Intent.FLAG_DEBUG_LOG_RESOLUTION));
		return ShadowLog.getLogs().stream().filter(log -> log.msg.contains("Filter matched")).count();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String created(ListView list, int i) {
		return ((Order) list.getItemAtPosition(i)).getCreateTime();
	}

	private static String field(String orderId, String name) {
		// Reads the server's current value, so it shows the effect of the screens' requests.
		return server.find("orders", "id", orderId).getString(name);
	}
}
