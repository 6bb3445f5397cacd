/*
 * Runs the seller app's category screens under Robolectric against the server ServerTest starts,
 * seeded once per class from seeds/categories.json. Each test signs in, drives the real activities
 * through clicks, raw touch events and popup item clicks, and uses waitFor to wait on asynchronous
 * loads. It then checks both the screens and the records the server stores. All tests share one
 * server, so goods moved or categories added by one test are visible to the tests that run after
 * it.
 */
package com.ixvafen.tohome.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvafen.tohome.seller.model.GoodType;
import com.ixvafen.tohome.seller.model.Ware;
import com.ixvafen.tohome.seller.ui.GoodManagerActivity;
import com.ixvafen.tohome.seller.ui.GoodTypeManagerActivity;
import com.ixvafen.tohome.seller.ui.GoodTypeManagerAddActivity;
import com.ixvafen.tohome.seller.ui.GoodTypeManagerEditActivity;
import com.ixvafen.tohome.seller.ui.GoodsInHouseAddTypeActivity;
import com.ixvafen.tohome.seller.ui.GoodsInHouseBatchActivity;
import com.ixvafen.tohome.seller.ui.SearchGoodfromAllHouseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CategoriesTest extends ServerTest {
	@BeforeClass
	public static void seed() throws Exception {
		startServer("seeds/categories.json");
	}

	/**
	 * Reads the category from the server's record, not from the screen, so an assertion proves the
	 * request reached the server.
	 */
	private static String category(String goodId) {
		return server.find("goods", "id", goodId).getString("productTypeId");
	}

	private static void touch(View v, int action, float x, float y) {
		// Down and event time are the same because the event is dispatched synchronously; recycle
		// returns it to the pool once dispatch is done.
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The row of the good goodId in the list, else -1. */
	private static int at(ListView list, String goodId) {
		for (int i = 0; i < list.getCount(); i++)
			if (((Ware) list.getItemAtPosition(i)).getWareId().equals(goodId)) return i;
		return -1;
	}

	/**
	 * Builds the same name/id map shape the "typelist" extra carries, which
	 * goodManagerOpensTheCategories compares against.
	 */
	private static Map<String, String> type(String name, String id) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("name", name);
		m.put("id", id);
		return m;
	}

	// Job 2: the goods of a category, paged, another category picked, rows removed from it.
	@Test
	public void listsAndRemovesTheGoodsOfACategory() {
		signIn("1");
		// Adds 21 copies of good 602 with ids "70" to "720" in category 54; the list is expected
		// to show a page of 20 and then exactly one more row after the pull.
		for (int i = 0; i < 21; i++) {
			// Each copy gets its own id and category through put before it is appended to the
			// server's goods.
			com.alibaba.fastjson.JSONObject g = (com.alibaba.fastjson.JSONObject) server.find("goods", "id", "602").clone();
			g.put("id", "7" + i);
			g.put("productTypeId", "54");
			server.list("goods").add(g);
		}
		ArrayList<Map<String, String>> types = new ArrayList<Map<String, String>>();
		types.add(type("全部商品", ""));
		types.add(type("儿童用药", "54"));
		types.add(type("营养保健", "52"));
		// An ArrayList of HashMaps is Serializable, so it goes through putExtra(String,
		// Serializable).
		Intent intent = new Intent().putExtra("typelist", types);
		GoodsInHouseBatchActivity a = Robolectric.buildActivity(GoodsInHouseBatchActivity.class, intent).setup().get();
		ListView list = a.findViewById(R.id.list);
		waitFor(() -> list.getCount() == 20);
		// Selecting the last row puts the list at its end, where an upward drag asks for the next
		// page.
		list.setSelection(19);
		shadowOf(Looper.getMainLooper()).idle();
		View pull = a.findViewById(R.id.refreshLayout);
		// Three events drag the finger upward from y 400 to 200 at x 10, a pull-up gesture.
		touch(pull, MotionEvent.ACTION_DOWN, 10, 400);
		touch(pull, MotionEvent.ACTION_MOVE, 10, 300);
		touch(pull, MotionEvent.ACTION_UP, 10, 200);
		waitFor(() -> list.getCount() == 21);

		a.findViewById(R.id.drop_down_list_view).performClick();
		// Robolectric records the latest PopupWindow on the application's shadow; its content view
		// is the category drop-down list.
		ListView drop = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
		// Picks the popup's second row; the test expects that category to hold one good, 603.
		drop.performItemClick(null, 1, 1);
		waitFor(() -> list.getCount() == 1);

		a.findViewById(R.id.edit).performClick();
		a.findViewById(R.id.remove).performClick();
		assertEquals("请勾选商品", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.edit).performClick();
		// The row is built through the adapter instead of being found among attached children, so
		// no layout pass is needed before clicking its check box.
		list.getAdapter().getView(0, null, list).findViewById(R.id.check).performClick();
		a.findViewById(R.id.remove).performClick();
		// Removal is asynchronous, so the wait covers both the emptied list and the visible
		// no-data view.
		waitFor(() -> list.getCount() == 0 && a.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
		// The good still exists but its productTypeId is empty: removing it from a category only
		// clears the link.
		assertEquals("", category("603"));
	}

	// Job 3: goods not yet in the category are listed, picked and added; the search adds found ones.
	@Test
	public void addsGoodsToACategory() {
		signIn("1");
		Intent intent = new Intent().putExtra("typeId", "53");
		GoodsInHouseAddTypeActivity add = Robolectric.buildActivity(GoodsInHouseAddTypeActivity.class, intent).setup().get();
		ListView list = add.findViewById(R.id.list);
		waitFor(() -> list.getCount() > 0);
		add.findViewById(R.id.save).performClick();
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
		// at finds the row of 604 among goods offered for category 53; its check box marks it for
		// saving.
		list.getAdapter().getView(at(list, "604"), null, list).findViewById(R.id.check).performClick();
		add.findViewById(R.id.save).performClick();
		// A successful save finishes the screen, which the method reference polls.
		waitFor(add::isFinishing);
		assertEquals("53", category("604"));

		add = Robolectric.buildActivity(GoodsInHouseAddTypeActivity.class, intent).setup().get();
		add.findViewById(R.id.search_bg).performClick();
		// getNextStartedActivity pops the intent the search field started, and that intent is
		// reused to build the search screen.
		Intent search = shadowOf(add).getNextStartedActivity();
		SearchGoodfromAllHouseActivity s = Robolectric.buildActivity(SearchGoodfromAllHouseActivity.class, search).setup().get();
		ListView found = s.findViewById(R.id.list);
		((EditText) s.findViewById(R.id.search_bg)).setText("体温");
		s.findViewById(R.id.search).performClick();
		waitFor(() -> found.getCount() == 1);
		s.findViewById(R.id.save).performClick();
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
		// Clicking the found row's delete view is what selects the good here: the save after it
		// passes the check that failed just before.
		found.getAdapter().getView(0, null, found).findViewById(R.id.delete).performClick();
		s.findViewById(R.id.save).performClick();
		waitFor(s::isFinishing);
		// Saving from the search also finishes the add screen that opened it.
		assertTrue(add.isFinishing());
		// The one good found for 体温 is 605, now in category 53.
		assertEquals("53", category("605"));
	}

	// A good is in one category at a time: joining 医疗器械 it leaves 感冒用药; taken out, it is offered again.
	@Test
	public void goodsLeaveAndJoinCategories() {
		signIn("1");
		Intent intent = new Intent().putExtra("typeId", "53");
		GoodsInHouseAddTypeActivity add = Robolectric.buildActivity(GoodsInHouseAddTypeActivity.class, intent).setup().get();
		ListView offered = add.findViewById(R.id.list);
		// 601 is offered because it is not yet in 53.
		waitFor(() -> at(offered, "601") >= 0);
		offered.getAdapter().getView(at(offered, "601"), null, offered).findViewById(R.id.check).performClick();
		add.findViewById(R.id.save).performClick();
		waitFor(add::isFinishing);

		ArrayList<Map<String, String>> types = new ArrayList<Map<String, String>>();
		types.add(type("感冒用药", "51"));
		types.add(type("医疗器械", "53"));
		GoodsInHouseBatchActivity a = Robolectric.buildActivity(GoodsInHouseBatchActivity.class, new Intent().putExtra("typelist", types)).setup().get();
		ListView list = a.findViewById(R.id.list);
		waitFor(() -> list.getCount() > 0);
		// The list opens on the first entry, category 51, and 601 has left it by joining 53.
		assertEquals(-1, at(list, "601"));
		a.findViewById(R.id.drop_down_list_view).performClick();
		((ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
		waitFor(() -> at(list, "601") >= 0);
		a.findViewById(R.id.edit).performClick();
		list.getAdapter().getView(at(list, "601"), null, list).findViewById(R.id.check).performClick();
		a.findViewById(R.id.remove).performClick();
		// The non-empty condition keeps the wait from passing on a list that is still empty while
		// it reloads.
		waitFor(() -> list.getCount() > 0 && at(list, "601") == -1);

		add = Robolectric.buildActivity(GoodsInHouseAddTypeActivity.class, intent).setup().get();
		ListView again = add.findViewById(R.id.list);
		// Once taken out of 53, 601 is offered for adding again.
		waitFor(() -> at(again, "601") >= 0);
	}

	/**
	 * Joins the row names with single spaces and trims the last one, for example "A B C", so whole
	 * orders can be compared as strings.
	 */
	private static String names(ListView list) {
		String names = "";
		for (int i = 0; i < list.getCount(); i++) names += ((GoodType) list.getItemAtPosition(i)).getTypeName() + " ";
		return names.trim();
	}

	// Job 1: a category added (an empty name refused), renamed and deleted.
	@Test
	public void managesCategories() {
		signIn("1");
		// The controller is kept so pause().resume() can replay coming back from a child screen.
		ActivityController<GoodTypeManagerActivity> c = Robolectric.buildActivity(GoodTypeManagerActivity.class).setup();
		ListView list = c.get().findViewById(R.id.typelist);
		waitFor(() -> list.getCount() > 0);
		// n is the count before adding, so the new category is expected at index n, the end of the
		// list.
		int n = list.getCount();
		c.get().findViewById(R.id.addType).performClick();
		GoodTypeManagerAddActivity add = Robolectric.buildActivity(GoodTypeManagerAddActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
		add.findViewById(R.id.save).performClick();
		assertEquals("请输入分类名称", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.typeName)).setText("外用药");
		add.findViewById(R.id.save).performClick();
		waitFor(add::isFinishing);
		// Returning from the add screen is replayed by pausing and resuming, and the test expects
		// the list to reload on resume.
		c.pause().resume();
		waitFor(() -> list.getCount() == n + 1);
		assertTrue(names(list).endsWith("外用药"));

		// Row n is the new category; its intent is kept because its "id" extra later names the
		// record to look up.
		list.getAdapter().getView(n, null, list).findViewById(R.id.editType).performClick();
		Intent intent = shadowOf(c.get()).getNextStartedActivity();
		// The edit screen is assignable to the add screen's type, and the test uses the same
		// typeName field and save button on it.
		GoodTypeManagerAddActivity edit = Robolectric.buildActivity(GoodTypeManagerEditActivity.class, intent).setup().get();
		assertEquals("外用药", ((EditText) edit.findViewById(R.id.typeName)).getText().toString());
		((EditText) edit.findViewById(R.id.typeName)).setText("皮肤用药");
		edit.findViewById(R.id.save).performClick();
		waitFor(edit::isFinishing);
		c.pause().resume();
		waitFor(() -> names(list).endsWith("皮肤用药"));

		// No confirmation step comes between the delete click and the list shrinking back to n.
		list.getAdapter().getView(n, null, list).findViewById(R.id.delType).performClick();
		waitFor(() -> list.getCount() == n);
		// server.find returns null once no record has that id, which proves the delete reached the
		// server.
		assertEquals(null, server.find("goodsTypes", "id", intent.getStringExtra("id")));
	}

	/** In sort mode, drags the first row by its handle onto the third. */
	private static void dragFirstToThird(GoodTypeManagerActivity a, ListView list) {
		// Idling after entering sort mode lets the list lay out its rows, so getChildAt and the
		// handle's bounds are real.
		a.findViewById(R.id.sortType).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(0), handle = row.findViewById(R.id.drag), third = list.getChildAt(2);
		// x is the handle's centre and y the third row's centre; the down point adds the row's top
		// to the handle's offset so it lands on the handle in list coordinates.
		float x = handle.getLeft() + handle.getWidth() / 2f, y = third.getTop() + third.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, x, row.getTop() + handle.getTop() + handle.getHeight() / 2f);
		touch(list, MotionEvent.ACTION_MOVE, x, y);
		touch(list, MotionEvent.ACTION_UP, x, y);
	}

	// The dragged order is saved and read back so; a cancelled drag is dropped.
	@Test
	public void savesTheDraggedOrder() {
		signIn("1");
		ActivityController<GoodTypeManagerActivity> c = Robolectric.buildActivity(GoodTypeManagerActivity.class).setup();
		ListView list = c.get().findViewById(R.id.typelist);
		waitFor(() -> list.getCount() > 2);
		String before = names(list);
		dragFirstToThird(c.get(), list);
		// Cancel must restore the loaded order, so the wait compares against the names saved
		// before the drag.
		c.get().findViewById(R.id.cancel).performClick();
		waitFor(() -> list.getCount() > 2 && names(list).equals(before));

		dragFirstToThird(c.get(), list);
		String moved = names(list);
		// The first name moves to third place, for example "A B C D" becomes "B C A D".
		assertEquals(before.split(" ")[0], moved.split(" ")[2]);
		c.get().findViewById(R.id.save).performClick();
		// The sort button returning to view marks that sort mode was left after a successful save.
		waitFor(() -> c.get().findViewById(R.id.sortType).getVisibility() == View.VISIBLE);
		// A fresh activity reads the order back from the server, not from the old screen's memory.
		ListView again = Robolectric.buildActivity(GoodTypeManagerActivity.class).setup().get().findViewById(R.id.typelist);
		waitFor(() -> again.getCount() > 2);
		assertEquals(moved, names(again));
	}

	// A category deleted elsewhere meanwhile: the server refuses the order, and sort mode stays.
	@Test
	public void aRefusedOrderStaysInSortMode() {
		signIn("1");
		ActivityController<GoodTypeManagerActivity> c = Robolectric.buildActivity(GoodTypeManagerActivity.class).setup();
		ListView list = c.get().findViewById(R.id.typelist);
		waitFor(() -> list.getCount() > 2);
		// The category at row 1 is removed on the server while the screen still lists it.
		com.alibaba.fastjson.JSONObject gone = server.find("goodsTypes", "id", ((GoodType) list.getItemAtPosition(1)).getId());
		server.list("goodsTypes").remove(gone);
		dragFirstToThird(c.get(), list);
		c.get().findViewById(R.id.save).performClick();
		waitFor(() -> "分类不存在".equals(ShadowToast.getTextOfLatestToast()));
		// sortType stays GONE, so the screen is still in sort mode after the refusal.
		assertEquals(View.GONE, c.get().findViewById(R.id.sortType).getVisibility());
		// Puts the record back, at the end of the server's list, so later tests still find it.
		server.list("goodsTypes").add(gone);
	}

	// 商品管理's entries: 管理分类, and the goods of a category with 全部商品 and every category.
	@Test
	public void goodManagerOpensTheCategories() {
		signIn("1");
		GoodManagerActivity m = Robolectric.buildActivity(GoodManagerActivity.class).setup().get();
		m.findViewById(R.id.typemanager).performClick();
		assertEquals(GoodTypeManagerActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		m.findViewById(R.id.typegoods).performClick();
		// The categories screen is started only after a load, so the test waits with peek, which
		// leaves the intent queued for the get below.
		waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
		Intent intent = shadowOf(m).getNextStartedActivity();
		ArrayList<Map<String, String>> types = (ArrayList<Map<String, String>>) intent.getSerializableExtra("typelist");
		assertEquals(type("全部商品", ""), types.get(0));
		// One entry per category on the server plus the leading 全部商品 entry.
		assertEquals(server.list("goodsTypes").size() + 1, types.size());
		GoodsInHouseBatchActivity a = Robolectric.buildActivity(GoodsInHouseBatchActivity.class, intent).setup().get();
		// Either rows or the no-data view counts as loaded, since the first category may hold no
		// goods.
		waitFor(() -> ((ListView) a.findViewById(R.id.list)).getCount() > 0 || a.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
	}
}
