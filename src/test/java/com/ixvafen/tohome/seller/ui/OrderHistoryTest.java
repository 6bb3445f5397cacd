/*
 * Drives the seller's order search and the per-day history lists through their activities in
 * Robolectric, against a stub server seeded once for the whole class. Before each test it signs in
 * as "1", and after each test it clears the chosen history date. Records that a test adds to or
 * edits in the shared server stay for the tests run after it. Screens are started by hand: a click
 * records an intent, and open checks that intent's target and builds the activity. Asynchronous
 * loads are awaited with waitFor, and pull fakes a drag on the refresh layout to reload or to
 * fetch the next page.
 */
package com.ixvafen.tohome.seller.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.OrdersTest;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.ServerTest;
import com.ixvafen.tohome.seller.model.Order;
import com.ixvafen.tohome.seller.utils.TimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Order search by code and the order history by day, against seeds/history.json. */
public class OrderHistoryTest extends ServerTest {
	@BeforeClass
	public static void seed() throws Exception {
		startServer("seeds/history.json");
	}

	@Before
	public void signedIn() {
		signIn("1");
	}

	@After
	public void today() {
		// Clears any date a test set through setOrderSearchDate, so the history lists in later
		// tests fall back to the app's default day.
		MyApplication.setOrderSearchDate(null);
	}

