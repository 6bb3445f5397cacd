/*
 * Drives the seller app's store-information screens under Robolectric against a seeded server, and
 * checks each change by reading the server's stores, attachments and qualifications rows. Each
 * test builds an activity and clicks through it. Where one screen starts another for a result, the
 * test builds the started activity from the recorded Intent and hands its result back by hand with
 * receiveResult. album() simulates the album and the camera: a content Uri answered by a cursor
 * and a stream over one png, plus an activity that resolves image capture. pickFromAlbum and
 * takePhoto then answer the action sheet the screen has opened. Several tests recreate the
 * activity between starting the camera and delivering its result, to check that the photo still
 * arrives once the screen is rebuilt.
 */
package com.ixvafen.tohome.seller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.ServerTest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 店铺信息, its editors and the qualifications, against the stand-in server (seeds/storeinfo.json). */
public class StoreInfoTest extends ServerTest {
	/**
	 * Content Uri handed back as the album's answer; album() makes both a cursor query and
	 * openInputStream on it resolve to the seeded png.
	 */
	private static final Uri PICKED = Uri.parse("content://album/images/7");
	/**
	 * Cache copy of the png; takePhoto copies it to wherever the camera Intent asked for the photo
	 * to be written.
	 */
	private File picked;

	/**
	 * Runs once for the class, so all tests use the server seeded from the storeinfo seeds.
	 */
	@BeforeClass
	public static void seed() throws Exception {
		startServer("seeds/storeinfo.json");
	}

