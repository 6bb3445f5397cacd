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

import com.ixvafen.tohome.seller.ui.GoodsInHouseBatchActivity;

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
		for (int i = 0; i < 20; i++) {
			com.alibaba.fastjson.JSONObject g = (com.alibaba.fastjson.JSONObject) server.find("goods", "id", "601").clone();
			g.put("id", "7" + i);
			server.list("goods").add(g);
		}
		ArrayList<Map<String, String>> types = new ArrayList<Map<String, String>>();
		types.add(type("全部商品", ""));
		types.add(type("感冒用药", "51"));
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
		waitFor(() -> list.getCount() == 22);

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
}