	@Test
	public void searchFindsAnOrderByItsCodeAndOpensIt() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("from", "click")).setup().get();
		// Runs the work HomeActivity posted to the main looper during setup before any of its
		// views are clicked.
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.tv_search).performClick();
		SearchOrderActivity a = open(SearchOrderActivity.class, home);
		((EditText) a.findViewById(R.id.et_search)).setText("HS2004");
		a.findViewById(R.id.search).performClick();
		ListView list = a.findViewById(R.id.neworderlist);
		// The search result arrives asynchronously, so the row is read only once the list holds
		// exactly one order.
		waitFor(() -> list.getCount() == 1);
		assertEquals("已取消", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.status)).getText().toString());

		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2004", detail.getStringExtra("orderId"));
		assertEquals("HS2004", detail.getStringExtra("orderCode"));
	}

	@Test
	public void searchRefusesAnEmptyCodeAndFindsNoOtherStoresOrder() {
		SearchOrderActivity a = Robolectric.buildActivity(SearchOrderActivity.class).setup().get();
		a.findViewById(R.id.search).performClick();
		assertEquals("请输入订单号", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.et_search)).setText("HS3001");
		a.findViewById(R.id.search).performClick();
		waitFor(() -> a.findViewById(R.id.noorder).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) a.findViewById(R.id.neworderlist)).getCount());
	}

	@Test
	public void aSearchRowReusedForAnOrderInDeliveryDropsTheOldStatus() {
		SearchOrderActivity a = Robolectric.buildActivity(SearchOrderActivity.class).setup().get();
		ListView list = a.findViewById(R.id.neworderlist);
		View row = null;
		// Searches HS2002 and then HS2006, passing the first row back as the convertView so the
		// adapter reuses it. The HS2006 row must then show an empty status instead of the text
		// left over from HS2002.
		for (String code : new String[] {"HS2002", "HS2006"}) {
			((EditText) a.findViewById(R.id.et_search)).setText(code);
			a.findViewById(R.id.search).performClick();
			// Checks the code as well as the count, because right after the second click the list
			// still holds one order, HS2002.
			waitFor(() -> list.getCount() == 1 && ((Order) list.getItemAtPosition(0)).getOrderCode().equals(code));
			row = list.getAdapter().getView(0, row, list);
		}
		assertEquals("", ((TextView) row.findViewById(R.id.status)).getText().toString());
	}

	@Test
	public void aClosedSearchStopsTicking() {
		long before = OrdersTest.tickers(SearchOrderActivity.class);
		Robolectric.buildActivity(SearchOrderActivity.class).setup().destroy();
		// Passes once the count that OrdersTest.tickers reports for SearchOrderActivity falls back
		// to its value from before the screen was built and destroyed.
		waitFor(() -> OrdersTest.tickers(SearchOrderActivity.class) == before);
	}

	@Test
	public void finishedOrdersOfTheChosenDayPullPageAndOpen() {
		// 86400000 ms is one day, so this is the date three days ago as TimeUtil formats it.
		String day = TimeUtil.getTime_yymmdd(System.currentTimeMillis() - 3 * 86400000L);
		// Adds 21 clones of order 2002 on that day, one more than the 20-order first page. Their
		// ids run from "500" to "5020", their codes from HP0 to HP20 and their times from 08:00 to
		// 08:20, so HP0 is the oldest.
		for (int i = 0; i < 21; i++) {
			JSONObject o = (JSONObject) server.find("orders", "id", "2002").clone();
			o.put("id", "50" + i);
			o.put("orderCode", "HP" + i);
			o.put("createTime", String.format("%s 08:%02d:00", day, i));
			server.list("orders").add(o);
		}
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("from", "click")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.tv_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		String[] ymd = day.split("-");
		// DatePickerDialog months are zero-based, hence the minus one.
		picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.tv_finished).performClick();
		OrderSearchFinishedActivity a = open(OrderSearchFinishedActivity.class, home);
		ListView list = a.findViewById(R.id.neworderlist);
		waitFor(() -> list.getCount() == 20);
		pull(a, false);
		// The pull up loads the 21st order, and HP0 landing at position 20 shows that the list
		// runs newest first.
		waitFor(() -> list.getCount() == 21);
		assertEquals("HP0", ((Order) list.getItemAtPosition(20)).getOrderCode());
		// A pull down reloads from the first page, so the count drops back to 20 and row 0 is
		// HP20, whose id is "5020".
		pull(a, true);
		waitFor(() -> list.getCount() == 20);

		list.performItemClick(null, 0, 0);
		assertEquals("5020", shadowOf(a).getNextStartedActivity().getStringExtra("orderId"));
	}

	@Test
	public void eachHistoryListShowsOnlyItsDaysOrdersOfItsStatus() {
		MyApplication.setOrderSearchDate(TimeUtil.getTime_yymmdd(System.currentTimeMillis() - 86400000L));
		// For yesterday, each of the three history screens must show only its own single order of
		// that day.
		assertEquals("HS2002", codes(Robolectric.buildActivity(OrderSearchFinishedActivity.class).setup().get()));
		assertEquals("HS2004", codes(Robolectric.buildActivity(OrderSearchCanceledActivity.class).setup().get()));
		assertEquals("HS2005", codes(Robolectric.buildActivity(OrderSearchReturnActivity.class).setup().get()));

		MyApplication.setOrderSearchDate(TimeUtil.getTime_yymmdd(System.currentTimeMillis()));
		assertEquals("HS2003", codes(Robolectric.buildActivity(OrderSearchCanceledActivity.class).setup().get()));
		OrderSearchReturnActivity none = Robolectric.buildActivity(OrderSearchReturnActivity.class).setup().get();
		// codes needs a non-empty list, so the empty screen is checked through the rl_noorder view
		// instead.
		waitFor(() -> none.findViewById(R.id.rl_noorder).getVisibility() == View.VISIBLE);
		server.find("orders", "id", "2001").put("refundStatus", "2"); // refunded meanwhile: a pull shows it
		// The screen shows the refunded order only after this reload, and then hides rl_noorder.
		pull(none, true);
		assertEquals("HS2001", codes(none));
		assertEquals(View.GONE, none.findViewById(R.id.rl_noorder).getVisibility());
	}

	/** The screen {@code from} has just started, which must be of class {@code screen}. */
	private static <T extends Activity> T open(Class<T> screen, Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// Robolectric does not start the recorded intent itself, so the screen is built from it
		// here, keeping its extras.
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** The order codes the screen's list shows once loaded, joined by ",". */
	private static String codes(Activity a) {
		ListView list = a.findViewById(R.id.neworderlist);
		waitFor(() -> list.getCount() > 0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
			sb.append(i > 0 ? "," : "").append(((Order) list.getItemAtPosition(i)).getOrderCode());
		return sb.toString();
	}

	/** A finger drag on the refresh layout: down at the list's top (refresh) or up at its end (load more). */
	private static void pull(Activity a, boolean down) {
		ListView list = a.findViewById(R.id.neworderlist);
		list.setSelection(down ? 0 : list.getCount() - 1);
		// Lets the new selection take effect before the touch events are sent.
		shadowOf(Looper.getMainLooper()).idle();
		View v = a.findViewById(R.id.refreshLayout);
		// Starts at mid-height. With down true, the finger moves to y+100 and then y+200 and lifts
		// there. With down false, the steps are -100, so the finger travels 200 px upward.
		float y = v.getHeight() / 2f, step = down ? 100 : -100;
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_MOVE, 2}, {MotionEvent.ACTION_UP, 2}})
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, y + e[1] * step, 0));
	}
}
