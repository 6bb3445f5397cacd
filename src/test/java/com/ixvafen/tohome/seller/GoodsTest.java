/*
 * Drives the seller app's goods screens under Robolectric against the server ServerTest starts,
 * seeded once from seeds/goods.json. Each test checks both what the screens show and the records
 * the server stores. Helpers at the end wrap Robolectric's shadows: start builds the activity an
 * intent names, next pops the intent an activity started, and row and clickItem make rows through
 * the list's adapter. layOut and pullUp give the screen real sizes so touch gestures land. All
 * tests share one server, so goods added or deleted by one test remain for the tests after it.
 */
package com.ixvafen.tohome.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.tohome.seller.model.Ware;
import com.ixvafen.tohome.seller.ui.AddGoodActivity;
import com.ixvafen.tohome.seller.ui.AddGoodMedicalActivity;
import com.ixvafen.tohome.seller.ui.AddGoodOtherActivity;
import com.ixvafen.tohome.seller.ui.AddGoodsSelectTypeActivity;
import com.ixvafen.tohome.seller.ui.FeedBackActivity;
import com.ixvafen.tohome.seller.ui.GoodManagerActivity;
import com.ixvafen.tohome.seller.ui.GoodsInHouseActivity;
import com.ixvafen.tohome.seller.ui.HomeActivity;
import com.ixvafen.tohome.seller.ui.SearchGoodActivity;
import com.ixvafen.tohome.seller.ui.SelectFromAllHouseActivity;

import java.io.ByteArrayInputStream;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The goods jobs through the real screens against the stand-in server. */
public class GoodsTest extends ServerTest {
	@BeforeClass
	public static void seed() throws Exception {
		startServer("seeds/goods.json");
	}

