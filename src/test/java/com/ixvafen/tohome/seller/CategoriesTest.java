package com.ixvafen.tohome.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvafen.tohome.seller.model.Ware;
import com.ixvafen.tohome.seller.ui.GoodsInHouseAddTypeActivity;
import com.ixvafen.tohome.seller.ui.GoodsInHouseBatchActivity;
import com.ixvafen.tohome.seller.ui.SearchGoodfromAllHouseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CategoriesTest extends ServerTest {
	@BeforeClass
	public static void seed() throws Exception {
		startServer("seeds/categories.json");
	}

	private static String category(String goodId) {
		return server.find("goods", "id", goodId).getString("productTypeId");
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The row of the good goodId in the list, else -1. */
	private static int at(ListView list, String goodId) {
		for (int i = 0; i < list.getCount(); i++)
			if (((Ware) list.getItemAtPosition(i)).getWareId().equals(goodId)) return i;
		return -1;
	}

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
		for (int i = 0; i < 21; i++) {
			com.alibaba.fastjson.JSONObject g = (com.alibaba.fastjson.JSONObject) server.find("goods", "id", "602").clone();
			g.put("id", "7" + i);
			g.put("productTypeId", "54");
			server.list("goods").add(g);
		}
		ArrayList<Map<String, String>> types = new ArrayList<Map<String, String>>();
		types.add(type("全部商品", ""));
		types.add(type("儿童用药", "54"));
		types.add(type("营养保健", "52"));
		Intent intent = new Intent().putExtra("typelist", types);
		GoodsInHouseBatchActivity a = Robolectric.buildActivity(GoodsInHouseBatchActivity.class, intent).setup().get();
		ListView list = a.findViewById(R.id.list);
		waitFor(() -> list.getCount() == 20);
		list.setSelection(19);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View pull = a.findViewById(R.id.refreshLayout);
		touch(pull, MotionEvent.ACTION_DOWN, 400);
		touch(pull, MotionEvent.ACTION_MOVE, 300);
		touch(pull, MotionEvent.ACTION_UP, 200);
		waitFor(() -> list.getCount() == 21);

		a.findViewById(R.id.drop_down_list_view).performClick();
		ListView drop = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
		drop.performItemClick(null, 1, 1);
		waitFor(() -> list.getCount() == 1);

		a.findViewById(R.id.edit).performClick();
		a.findViewById(R.id.remove).performClick();
		assertEquals("请勾选商品", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.edit).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.check).performClick();
		a.findViewById(R.id.remove).performClick();
		waitFor(() -> list.getCount() == 0 && a.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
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
		list.getAdapter().getView(at(list, "604"), null, list).findViewById(R.id.check).performClick();
		add.findViewById(R.id.save).performClick();
		waitFor(add::isFinishing);
		assertEquals("53", category("604"));

		add = Robolectric.buildActivity(GoodsInHouseAddTypeActivity.class, intent).setup().get();
		add.findViewById(R.id.search_bg).performClick();
		Intent search = shadowOf(add).getNextStartedActivity();
		SearchGoodfromAllHouseActivity s = Robolectric.buildActivity(SearchGoodfromAllHouseActivity.class, search).setup().get();
		ListView found = s.findViewById(R.id.list);
		((EditText) s.findViewById(R.id.search_bg)).setText("体温");
		s.findViewById(R.id.search).performClick();
		waitFor(() -> found.getCount() == 1);
		s.findViewById(R.id.save).performClick();
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
		found.getAdapter().getView(0, null, found).findViewById(R.id.delete).performClick();
		s.findViewById(R.id.save).performClick();
		waitFor(s::isFinishing);
		assertTrue(add.isFinishing());
		assertEquals("53", category("605"));
	}

	// A good is in one category at a time: joining 医疗器械 it leaves 感冒用药; taken out, it is offered again.
	@Test
	public void goodsLeaveAndJoinCategories() {
		signIn("1");
		Intent intent = new Intent().putExtra("typeId", "53");
		GoodsInHouseAddTypeActivity add = Robolectric.buildActivity(GoodsInHouseAddTypeActivity.class, intent).setup().get();
		ListView offered = add.findViewById(R.id.list);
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
		assertEquals(-1, at(list, "601"));
		a.findViewById(R.id.drop_down_list_view).performClick();
		((ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
		waitFor(() -> at(list, "601") >= 0);
		a.findViewById(R.id.edit).performClick();
		list.getAdapter().getView(at(list, "601"), null, list).findViewById(R.id.check).performClick();
		a.findViewById(R.id.remove).performClick();
		waitFor(() -> list.getCount() > 0 && at(list, "601") == -1);

		add = Robolectric.buildActivity(GoodsInHouseAddTypeActivity.class, intent).setup().get();
		ListView again = add.findViewById(R.id.list);
		waitFor(() -> at(again, "601") >= 0);
	}
}
