/*
 * Walks a seller through sign-in, the store-certification gate, creating a store with photos and
 * certification documents, the home store tab, logout and a forced logout, against the stub server
 * seeded from seeds/start.json. Screens are built one at a time with Robolectric. The intent each
 * one starts is taken with started and used to build the next. Results of screens opened for a
 * result are handed back by the test with receiveResult. Picture picking is simulated by picture,
 * which backs a content Uri with a temp file, and by pick, which answers the pending picker
 * request. Checks look both at the screens and at the server's users, stores and qualifications.
 */
package com.ixvafen.tohome.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.tohome.seller.ui.CreateStoreIndentificationActivity;
import com.ixvafen.tohome.seller.ui.CreateStoreMessageActivity;
import com.ixvafen.tohome.seller.ui.CreateStoreNameActivity;
import com.ixvafen.tohome.seller.ui.CreateStoreWarningActivity;
import com.ixvafen.tohome.seller.ui.HomeActivity;
import com.ixvafen.tohome.seller.ui.LoginActivity;
import com.ixvafen.tohome.seller.ui.SelectCompanyTypeActivity;
import com.ixvafen.tohome.seller.ui.StoreIndentificationActivity;
import com.ixvafen.tohome.seller.ui.UniversalEditTextActivity;
import com.ixvafen.tohome.seller.ui.UploadIndentificationPhoneActivity;
import com.ixvafen.tohome.seller.ui.UploadStorePhoneActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, the certification gate, store creation with its certification, home, logout. */
public class StartTest extends ServerTest {

	@BeforeClass
	public static void seed() throws Exception {
		startServer("seeds/start.json");
	}

	@Test
	public void signsIn() {
		// No signIn here: the login screen itself has to set the id and account.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText password = login.findViewById(R.id.et_password);
		((EditText) login.findViewById(R.id.et_account)).setText("seller01");
		View go = login.findViewById(R.id.tv_login);
		go.performClick();
		// With the password still empty, the tap goes no further than the toast asking for a
		// password.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		password.setText("654321");
		go.performClick();
		// A wrong password reaches the server, and the toast appears only once its reply is
		// handled, so the test waits for it.
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		password.setText("123456");
		go.performClick();
		waitFor(login::isFinishing);
		// A successful login finishes the login screen and opens the certification gate.
		assertEquals(StoreIndentificationActivity.class.getName(), started(login).getComponent().getClassName());
		assertEquals("1", MyApplication.getId());
		assertEquals("seller01", MyApplication.getInstance().getAccount());
	}

	@Test
	public void gateSendsAnApprovedStoreHome() {
		// Seller 1's store is approved in the seed.
		signIn("1");
		StoreIndentificationActivity gate = Robolectric.buildActivity(StoreIndentificationActivity.class).setup().get();
		TextView jumpStore = gate.findViewById(R.id.jumpStore);
		// The jump to the store only becomes visible once the gate has the server's reply.
		waitFor(() -> jumpStore.getVisibility() == View.VISIBLE);
		assertEquals("已通过>", ((TextView) gate.findViewById(R.id.status)).getText().toString());
		jumpStore.performClick();
		assertEquals(HomeActivity.class.getName(), started(gate).getComponent().getClassName());
		// Opening home makes the server record the user as logged in (isLogged 1), and that is
		// what turns the store's status into the value the comment below describes.
		waitFor(() -> "1".equals(server.find("users", "id", "1").getString("isLogged")));
		// Entered once, the store reads "-2": the gate goes home at once.
		StoreIndentificationActivity again = Robolectric.buildActivity(StoreIndentificationActivity.class).setup().get();
		waitFor(again::isFinishing);
		assertEquals(HomeActivity.class.getName(), started(again).getComponent().getClassName());
		// Home opens on the store tab, which shows today's income and order count.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started(again)).setup().get();
		TextView income = home.findViewById(R.id.income);
		// The income and order count come from the seed's records for today and are filled in by a
		// reply, so the test waits for the income.
		waitFor(() -> "¥46.50".equals(income.getText().toString()));
		assertEquals("2", ((TextView) home.findViewById(R.id.ordercount)).getText().toString());
	}

	@Test
	public void gateOpensNothingForAStatusItDoesNotKnow() {
		// Seller 3's store has a status the gate does not know.
		signIn("3");
		StoreIndentificationActivity gate = Robolectric.buildActivity(StoreIndentificationActivity.class).setup().get();
		// The store's name shows that the reply has been handled before the status is tapped.
		waitFor(() -> "试营药房".equals(((TextView) gate.findViewById(R.id.name)).getText().toString()));
		gate.findViewById(R.id.status).performClick();
		// started pops the latest start, so null here means the tap started no screen at all.
		assertNull(started(gate));
	}