	@Test
	public void managerPutsOnAndTakesOffSale() {
		signIn("1");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tab_store).performClick();
		// Without a layout pass the grid measures 0 x 0 and the touch point below would be the
		// origin.
		layOut(home);
		View grid = home.findViewById(R.id.contain_layout1);
		long t = SystemClock.uptimeMillis();
		// A lone down event a sixth across and a quarter down the grid is what opens the goods
		// manager that next(home) returns.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, grid.getWidth() / 6f, grid.getHeight() / 4f, 0));
		GoodManagerActivity a = start(next(home));
		ListView list = a.findViewById(R.id.list);
		// User 1's list is expected to hold every good of store 10 on the server.
		waitFor(() -> list.getCount() == storeGoods("10", ""));
		row(list, "607").findViewById(R.id.up).performClick();
		waitFor(() -> text(row(list, "607"), R.id.type).equals("售卖中"));
		row(list, "604").findViewById(R.id.down).performClick();
		waitFor(() -> text(row(list, "604"), R.id.type).equals("已下架"));
		// On the server 607 now has status 3 and 604 status 4, matching the two labels checked
		// above.
		assertEquals("3/4", good("607").getString("status") + "/" + good("604").getString("status"));
		a.findViewById(R.id.goodsinhouse).performClick();
		assertEquals(GoodsInHouseActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void typeDecidesTheEditor() {
		signIn("1");
		GoodManagerActivity a = Robolectric.buildActivity(GoodManagerActivity.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		waitFor(() -> list.getCount() == storeGoods("10", ""));
		// Indexed by the good's classify id: 1 and 2 open AddGoodActivity, 3 the medical editor, 4
		// the other editor; an id of 0 would fail against the null.
		String[] editors = {null, AddGoodActivity.class.getName(), AddGoodActivity.class.getName(),
				AddGoodMedicalActivity.class.getName(), AddGoodOtherActivity.class.getName()};
		for (int i = 0; i < list.getCount(); i++) {
			Ware w = (Ware) list.getAdapter().getItem(i);
			View edit = row(list, w.getWareId()).findViewById(R.id.rl_edit);
			// The edit button is hidden exactly for statuses 2 and 9, and those rows are skipped.
			assertEquals(w.getWareStatus().equals("2") || w.getWareStatus().equals("9"), edit.getVisibility() == View.GONE);
			if (edit.getVisibility() == View.GONE) continue;
			row(list, w.getWareId()).findViewById(R.id.edit).performClick();
			Intent in = next(a);
			assertEquals(editors[Integer.parseInt(w.getWareClassifyId())], in.getComponent().getClassName());
			assertEquals(w.getWareId(), in.getStringExtra("goodid"));
			// Editing passes goodid and no pid; adding, below, passes pid instead.
			assertNull(in.getStringExtra("pid"));
		}
		// Adding: a catalogue category of each kind opens its kind's editor with pid and type.
		String[][] picks = {{"32", "2", AddGoodActivity.class.getName()}, {"33", "3", AddGoodMedicalActivity.class.getName()},
				{"34", "4", AddGoodOtherActivity.class.getName()}};
		for (String[] p : picks) {
			Activity s = start(new Intent(a, AddGoodsSelectTypeActivity.class).putExtra("pid", p[0]));
			ListView types = s.findViewById(R.id.typelist);
			waitFor(() -> types.getCount() == 1);
			clickItem(types, 0);
			Intent in = next(s);
			assertEquals(p[2], in.getComponent().getClassName());
			assertEquals(p[1], in.getStringExtra("type"));
			// The single child's pid is its parent's with "1" appended, for example "32" becomes
			// "321".
			assertEquals(p[0] + "1", in.getStringExtra("pid"));
		}
	}

	@Test
	public void goodsInHousePagesDeletesAndSearches() {
		// Adds 22 goods, ids "800" to "8021", to store 20 with status 3, titled 棉签 and the index.
		for (int i = 0; i < 22; i++) {
			JSONObject g = new JSONObject();
			g.put("id", "80" + i);
			g.put("storeId", "20");
			g.put("type", "4");
			g.put("status", "3");
			g.put("title", "棉签 " + i);
			server.list("goods").add(g);
		}
		signIn("2");
		GoodsInHouseActivity a = Robolectric.buildActivity(GoodsInHouseActivity.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		waitFor(() -> list.getCount() == 20);
		pullUp(a);
		// After the pull 23 rows are expected, one more than the goods added here.
		waitFor(() -> list.getCount() == 23);
		a.findViewById(R.id.edit).performClick();
		row(list, "801").findViewById(R.id.delete).performClick();
		waitFor(() -> list.getCount() == 22);
		// good returns null once the deleted record is gone from the server.
		assertNull(good("801"));

		SearchGoodActivity s = Robolectric.buildActivity(SearchGoodActivity.class).setup().get();
		s.findViewById(R.id.search).performClick();
		// An empty query shows a toast.
		assertEquals("请输入商品名", ShadowToast.getTextOfLatestToast());
		((TextView) s.findViewById(R.id.search_bg)).setText("棉签");
		s.findViewById(R.id.search).performClick();
		ListView found = s.findViewById(R.id.list);
		waitFor(() -> found.getCount() == 20);
		pullUp(s);
		// The search pages too: 22 added minus the deleted 801 leaves 21 matches, 20 on the first
		// page.
		waitFor(() -> found.getCount() == 21);
		((TextView) s.findViewById(R.id.search_bg)).setText("别家");
		s.findViewById(R.id.search).performClick();
		waitFor(() -> found.getCount() == 1);
		row(found, "701").findViewById(R.id.edit).performClick();
		// Editing a found good passes its id as goodid.
		assertEquals("701", next(s).getStringExtra("goodid"));
	}

	@Test
	public void filterListsTheChosenStatus() {
		signIn("1");
		ActivityController<GoodsInHouseActivity> c = Robolectric.buildActivity(GoodsInHouseActivity.class).setup();
		GoodsInHouseActivity a = c.get();
		ListView list = a.findViewById(R.id.list);
		int[] options = {R.id.status_1, R.id.status_2, R.id.status_3, R.id.status_4, R.id.status_5, R.id.status_6, R.id.status_7, R.id.status_8};
		// Parallel to options: status_1 lists all goods (""), status_2 lists "0", and so on up to
		// status_8, which lists "3".
		String[] statuses = {"", "0", "4", "2", "9", "1", "5", "3"};
		for (int i = 0; i < options.length; i++) {
			String status = statuses[i];
			// Waits until the previous load's dialog is closed before opening the filter again.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			a.findViewById(R.id.filter).performClick();
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			long t = SystemClock.uptimeMillis();
			// An up event alone on the option is what picks it.
			pop.getContentView().findViewById(options[i]).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && !pop.isShowing());
			// The count must match the server's count for that status, and each row must carry it;
			// "" accepts every row.
			assertEquals(storeGoods("10", status), list.getCount());
			for (int r = 0; r < list.getCount(); r++)
				assertTrue(status.isEmpty() || status.equals(((Ware) list.getAdapter().getItem(r)).getWareStatus()));
		}
		c.pause().resume(); // back from an editor: the list keeps the chosen status
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The last option picked was status_8, so after resuming the list still holds only store
		// 10's goods with status 3.
		assertEquals(storeGoods("10", "3"), list.getCount());
	}

	@Test
	public void addsAGoodFromTheCatalogue() {
		signIn("1");
		// An empty pid loads the top level of the catalogue, four categories.
		Activity top = start(new Intent(RuntimeEnvironment.getApplication(), AddGoodsSelectTypeActivity.class).putExtra("pid", ""));
		ListView types = top.findViewById(R.id.typelist);
		waitFor(() -> types.getCount() == 4);
		clickItem(types, 0);
		Activity drugs = start(next(top));
		ListView sub = drugs.findViewById(R.id.typelist);
		waitFor(() -> sub.getCount() == 1);
		clickItem(sub, 0);
		AddGoodActivity add = start(next(drugs));

		// The catalogue: suggestions for the typed text, products of the picked name, the filter.
		add.findViewById(R.id.search_bg).performClick();
		Intent pick = next(add);
		SelectFromAllHouseActivity all = start(pick);
		((TextView) all.findViewById(R.id.search_edit)).setText("胶囊");
		// With text typed, the cancel button runs the name lookup; two suggested names are
		// expected.
		all.findViewById(R.id.cancel).performClick();
		ListView names = all.findViewById(R.id.addressList2);
		waitFor(() -> names.getCount() == 2);
		clickItem(names, 0);
		ListView products = all.findViewById(R.id.list);
		waitFor(() -> products.getCount() == 2);
		// The search button opens a filter popup; picking its first trademark and confirming
		// narrows the products from 2 to 1.
		all.findViewById(R.id.search).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ViewGroup trademarks = pop.findViewById(R.id.rl_trademark);
		waitFor(() -> trademarks.getChildCount() == 2);
		trademarks.getChildAt(0).performClick();
		pop.findViewById(R.id.iv_ok).performClick();
		waitFor(() -> products.getCount() == 1);
		clickItem(products, 0);
		// The selector's result intent is handed back to the editor against the original pick
		// intent, as if the selector had returned.
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(all).getResultIntent());
		assertEquals("康宁", text(add, R.id.trademark));
		assertEquals("甲类非处方药", text(add, R.id.isPrescription));
		add.findViewById(R.id.instructions).performClick();
		// The instructions button passes the picked product's file URL as the "path" extra.
		assertEquals("http://localhost:8090/files/9001.png", next(add).getStringExtra("path"));

		// The shop category and the description with a picture uploaded.
		add.findViewById(R.id.productTypeId).performClick();
		Intent typeIntent = next(add);
		Activity typePick = start(typeIntent);
		ListView shopTypes = typePick.findViewById(R.id.typelist);
		waitFor(() -> shopTypes.getCount() == 2);
		// The second shop category is picked; the saved good is expected to carry productTypeId
		// 51.
		clickItem(shopTypes, 1);
		shadowOf(add).receiveResult(typeIntent, Activity.RESULT_OK, shadowOf(typePick).getResultIntent());
		add.findViewById(R.id.describeText).performClick();
		Intent describeIntent = next(add);
		Activity describe = start(describeIntent);
		((TextView) describe.findViewById(R.id.describeText)).setText("常备");
		describe.findViewById(R.id.addPhoto).performClick();
		Intent picker = next(describe);
		Uri image = Uri.parse("content://media/external/images/1");
		// Registers fixed image bytes so the content URI can be read when the describe screen
		// receives it.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(image, new ByteArrayInputStream(Base64.getDecoder()
				.decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mPQm5eFFTEMLQkAOYpNgRGHLCIAAAAASUVORK5CYII=")));
		shadowOf(describe).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));
		ViewGroup photos = describe.findViewById(R.id.photos);
		// Two children are expected once the picked image is in.
		waitFor(() -> photos.getChildCount() == 2);
		describe.findViewById(R.id.save).performClick();
		shadowOf(add).receiveResult(describeIntent, Activity.RESULT_OK, shadowOf(describe).getResultIntent());

