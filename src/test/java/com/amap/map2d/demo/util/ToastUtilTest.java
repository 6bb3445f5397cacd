/*
 * Drives ToastUtil under Robolectric with the main looper's fake clock. Short toasts are checked
 * for their text, their position and a cancel one second after the latest call. Long toasts are
 * checked for a plain string, a string resource and an error-code table with a generic fallback.
 */
package com.amap.map2d.demo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToastUtilTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void shortToastShowsEachMessageForOneSecond() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		ToastUtil.showShortToast(context, "一");
		// idleFor advances the paused looper's clock and runs only the tasks due by then.
		main.idleFor(Duration.ofMillis(500));
		ToastUtil.showShortToast(context, "二");
		// The second toast came at 500 ms and is still up at 1499 ms, so the one-second timer
		// counts from the latest call and not from the first.
		main.idleFor(Duration.ofMillis(999));
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("二", ((TextView) toast.getView()).getText().toString());
		// Gravity and y offset are joined into one string so a single assertion checks both.
		assertEquals(Gravity.BOTTOM + " 150", toast.getGravity() + " " + toast.getYOffset());
		assertFalse(shadowOf(toast).isCancelled());
		// This reaches exactly 1000 ms after the second call, the moment the cancel must fire.
		main.idleFor(Duration.ofMillis(1));
		assertTrue(shadowOf(toast).isCancelled());
	}

	@Test
	public void longToastsByTextResourceAndAmapErrorCode() {
		ToastUtil.show(context, "文字");
		assertEquals("文字", ShadowToast.getTextOfLatestToast());
		ToastUtil.show(context, android.R.string.ok);
		assertEquals(context.getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());
		ToastUtil.showerror(context, 1002);
		assertEquals("用户key不正确或过期", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		// 1805 has no table entry, so the message falls back to a prefix followed by the code
		// itself.
		ToastUtil.showerror(context, 1805);
		assertEquals("错误码：1805", ShadowToast.getTextOfLatestToast());
	}
}