	@Test
	public void storeTabIgnoresAReplyThatComesAfterHomeCloses() {
		// Id 99 has no seed user. As a202ReplyForcesALogout shows, a handled reply for it clears
		// the id.
		MyApplication.setId("99");
		synchronized (server) { // the reply waits until home is gone
			Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
		}
		// Idles the main looper for about 2 s, so a reply that comes in after home has closed
		// would be handled within that time.
		long end = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > end);
		// The id is unchanged, so the late reply was not acted on after home closed.
		assertEquals("99", MyApplication.getId());
	}

	@Test
	public void createsAStoreAndSubmitsItsCertification() throws Exception {
		signIn("2");
		StoreIndentificationActivity gate = Robolectric.buildActivity(StoreIndentificationActivity.class).setup().get();
		TextView status = gate.findViewById(R.id.status);
		// Seller 2 has no store yet, so the gate's status offers to open one.
		waitFor(() -> status.getText().toString().equals("立即开启>"));
		status.performClick();
		SelectCompanyTypeActivity types = Robolectric.buildActivity(SelectCompanyTypeActivity.class, started(gate)).setup().get();
		ListView typelist = types.findViewById(R.id.typelist);
		// The two company types come from the server, so the list is filled only after the reply.
		waitFor(() -> typelist.getCount() == 2);
		types.findViewById(R.id.next).performClick();
		// Going on without choosing a type is refused with a toast.
		assertEquals("请选择企业类型", ShadowToast.getTextOfLatestToast());
		shadowOf(typelist).performItemClick(0);
		types.findViewById(R.id.next).performClick();
		CreateStoreNameActivity name = Robolectric.buildActivity(CreateStoreNameActivity.class, started(types)).setup().get();
		((EditText) name.findViewById(R.id.et_storename)).setText("新开药房");
		name.findViewById(R.id.tv_next).performClick();

		CreateStoreMessageActivity message = Robolectric.buildActivity(CreateStoreMessageActivity.class, started(name)).setup().get();
		((EditText) message.findViewById(R.id.et_phone)).setText("0571-88880002");
		message.findViewById(R.id.rl_logo).performClick();
		// The logo choice opens a dialog, and its album entry is found by its text and clicked.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
		pick(message, picture("logo"));
		message.findViewById(R.id.rl_storephone).performClick();
		// The photos screen is started for a result and built from that request.
		Intent photosRequest = shadowOf(message).getNextStartedActivityForResult().intent;
		UploadStorePhoneActivity photos = Robolectric.buildActivity(UploadStorePhoneActivity.class, photosRequest).setup().get();
		for (int i = 0; i < 3; i++) {
			photos.findViewById(R.id.tv_add).performClick();
			// Each add opens a picker, and pick answers it with a new picture.
			pick(photos, picture("photo" + i));
		}
		// The count shows only uploaded photos, so the test waits until all three uploads are
		// done.
		waitFor(() -> ((TextView) photos.findViewById(R.id.tv_count)).getText().toString().startsWith("已上传3张"));
		photos.findViewById(R.id.tv_ok).performClick();
		// The photo screen's result is handed back to the message screen by hand, with the request
		// it answers.
		shadowOf(message).receiveResult(photosRequest, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
		assertEquals("已上传3张", ((TextView) message.findViewById(R.id.tv_storephone)).getText().toString());
		// Tapped until the logo's upload has come back.
		waitFor(() -> message.findViewById(R.id.tv_ok).performClick() && shadowOf(message).peekNextStartedActivity() != null);

		CreateStoreWarningActivity warning = Robolectric.buildActivity(CreateStoreWarningActivity.class, started(message)).setup().get();
		warning.findViewById(R.id.tv_ok).performClick();
		waitFor(warning::isFinishing);
		// Confirming the warning closes the message screen too.
		assertTrue(message.isFinishing());
		JSONObject store = server.find("stores", "userId", "2");
		assertEquals("新开药房", store.getString("name"));
		// The server keeps the store photos as one comma-separated string, so three photos give
		// three parts.
		assertEquals(3, store.getString("storePhotos").split(",").length);

		Intent formIntent = started(warning);
		// The warning starts the certification form with status 0.
		assertEquals("0", formIntent.getStringExtra("status"));
		CreateStoreIndentificationActivity form = Robolectric.buildActivity(CreateStoreIndentificationActivity.class, formIntent).setup().get();
		ViewGroup rows = form.findViewById(R.id.ll_rows);
		// The first row shows the company type chosen earlier, filled in from a reply.
		waitFor(() -> ((TextView) rows.getChildAt(0).findViewById(R.id.tv_row_value)).getText().toString().equals("单体药店"));
		for (int i = 1; i <= 5; i++) {
			rows.getChildAt(i).performClick();
			Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
			UniversalEditTextActivity edit = Robolectric.buildActivity(UniversalEditTextActivity.class, request).setup().get();
			// Rows 1 to 5 each open the same edit screen. Every one of its fields is filled, so
			// the test does not depend on which field the row uses. Row i gets the value 值
			// followed by i.
			for (int id : new int[] {R.id.edittext_company, R.id.edittext_unicode, R.id.edittext_person, R.id.edittext_contect, R.id.edittext_phone}) {
				((EditText) edit.findViewById(id)).setText("值" + i);
			}
			edit.findViewById(R.id.tv_ok).performClick();
			shadowOf(form).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		}
		rows.getChildAt(6).performClick();
		Intent licenceRequest = shadowOf(form).getNextStartedActivityForResult().intent;
		UploadIndentificationPhoneActivity licence = Robolectric.buildActivity(UploadIndentificationPhoneActivity.class, licenceRequest).setup().get();
		((EditText) licence.findViewById(R.id.et_dcno)).setText("91330100MA2XXXXX");
		licence.findViewById(R.id.uploadImg).performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
		pick(licence, picture("licence"));
		licence.findViewById(R.id.save).performClick();
		// Saving uploads the licence picture, and the screen closes only after that, so the test
		// waits before taking its result.
		waitFor(licence::isFinishing);
		shadowOf(form).receiveResult(licenceRequest, Activity.RESULT_OK, shadowOf(licence).getResultIntent());
		form.findViewById(R.id.tv_submit).performClick();
		waitFor(form::isFinishing);
		// store is read again after submitting and shows status 1, the value the server set for
		// the submitted certification.
		assertEquals("1", store.getString("status"));
		// The server records the certification under the new store's id, with qualificationId 01
		// and the licence number typed above.
		JSONObject doc = server.find("qualifications", "storeId", store.getString("id"));
		assertEquals("01", doc.getString("qualificationId"));
		assertEquals("91330100MA2XXXXX", doc.getString("uniqueCode"));
	}

	@Test
	public void logsOut() {
		signIn("2");
		StoreIndentificationActivity gate = Robolectric.buildActivity(StoreIndentificationActivity.class).setup().get();
		gate.findViewById(R.id.outactivity).performClick();
		// Logging out needs the confirm button of the dialog that opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_delete).performClick();
		assertTrue(gate.isFinishing());
		assertEquals(LoginActivity.class.getName(), started(gate).getComponent().getClassName());
		// Logging out empties the id and the account rather than setting them to null.
		assertEquals("", MyApplication.getId());
		assertEquals("", MyApplication.getInstance().getAccount());
	}

	@Test
	public void a202ReplyForcesALogout() {
		// Id 99 is unknown to the server, and the test name says the server's reply carries code
		// 202 for it.
		MyApplication.setId("99");
		StoreIndentificationActivity gate = Robolectric.buildActivity(StoreIndentificationActivity.class).setup().get();
		waitFor(gate::isFinishing);
		Intent login = started(gate);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		// Masking with both flags checks that each of them is set, whatever other flags the intent
		// has.
		assertEquals(flags, login.getFlags() & flags);
		assertEquals("", MyApplication.getId());
	}

	/** The most recent Intent started (every screen's start lands in one list). */
	private static Intent started(Activity activity) {
		// Robolectric pops the last started intent from one list shared by all screens, so a
		// second call gives the start before it, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A picture file behind a content Uri, as the system picker hands it over. */
	private static Uri picture(String name) throws Exception {
		// A real file with three bytes, so code that opens the picture by its path finds one.
		File file = File.createTempFile(name, ".jpg");
		Files.write(file.toPath(), new byte[] {1, 2, 3});
		Uri uri = Uri.parse("content://test.pictures/" + name);
		// Any query on the Uri gets this cursor. Its first row always exists, any column is at
		// index 0, and every string read returns the temp file's path.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				return 0;
			}

			@Override
			public String getString(int column) {
				return file.getPath();
			}

			@Override
			public void close() {
			}
		});
		// Opening the Uri as a stream gives the same three bytes as the file.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(new byte[] {1, 2, 3}));
		return uri;
	}

	/** Answers the picker the activity has just started for a result with the picture uri. */
	private static void pick(Activity activity, Uri uri) {
		// Takes the latest for-result request off the list, so each pick answers a different
		// picker.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The picture comes back as the result intent's data, with RESULT_OK.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
	}

	private static boolean clickText(View view, String text) {
		// Searches depth first and clicks the first TextView whose whole text matches.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			// If that view has no click listener, performClick returns false and the search goes
			// on with the views after it.
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (clickText(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		// False when no view with the text was found or when none of the matches took the click.
		return false;
	}
}