	/** Signs in; the album offers one png, as the media store answers a picked Uri; a camera app is there. */
	@Before
	public void album() throws Exception {
		signIn("1");
		// The png bytes are the Base64-decoded data field of attachment 9001, so the picked
		// picture is one the server already holds.
		final byte[] png = Base64.getDecoder().decode(server.find("attachments", "id", "9001").getString("data"));
		// Kept in a final local as well as in the field, because the anonymous cursor below
		// captures the local.
		final File file = picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(png);
		}
		// The cursor answers any query on PICKED: moveToFirst succeeds and every column reads as
		// the file path, so code that looks up the picked image's path gets the cache file.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(PICKED, new BaseCursor() {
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
		// Each open of PICKED as a stream gets a fresh stream over the same bytes.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStreamSupplier(PICKED, () -> new ByteArrayInputStream(png));
		// Registering an activity for ACTION_IMAGE_CAPTURE lets the camera Intent resolve, so
		// choosing 相机 can start it.
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "camera.Shoot";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
	}

	@Test
	public void storeInformationShowsTheStoreAndTakesALogoFromTheAlbum() {
		StoreMessageActivity screen = Robolectric.buildActivity(StoreMessageActivity.class).setup().get();
		// The phone text matching the server row is taken as the sign that the screen has loaded
		// the store.
		waitFor(() -> text(screen, R.id.phone).equals(store().getString("customerTel")));
		assertEquals("杭州市西湖区文三路100号", text(screen, R.id.address));
		// The hours show as startTime and endTime joined by a hyphen; the value is kept to check
		// that the logo upload leaves them unchanged.
		String hours = store().getString("startTime") + "-" + store().getString("endTime");
		assertEquals(hours, text(screen, R.id.time));
		String logo = store().getString("logo");

		screen.findViewById(R.id.rl_logo).performClick();
		pickFromAlbum(screen);
		// Success is read from the server: the logo id changes, and then logoPath must equal the
		// new attachment's path.
		waitFor(() -> !store().getString("logo").equals(logo));
		assertEquals(server.find("attachments", "id", store().getString("logo")).getString("path"), store().getString("logoPath"));
		assertEquals(hours, store().getString("startTime") + "-" + store().getString("endTime"));
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedBecomesTheLogo() throws Exception {
		ActivityController<StoreMessageActivity> controller = Robolectric.buildActivity(StoreMessageActivity.class).setup();
		String logo = store().getString("logo");
		controller.get().findViewById(R.id.rl_logo).performClick();
		// The camera Intent is captured before recreate, so its result can be delivered to the new
		// instance.
		Intent shot = takePhoto(controller.get());
		// recreate replaces the activity; the OK result then goes to the new instance, which must
		// still find the photo the camera wrote.
		StoreMessageActivity screen = controller.recreate().get();
		waitFor(() -> text(screen, R.id.phone).equals(store().getString("customerTel")));
		shadowOf(screen).receiveResult(shot, Activity.RESULT_OK, new Intent());
		waitFor(() -> !store().getString("logo").equals(logo));
	}

	@Test
	public void aPhotoTakenWhileStoreCreationWasRecreatedIsUploaded() throws Exception {
		ActivityController<CreateStoreMessageActivity> controller = Robolectric.buildActivity(CreateStoreMessageActivity.class).setup();
		// Counted before the click; success here is the attachments list growing past this count.
		int attachments = server.list("attachments").size();
		controller.get().findViewById(R.id.rl_logo).performClick();
		Intent shot = takePhoto(controller.get());
		shadowOf(controller.recreate().get()).receiveResult(shot, Activity.RESULT_OK, new Intent());
		waitFor(() -> server.list("attachments").size() > attachments);
	}

	@Test
	public void openingHoursPickedAreSavedWithTheLogoKept() {
		StoreMessageActivity screen = Robolectric.buildActivity(StoreMessageActivity.class).setup().get();
		waitFor(() -> text(screen, R.id.time).equals(store().getString("startTime") + "-" + store().getString("endTime")));
		String logo = store().getString("logo");

		screen.findViewById(R.id.rl_time).performClick();
		// The picker is started for a result; its request Intent is used both to build the picker
		// and to route the result back.
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		SelectStoreOpenTimeActivity picker = Robolectric.buildActivity(SelectStoreOpenTimeActivity.class, request.intent).setup().get();
		picker.findViewById(R.id.tv_start).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Sets 7:30; the server must then hold the zero-padded 07:30.
		dialog.updateTime(7, 30);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		picker.findViewById(R.id.tv_ok).performClick();
		// Robolectric does not pass results between activities, so the picker's result code and
		// Intent are handed to the screen by hand.
		shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		waitFor(() -> "07:30".equals(store().getString("startTime")));
		// Saving the hours must keep the existing logo id rather than clear it.
		assertEquals(logo, store().getString("logo"));
	}

	@Test
	public void eachEditorSavesItsOwnFieldAndTheScreenShowsIt() {
		ActivityController<StoreMessageActivity> controller = Robolectric.buildActivity(StoreMessageActivity.class).setup();
		StoreMessageActivity screen = controller.get();
		waitFor(() -> text(screen, R.id.phone).equals(store().getString("customerTel")));

		screen.findViewById(R.id.rl_phone).performClick();
		Activity phone = started(screen, UpdateStorePhoneActivity.class);
		// The phone editor opens holding the current number from the Intent it was started with.
		assertEquals(store().getString("customerTel"), text(phone, R.id.edittext));
		save(phone, R.id.edittext, "0571-66660000");
		screen.findViewById(R.id.rl_notice).performClick();
		save(started(screen, UpdateStoreNoticeActivity.class), R.id.edittext, "今日满20元起送");
		screen.findViewById(R.id.rl_sendmsg).performClick();
		Activity send = started(screen, UpdateSendMsgActivity.class);
		((EditText) send.findViewById(R.id.et_cost)).setText("6");
		save(send, R.id.et_range, "4.5");
		screen.findViewById(R.id.rl_status).performClick();
		Activity status = started(screen, UpdateStoreBusinessStatusActivity.class);
		status.findViewById(R.id.rl_close).performClick();
		status.findViewById(R.id.tv_ok).performClick();
		waitFor(status::isFinishing);

		// Expected in order: phone, notice, cost, range, and businessState 0 after choosing
		// rl_close.
		assertEquals("0571-66660000|今日满20元起送|6|4.5|0", store().getString("customerTel") + "|" + store().getString("notices")
				+ "|" + store().getString("distributionCost") + "|" + store().getString("distributionRange") + "|" + store().getString("businessState"));
		// No editor's result is handed back to the screen; the test expects the new phone and the
		// 停止营业 status to show after a pause and resume.
		controller.pause().resume();
		waitFor(() -> text(screen, R.id.phone).equals("0571-66660000") && text(screen, R.id.status).equals("停止营业"));
	}

	@Test
	public void storePhotosAreSavedOnlyThreeToFive() {
		StoreMessageActivity screen = Robolectric.buildActivity(StoreMessageActivity.class).setup().get();
		waitFor(() -> text(screen, R.id.phone).equals(store().getString("customerTel")));
		screen.findViewById(R.id.rl_scene).performClick();
		UploadStorePhoneMsgActivity photos = started(screen, UploadStorePhoneMsgActivity.class);
		ViewGroup list = (ViewGroup) photos.findViewById(R.id.ll_photos);
		// The seeded store has three photos.
		assertEquals(3, list.getChildCount());

		// Clicking the first photo leaves fewer than three, since a single add later brings the
		// count back to exactly three.
		list.getChildAt(0).performClick();
		photos.findViewById(R.id.tv_ok).performClick();
		// With fewer than three, saving is refused with this toast.
		assertEquals("请上传3-5张店铺照片", ShadowToast.getTextOfLatestToast());
		// The refused save sends nothing: the server still lists three ids.
		assertEquals(3, store().getString("storePhotos").split(",").length);

		photos.findViewById(R.id.tv_add).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(photos).getNextStartedActivityForResult();
		// The add button's pick is answered with PICKED, which is uploaded as the new third photo.
		shadowOf(photos).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
		waitFor(() -> list.getChildCount() == 3);
		photos.findViewById(R.id.tv_ok).performClick();
		waitFor(photos::isFinishing);
		// Ids and paths are comma-separated lists in the same order, so the third id's attachment
		// path is the third path.
		String[] ids = store().getString("storePhotos").split(",");
		assertEquals(3, ids.length);
		assertEquals(server.find("attachments", "id", ids[2]).getString("path"), store().getString("storephotosPath").split(",")[2]);
	}

	@Test
	public void qualificationsShowEachDocumentAndOpenItForViewing() {
		UpdateStoreIndentificationMsgActivity screen = Robolectric.buildActivity(UpdateStoreIndentificationMsgActivity.class).setup().get();
		// The licence row turning visible signals that the qualifications have loaded.
		waitFor(() -> screen.findViewById(R.id.rl_indentification_licence).getVisibility() == View.VISIBLE);
		assertEquals("审核通过 >", text(screen, R.id.tv_indentification_lisence));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.isneed_lisence).getVisibility());
		// The drug row stays hidden for this store's seed.
		assertEquals(View.GONE, screen.findViewById(R.id.rl_indentification_drug).getVisibility());

		screen.findViewById(R.id.tv_indentification_medical).performClick();
		Activity doc = started(screen, UploadIndentificationPhoneActivity.class);
		assertEquals("医疗器械经营许可证", text(doc, R.id.title));
		assertEquals("913301000000005", text(doc, R.id.et_dcno));
		// A document shown as 审核通过 opens without its save button.
		assertEquals(View.GONE, doc.findViewById(R.id.save).getVisibility());
	}

	@Test
	public void aReuploadedDocumentIsReadBackAsUnderReview() {
		UpdateStoreIndentificationMsgActivity screen = Robolectric.buildActivity(UpdateStoreIndentificationMsgActivity.class).setup().get();
		// The food document starts as 已驳回, and the editor opened for it shows the rejection
		// reason.
		waitFor(() -> text(screen, R.id.tv_indentification_food).equals("已驳回 >"));
		screen.findViewById(R.id.tv_indentification_food).performClick();
		Intent request = shadowOf(screen).getNextStartedActivity();
		Activity doc = Robolectric.buildActivity(UploadIndentificationPhoneActivity.class, request).setup().get();
		assertEquals("证件照片不清晰，请重新上传", text(doc, R.id.tv_reason));

		doc.findViewById(R.id.uploadImg).performClick();
		pickFromAlbum(doc);
		doc.findViewById(R.id.save).performClick();
		waitFor(doc::isFinishing);
		// The upload screen's result is forwarded by hand, as in the other editor tests.
		shadowOf(screen).receiveResult(request, shadowOf(doc).getResultCode(), shadowOf(doc).getResultIntent());

		// After the result the row reads 审核中, and qualification 06 points to a new attachment with
		// its cancelReason emptied.
		waitFor(() -> text(screen, R.id.tv_indentification_food).equals("审核中 >"));
		JSONObject food = server.find("qualifications", "qualificationId", "06");
		assertNotEquals("9001", food.getString("attachmentId"));
		assertEquals("", food.getString("cancelReason"));
	}

	@Test
	public void aDocumentPhotoTakenWhileTheScreenWasRecreatedIsSaved() throws Exception {
		// Extras for a new document: from 121, status -1, and no id or path yet.
		Intent request = new Intent().putExtra("from", "121").putExtra("status", "-1").putExtra("id", "").putExtra("path", "");
		ActivityController<UploadIndentificationPhoneActivity> controller = Robolectric.buildActivity(UploadIndentificationPhoneActivity.class, request).setup();
		controller.get().findViewById(R.id.uploadImg).performClick();
		Intent shot = takePhoto(controller.get());
		UploadIndentificationPhoneActivity doc = controller.recreate().get();
		shadowOf(doc).receiveResult(shot, Activity.RESULT_OK, new Intent());
		doc.findViewById(R.id.save).performClick();
		waitFor(doc::isFinishing);
		// The saved document's id comes back in the result Intent and is non-empty once the photo
		// has been uploaded.
		assertNotEquals("", shadowOf(doc).getResultIntent().getStringExtra("id"));
	}

	@Test
	public void anInstructionPictureSavedUnchangedGoesBackToTheProduct() {
		// Extras naming the existing attachment 9001 and its path, from 311.
		Intent request = new Intent().putExtra("from", "311").putExtra("status", "-1").putExtra("id", "9001").putExtra("path", store().getString("logoPath"));
		Activity doc = Robolectric.buildActivity(UploadIndentificationPhoneActivity.class, request).setup().get();
		doc.findViewById(R.id.save).performClick();
		// Asserted straight after the click with no waiting: an unchanged picture comes back as
		// its existing id 9001.
		assertEquals("9001", shadowOf(doc).getResultIntent().getStringExtra("id"));
	}

	@Test
	public void anEditorRefusesAnEmptyValue() {
		// Built directly with a phone extra; no screen started it.
		Activity phone = Robolectric.buildActivity(UpdateStorePhoneActivity.class, new Intent().putExtra("phone", "0571-1")).setup().get();
		// Read first so the test can check that the refused save leaves the server's number as it
		// was.
		String saved = store().getString("customerTel");
		((EditText) phone.findViewById(R.id.edittext)).setText("  ");
		phone.findViewById(R.id.tv_ok).performClick();
		// Blank-only text counts as empty: the editor shows this toast and stays open.
		assertEquals("请输入客服电话", ShadowToast.getTextOfLatestToast());
		assertFalse(phone.isFinishing());
		assertEquals(saved, store().getString("customerTel"));
	}

	private static JSONObject store() {
		// Store 10 is the row that all these tests read and change.
		return server.find("stores", "id", "10");
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The screen {@code from} started last, built with the Intent it was given. */
	private static <T extends Activity> T started(Activity from, Class<T> type) {
		// getNextStartedActivity removes the recorded Intent, so each call sees the next screen
		// started; the class-name check fails early if a different screen was opened.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Types the value, clicks tv_ok and waits until the editor finishes, which is how the editors
	 * mark a completed save.
	 */
	private static void save(Activity editor, int field, String value) {
		((EditText) editor.findViewById(field)).setText(value);
		editor.findViewById(R.id.tv_ok).performClick();
		waitFor(editor::isFinishing);
	}

	/** 相册 in the action sheet the screen has open, then the album's answer: the png. */
	private static void pickFromAlbum(Activity screen) {
		// The action sheet is the latest dialog, and the entry is found by its text anywhere in
		// the dialog's view tree.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		// The album request must use request code 23; the answer is an OK result whose data is
		// PICKED.
		assertEquals(23, pick.requestCode);
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
	}

	/** 相机 in the action sheet the screen has open; the camera has written the png to its file. */
	private Intent takePhoto(Activity screen) throws Exception {
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相机");
		Intent shot = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The output Uri is read as a plain file path, so the camera Intent is expected to carry a
		// file Uri; the png copied there plays the taken photo.
		File photo = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Parent directories may not exist yet.
		photo.getParentFile().mkdirs();
		Files.copy(picked.toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Returned undelivered so the caller can recreate the screen before passing the OK result.
		return shot;
	}

	private static boolean click(View view, String text) {
		// Depth-first search for the first TextView whose text equals the given text; it returns
		// whatever performClick returns.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view.performClick();
		// A match with no click listener gives false, so the search goes on with later siblings;
		// the method returns false when nothing was clicked.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (click(((ViewGroup) view).getChildAt(i), text)) return true;
		}
		return false;
	}
}
