/*
 * Tests the store promotion screens in Robolectric against a stub server: the special-price lists,
 * the goods picker, the add and edit form, and the subtraction rules. The server is seeded once
 * from seeds/promos.json, plus 21 extra goods and specials for store 20. Each test signs in as its
 * own user. open clicks a view, checks the class of the intent that the click recorded, builds
 * that activity, and returns its controller so a test can pause and resume it. Rows are read as
 * fresh adapter views, and waitFor covers the server round trips. Edits a test makes to the shared
 * server data persist for the tests run after it.
 */
package com.ixvafen.tohome.seller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.ServerTest;
import com.ixvafen.tohome.seller.model.Ware;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PromotionTest extends ServerTest {
    @BeforeClass
    public static void seed() throws Exception {
        startServer("seeds/promos.json");
        // Goods 700 to 720 each get a special, 900 to 920, priced 8.80 against 9.90. The first
        // page shows 20 of them, and the 21st needs a load-more.
        for (int i = 0; i < 21; i++) { // store 20: 21 specials, one more than a page
            server.list("goods").add(JSON.parseObject("{\"id\":\"" + (700 + i) + "\",\"storeId\":\"20\",\"status\":\"3\",\"price\":\"9.90\",\"title\":\"维生素C片" + i + "\",\"path\":\"\"}"));
            server.list("specials").add(JSON.parseObject("{\"id\":\"" + (900 + i) + "\",\"storeId\":\"20\",\"goodsId\":\"" + (700 + i) + "\",\"specialPrice\":\"8.80\"}"));
        }
    }

    /** Clicks view id on from and starts, as the app does, the activity it asked for. */
    private static <T extends Activity> ActivityController<T> open(Activity from, int id, Class<T> to) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        // setup has already created, started and resumed the activity when the controller is
        // returned.
        return Robolectric.buildActivity(to, next).setup();
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row on each call. A click on that row
        // reaches the listeners bound for this position, not those of a view the list recycled.
        return list.getAdapter().getView(position, null, list);
    }

    private static String priceOf(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.price)).getText().toString();
    }

    @Test
    public void specialsListPagesAndRemovesOne() {
        signIn("2");
        Activity promotion = Robolectric.buildActivity(StorePromotionActivity.class).setup().get();
        GoodsSpecialListActivity screen = open(promotion, R.id.rl_special, GoodsSpecialListActivity.class).get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        // The list is expected to show the first 20 of the 21 store-20 specials seeded above.
        waitFor(() -> list.getCount() == 20);
        // The row shows the specialPrice "8.80" with a ¥ sign in front.
        assertEquals("¥8.80", priceOf(list, 0));

        list.setSelection(19); // at the end of the list a pull up loads the next page
        shadowOf(Looper.getMainLooper()).idle();
        View refresh = screen.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // The drag goes from y 400 to y 100 at x 100, a 300 px upward stroke that the refresh
        // layout takes as a pull up for the next page.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 380}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}})
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        waitFor(() -> list.getCount() == 21);

        // The wareId of the first item is later looked up among the special records' ids, so the
        // removal is checked on the server by that id.
        String first = ((Ware) list.getItemAtPosition(0)).getWareId();
        row(list, 0).findViewById(R.id.type).performClick(); // 移出
        // The count falls back to 20, and the server must no longer hold a special with the
        // captured id.
        waitFor(() -> list.getCount() == 20);
        assertNull(server.find("specials", "id", first));
    }

    @Test
    public void addsASpecialThroughThePickerAndEditsItFromTheList() {
        signIn("1");
        ActivityController<GoodsSpecialListActivity> listing = Robolectric.buildActivity(GoodsSpecialListActivity.class).setup();
        ListView list = (ListView) listing.get().findViewById(R.id.list);
        // User "1" starts with one special, and the picker lists two goods until the search
        // narrows them to the one that matches.
        waitFor(() -> list.getCount() == 1);

        GoodSpecialSelectGoodsActivity picker = open(listing.get(), R.id.addWare, GoodSpecialSelectGoodsActivity.class).get();
        ListView goods = (ListView) picker.findViewById(R.id.list);
        waitFor(() -> goods.getCount() == 2); // the goods on sale
        ((EditText) picker.findViewById(R.id.search_bg)).setText("布洛芬");
        picker.findViewById(R.id.search).performClick();
        waitFor(() -> goods.getCount() == 1);
        goods.performItemClick(row(goods, 0), 0, 0);
        Intent next = shadowOf(picker).getNextStartedActivity();
        // An empty specialprice extra starts a new special, while the edit further down passes the
        // stored value "19.9".
        assertEquals("", next.getStringExtra("specialprice"));
        AddSpecialGoodActivity add = Robolectric.buildActivity(AddSpecialGoodActivity.class, next).setup().get();
        ((EditText) add.findViewById(R.id.specialprice)).setText("19.9");
        add.findViewById(R.id.save).performClick();
        waitFor(add::isFinishing);
        // Saving finishes both the form and the picker, so the user lands back on the list.
        assertTrue(picker.isFinishing());

        // The list shows the new special only after this pause and resume, first in order, with
        // 19.9 formatted as "¥19.90".
        listing.pause().resume();
        waitFor(() -> list.getCount() == 2);
        assertEquals("¥19.90", priceOf(list, 0));
        row(list, 0).findViewById(R.id.edit).performClick();
        next = shadowOf(listing.get()).getNextStartedActivity();
        assertEquals("19.9", next.getStringExtra("specialprice"));
        AddSpecialGoodActivity edit = Robolectric.buildActivity(AddSpecialGoodActivity.class, next).setup().get();
        ((EditText) edit.findViewById(R.id.specialprice)).setText("18");
        edit.findViewById(R.id.save).performClick();
        waitFor(edit::isFinishing);
        listing.pause().resume();
        // The edit keeps two specials and changes only the price, which shows as "¥18.00" after 18
        // is saved.
        waitFor(() -> list.getCount() == 2 && priceOf(list, 0).equals("¥18.00"));
    }

    @Test
    public void subtractionRulesListAndAdd() {
        signIn("1");
        Activity promotion = Robolectric.buildActivity(StorePromotionActivity.class).setup().get();
        StoreStructionActivity screen = open(promotion, R.id.rl_subtraction, StoreStructionActivity.class).get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        waitFor(() -> list.getCount() == 1);
        // Rules are plain string items built from their two amounts, here 30 and 5.
        assertEquals("满30元减5元", list.getItemAtPosition(0));

        screen.findViewById(R.id.add).performClick();
        // The add button shows its form in a PopupWindow, which is reached through the application
        // shadow rather than through the activity.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.man)).setText("100");
        ((EditText) pop.getContentView().findViewById(R.id.jian)).setText(".");
        pop.getContentView().findViewById(R.id.btn_save).performClick();
        // A lone "." in the second field is not accepted as an amount: saving shows a toast and
        // adds no rule.
        assertEquals("请输入满减金额", ShadowToast.getTextOfLatestToast());
        ((EditText) pop.getContentView().findViewById(R.id.jian)).setText("20");
        pop.getContentView().findViewById(R.id.btn_save).performClick();
        waitFor(() -> list.getCount() == 2);
        // With 100 and 20, the new rule is listed second, and the successful save closes the
        // popup.
        assertEquals("满100元减20元", list.getItemAtPosition(1));
        assertFalse(pop.isShowing());
    }

    @Test
    public void specialPriceMustBeBelowThePrice() {
        signIn("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddSpecialGoodActivity.class)
                .putExtra("id", "602").putExtra("name", "布洛芬缓释胶囊").putExtra("path", "").putExtra("price", "22.00").putExtra("specialprice", "");
        AddSpecialGoodActivity screen = Robolectric.buildActivity(AddSpecialGoodActivity.class, intent).setup().get();
        // Counted before the clicks so the final assertion can show that neither refused save
        // created a special.
        int specials = server.list("specials").size();
        screen.findViewById(R.id.save).performClick();
        assertEquals("请输入特价", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.specialprice)).setText("22");
        // A special price equal to the price of 22.00 is refused, so the special price must be
        // strictly lower.
        screen.findViewById(R.id.save).performClick();
        assertEquals("特价须低于原价", ShadowToast.getTextOfLatestToast());
        // A refused save leaves the form open.
        assertFalse(screen.isFinishing());
        assertEquals(specials, server.list("specials").size());
    }

    @Test
    public void removesTheSelectedSpecialsAtOnce() {
        signIn("3");
        GoodsSpecialListActivity screen = Robolectric.buildActivity(GoodsSpecialListActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        waitFor(() -> list.getCount() == 3);
        // The edit button switches the list into edit mode, where each row shows its delete check
        // icon.
        screen.findViewById(R.id.edit).performClick();
        // With nothing checked, the bulk removal only shows a toast.
        screen.findViewById(R.id.outallactivity).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());

        row(list, 0).findViewById(R.id.delete).performClick(); // the check icons of edit mode
        row(list, 2).findViewById(R.id.delete).performClick();
        screen.findViewById(R.id.outallactivity).performClick(); // ids "93,91,"
        // Rows 0 and 2 hold specials 93 and 91, so one call removes both and leaves only 92.
        waitFor(() -> list.getCount() == 1);
        assertNull(server.find("specials", "id", "93"));
        assertNull(server.find("specials", "id", "91"));
        assertEquals("92", ((Ware) list.getItemAtPosition(0)).getWareId());
        // After the bulk removal, the screen leaves edit mode: the button shows its first label
        // again and the check icons are hidden.
        assertEquals("编辑", ((TextView) screen.findViewById(R.id.edit)).getText().toString());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.delete).getVisibility());
    }
}