		((TextView) add.findViewById(R.id.title)).setText("布洛芬 新品");
		((TextView) add.findViewById(R.id.price)).setText("19.9");
		((TextView) add.findViewById(R.id.quantity)).setText("5");
		((CheckBox) add.findViewById(R.id.check)).setChecked(true);
		add.findViewById(R.id.save).performClick();
		waitFor(() -> server.find("goods", "title", "布洛芬 新品") != null);
		JSONObject g = server.find("goods", "title", "布洛芬 新品");
		// One joined string checks store, product, category, status, price, quantity and
		// description together.
		assertEquals("10/403/51/2/19.9/5/常备", String.join("/", g.getString("storeId"), g.getString("productId"),
				g.getString("productTypeId"), g.getString("status"), g.getString("price"), g.getString("quantity"), g.getString("describeText")));
		// The description image was uploaded, so its path points at the server's files.
		assertTrue(g.getString("describeImgPath").startsWith("http://localhost:8090/files/"));
		waitFor(add::isFinishing);
		// After saving, the editor opens the goods list.
		assertEquals(GoodsInHouseActivity.class.getName(), next(add).getComponent().getClassName());
	}

	@Test
	public void saveChecksEachRequiredField() {
		signIn("1");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), AddGoodActivity.class).putExtra("pid", "311").putExtra("type", "1");
		AddGoodActivity add = start(in);
		add.findViewById(R.id.save).performClick();
		// The first check is that a product was chosen from the catalogue.
		assertEquals("请在全品库中选择商品", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.search_bg).performClick();
		// A result is handed back as if the catalogue picker had returned product 401.
		shadowOf(add).receiveResult(next(add), Activity.RESULT_OK,
				new Intent().putExtra("productId", "401").putExtra("isPrescription", "3").putExtra("packagingImagesPath", ""));
		// price is listed twice: "0" passes the empty check but fails the not-above-zero check,
		// and 15 then passes.
		fillInOrder(add, new int[] {R.id.title, R.id.price, R.id.price, R.id.quantity}, new String[] {"感冒灵", "0", "15", "9"},
				"请输入商品标题", "请输入零售价", "零售价不能小于等于0", "请输入库存");

		// new Intent(in) carries the extras over; setClass switches the screen and pid and type
		// are overwritten.
		AddGoodMedicalActivity med = start(new Intent(in).setClass(add, AddGoodMedicalActivity.class).putExtra("pid", "331").putExtra("type", "3"));
		fillInOrder(med, new int[] {R.id.name, R.id.title, R.id.price, R.id.price, R.id.quantity, R.id.application, R.id.trademark,
						R.id.approvalNumber, R.id.specifications, R.id.paSpecification, R.id.usageAndDosage, R.id.enterprise},
				new String[] {"血压计", "电子血压计", "0", "99", "3", "测血压", "康宁", "浙械00001", "臂式", "1台/盒", "按说明书", "示例器械厂"},
				"请输入名称", "请输入商品标题", "请输入零售价", "零售价不能小于等于0", "请输入库存", "请输入预期用途/适用范围", "请输入商标名",
				"请输入注册证编号/备案号", "请输入型号/规格", "请输入包装规格", "请输入使用方法", "请输入生产企业");
		waitFor(() -> server.find("goods", "title", "电子血压计") != null);
		// The stored good carries typeName 家用器械.
		assertEquals("家用器械", server.find("goods", "title", "电子血压计").getString("typeName"));

		AddGoodOtherActivity other = start(new Intent(in).setClass(add, AddGoodOtherActivity.class).putExtra("pid", "341").putExtra("type", "4"));
		fillInOrder(other, new int[] {R.id.title, R.id.price, R.id.price, R.id.quantity, R.id.enterprise},
				new String[] {"纱布", "0", "3", "50", "示例卫生用品有限公司"},
				"请输入商品标题", "请输入零售价", "零售价不能小于等于0", "请输入库存", "请输入生产厂家");
		waitFor(() -> server.find("goods", "title", "纱布") != null);

		signIn("3"); // no store yet: the server refuses the good, and the screen says why
		AddGoodOtherActivity refused = start(new Intent(in).setClass(add, AddGoodOtherActivity.class).putExtra("pid", "341").putExtra("type", "4"));
		// Every required field is filled with "1" so the screen's own checks pass and the request
		// reaches the server.
		for (int id : new int[] {R.id.title, R.id.price, R.id.quantity, R.id.enterprise}) ((TextView) refused.findViewById(id)).setText("1");
		refused.findViewById(R.id.save).performClick();
		waitFor(() -> "请先创建店铺".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void editsAGood() {
		signIn("1");
		AddGoodActivity edit = start(new Intent(RuntimeEnvironment.getApplication(), AddGoodActivity.class).putExtra("goodid", "601").putExtra("type", "1"));
		waitFor(() -> text(edit, R.id.title).equals("感冒灵颗粒 10g*9袋"));
		assertEquals("感冒用药/乙类非处方药/示例制药有限公司", text(edit, R.id.productTypeId) + "/" + text(edit, R.id.isPrescription) + "/" + text(edit, R.id.enterprise));
		((TextView) edit.findViewById(R.id.price)).setText("14.8");
		edit.findViewById(R.id.update).performClick();
		// The new price is stored and the screen finishes; the title check below shows the update
		// kept the other fields.
		waitFor(() -> "14.8".equals(good("601").getString("price")) && edit.isFinishing());
		assertEquals("感冒灵颗粒 10g*9袋", good("601").getString("title"));

		good("606").put("packagingImages", null); // a field the good lacks is left out of the reply
		AddGoodMedicalActivity med = start(new Intent(edit, AddGoodMedicalActivity.class).putExtra("goodid", "606").putExtra("type", "3"));
		waitFor(() -> text(med, R.id.approvalNumber).equals("浙械注准00000606") && text(med, R.id.title).equals(good("606").getString("title")));
		med.findViewById(R.id.instructions).performClick();
		Intent upload = next(med);
		// The instructions upload screen receives status -1 and from 311 as extras.
		assertEquals("-1/311", upload.getStringExtra("status") + "/" + upload.getStringExtra("from"));
	}

	@Test
	public void feedbackKeepsTheMissingProduct() {
		signIn("1");
		SelectFromAllHouseActivity all = start(new Intent(RuntimeEnvironment.getApplication(), SelectFromAllHouseActivity.class).putExtra("pid", "311"));
		((TextView) all.findViewById(R.id.search_edit)).setText("连花清瘟");
		// With text typed, cancel runs the search; finding no product reveals the feedback entry.
		all.findViewById(R.id.cancel).performClick();
		waitFor(() -> all.findViewById(R.id.rl_feedback).getVisibility() == View.VISIBLE);
		all.findViewById(R.id.feedback).performClick();
		FeedBackActivity f = start(next(all));
		f.findViewById(R.id.save).performClick();
		assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
		((TextView) f.findViewById(R.id.name)).setText("连花清瘟胶囊");
		f.findViewById(R.id.save).performClick();
		waitFor(f::isFinishing);
		// The feedback record carries the signed-in user's id.
		assertEquals("1", server.find("feedback", "name", "连花清瘟胶囊").getString("userId"));
	}

	/** Fills field ids[i] with values[i] after a save has asked for it with toasts[i]; then saves. */
	private static void fillInOrder(Activity a, int[] ids, String[] values, String... toasts) {
		// Each save fails on the first field still empty or invalid, so the fields must be listed
		// in the order the screen checks them; the final save has all of them filled.
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(R.id.save).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			((TextView) a.findViewById(ids[i])).setText(values[i]);
		}
		a.findViewById(R.id.save).performClick();
	}

	/** How many goods store storeId holds of that status ("" for all). */
	private static int storeGoods(String storeId, String status) {
		// The stream count is a long and is cast to int; an empty status counts every good of the
		// store.
		return (int) server.list("goods").stream().map(o -> (JSONObject) o)
				.filter(g -> g.getString("storeId").equals(storeId) && (status.isEmpty() || status.equals(g.getString("status")))).count();
	}

	private static JSONObject good(String id) {
		return server.find("goods", "id", id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The row of good {@code id} as the list's adapter draws it. */
	private static View row(ListView list, String id) {
		for (int i = 0; i < list.getCount(); i++)
			if (((Ware) list.getAdapter().getItem(i)).getWareId().equals(id)) return list.getAdapter().getView(i, null, list);
		throw new AssertionError("no row " + id);
	}

	private static void clickItem(ListView list, int i) {
		// The row view, position and id are passed, with position doubling as id.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	private static Intent next(Activity a) {
		// getNextStartedActivity removes the intent from the queue, so each call yields the next
		// one, or null when none is left.
		return shadowOf(a).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T start(Intent in) {
		try {
			// The class comes from the intent's component and T from the caller's target type;
			// setup() drives the activity to resumed and visible.
			return Robolectric.buildActivity((Class<T>) Class.forName(in.getComponent().getClassName()), in).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Measures and lays out the screen at the display's size. */
	private static void layOut(Activity a) {
		// Idling first runs posted work before the screen is measured.
		shadowOf(Looper.getMainLooper()).idle();
		View root = a.getWindow().getDecorView();
		int w = a.getResources().getDisplayMetrics().widthPixels, h = a.getResources().getDisplayMetrics().heightPixels;
		// EXACTLY specs force the root to the display's width and height.
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
	}

	/** Pulls the list up at its end, as a user loads more. */
	private static void pullUp(Activity a) {
		ListView list = a.findViewById(R.id.list);
		// The list is moved to its last row and laid out twice before the gesture, so the pull
		// starts from the list's end.
		list.setSelection(list.getCount() - 1);
		layOut(a);
		layOut(a);
		View pull = a.findViewById(R.id.refreshLayout);
		long t = SystemClock.uptimeMillis();
		// The finger moves from y 500 to 100 at x 100 over 100 ms of event time, an upward drag of
		// 400 px.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
	}
}
