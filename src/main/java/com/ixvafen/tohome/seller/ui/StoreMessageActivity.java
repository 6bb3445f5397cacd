/*
 * Shows a seller's store profile loaded from the server and lets the user edit it, either by
 * opening a separate editor screen for a field or, for the logo and opening hours, by saving in
 * place. getStore runs on every resume and fills both the views and the string fields that later
 * clicks pass to editor screens as intent extras. Those fields stay null until the first
 * successful load. A new logo can come from the Matisse picker, the camera or the system picker
 * followed by a preview screen; each route uploads the file and then calls updateStore, which
 * reloads through getStore when the server answers 200. fileUri is kept in the saved state because
 * the camera result depends on it.
 */
package com.ixvafen.tohome.seller.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.common.ByklVolley;
import com.ixvafen.tohome.seller.common.UploadImgInterface;
import com.ixvafen.tohome.seller.utils.FileUtil;
import com.ixvafen.tohome.seller.utils.PhoneInfoUtils;
import com.ixvafen.tohome.seller.widgets.ActionSheetDialog;
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.io.File;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺信息
 */

public class StoreMessageActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ImageView back;

	private RelativeLayout rl_logo;
	private RelativeLayout rl_status;
	private RelativeLayout rl_time;
	private RelativeLayout rl_phone;
	private RelativeLayout rl_address;
	private RelativeLayout rl_notice;
	private RelativeLayout rl_scene;
	private RelativeLayout rl_indentification;
	private RelativeLayout rl_sendmsg;

	private ImageView logo;
	private TextView status;
	private TextView time;
	private TextView phone;
	private TextView address;
	private TextView scene;
	private TextView indentification;
	private TextView sendmsg;

	/**
	 * Values copied from the last getStore response and passed as extras to the phone, notice,
	 * scene and delivery editor screens; null before the first successful load.
	 */
	private String str_phone;
	private String str_notice;
	private String str_distributionCost;
	private String str_distributionRange;
	private String storephone_id;
	private String storephone_path;

	/**
	 * Set only from a request 101 result, which splits a comma-separated location string.
	 */
	private String location_lon;
	private String location_lat;

	/**
	 * Current logo attachment id and URL, sent back unchanged by updateStore when only the hours
	 * change.
	 */
	private String logoid = "";
	private String logopath = "";

	/**
	 * Current opening hours, sent back unchanged by updateStore when only the logo changes; empty
	 * until getStore fills them.
	 */
	private String openTime_start = "";
	private String openTime_end = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_message);
		setStatusBarFullTransparent();
		findViewById();
		// Restores the camera output target so a request 100 result that arrives after the
		// activity was recreated can still find the photo file.
		if (savedInstanceState != null) fileUri = savedInstanceState.getParcelable("fileUri");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("fileUri", fileUri);
	}

	/**
	 * On API 21 and above the layout is drawn under a fully transparent status bar; on 19 and 20
	 * only the translucent flag is available; below 19 nothing changes.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setStatusBarFullTransparent() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 21表示5.0
			Window window = getWindow();
			// setStatusBarColor takes effect only when FLAG_TRANSLUCENT_STATUS is cleared and
			// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so both flag changes are needed for the
			// transparent colour.
			window.clearFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 19表示4.4
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	@Override
	protected void findViewById() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_logo = (RelativeLayout) findViewById(R.id.rl_logo);
		rl_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet offers the camera (sendPhoto, request 100) or the gallery through
				// Matisse (request 23); both results end in an upload followed by updateStore.
				new ActionSheetDialog(StoreMessageActivity.this)
						.builder()
						.setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.addSheetItem("相机", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										sendPhoto();
									}
								})
						.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										// Allows a single image with grid cells a third of the
										// screen width; the chosen URI comes back to
										// onActivityResult under request code 23.
										Matisse.from(StoreMessageActivity.this)
												.choose(MimeType.ofImage(), false) // 选择mime的类型
												.countable(true)
												.maxSelectable(1) // 图片选择的最多数量
												.gridExpectedSize(
														MyApplication.getInstance().getScreen_width()
																/ 3)
												.restrictOrientation(
														ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
												.thumbnailScale(0.85f)
												.imageEngine(new GlideEngine()) // 加载方式
												.forResult(23);
									}
								})
						.show();
			}
		});
		rl_status = (RelativeLayout) findViewById(R.id.rl_status);
		rl_status.setOnClickListener(this);
		rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		rl_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current hours so the picker can start from them; the chosen times
				// come back as request 102 and are saved at once.
				Intent intent = new Intent(StoreMessageActivity.this,
						SelectStoreOpenTimeActivity.class);
				intent.putExtra("openTime_start", openTime_start);
				intent.putExtra("openTime_end", openTime_end);
				startActivityForResult(intent, 102);
			}
		});
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_phone.setOnClickListener(this);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
		rl_notice.setOnClickListener(this);
		rl_scene = (RelativeLayout) findViewById(R.id.rl_scene);
		rl_scene.setOnClickListener(this);
		rl_indentification = (RelativeLayout) findViewById(R.id.rl_indentification);
		rl_indentification.setOnClickListener(this);
		rl_sendmsg = (RelativeLayout) findViewById(R.id.rl_sendmsg);
		rl_sendmsg.setOnClickListener(this);
		logo = (ImageView) findViewById(R.id.logo);
		status = (TextView) findViewById(R.id.status);
		time = (TextView) findViewById(R.id.time);
		phone = (TextView) findViewById(R.id.phone);
		address = (TextView) findViewById(R.id.address);
		scene = (TextView) findViewById(R.id.scene);
		indentification = (TextView) findViewById(R.id.indentification);
		sendmsg = (TextView) findViewById(R.id.sendmsg);
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		// Reloading on every resume makes changes saved by the editor screens, which are started
		// without a result, visible when the user comes back.
		getStore();
	}

	private void initView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_status:
			Intent intent = new Intent(this,
					UpdateStoreBusinessStatusActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_phone:
			Intent phoneIntent = new Intent(this, UpdateStorePhoneActivity.class);
			phoneIntent.putExtra("phone", str_phone);
			startActivity(phoneIntent);
			break;
		case R.id.rl_notice:
			Intent noticeIntent = new Intent(this, UpdateStoreNoticeActivity.class);
			noticeIntent.putExtra("notice", str_notice);
			startActivity(noticeIntent);
			break;

		case R.id.rl_scene:
			Intent sceneIntent = new Intent(this, UploadStorePhoneMsgActivity.class);
			sceneIntent.putExtra("storephoneid", storephone_id);
			sceneIntent.putExtra("storephonepath", storephone_path);
			startActivityForResult(sceneIntent, 210);
			break;
		case R.id.rl_indentification:
			Intent identfication = new Intent(this,
					UpdateStoreIndentificationMsgActivity.class);
			startActivity(identfication);
			break;
		case R.id.rl_sendmsg:
			Intent sendmsgIntent = new Intent(this, UpdateSendMsgActivity.class);
			sendmsgIntent.putExtra("distributionCost", str_distributionCost);
			sendmsgIntent.putExtra("distributionRange", str_distributionRange);
			startActivity(sendmsgIntent);
			break;
		}
	}

	/**
	 * URIs returned by Matisse for request 23; with maxSelectable(1) this holds at most one item.
	 */
	List<Uri> mSelected;

	/**
	 * Camera output file set in sendPhoto and read back when request 100 returns.
	 */
	Uri fileUri;
	/**
	 * IMAGE_STORE is the request code for the system picker opened by sendImage; IMAGE_PREVIEW is
	 * the request code for the preview screen started from that picker's result.
	 */
	private static final int IMAGE_STORE = 200;
	private static final int IMAGE_PREVIEW = 400;

	/**
	 * 查看店铺信息
	 */
	private void getStore() {
		// Posts userId, the device id and a signature, then handles the reply: code 202 forces a
		// logout, 200 fills the fields and views, and any other code shows the server's msg as a
		// toast.
		String url = getString(R.string.address_base)
				+ "seller/kick/store/getStore.htm";
		// The TreeMap keeps keys sorted for createSign; only userId is signed, while marId and
		// sign are posted alongside it.
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getInstance().getId());
		String sign_create = MyApplication.getInstance().createSign(parameters);

		RequestParams params = new RequestParams();
		params.put("userId", MyApplication.getInstance().getId());
		params.put("marId", new PhoneInfoUtils(this).getDeviceid());
		params.put("sign", sign_create);
		RestClient.asyPost(getApplicationContext(), url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println("店铺信息:" + response.toString());
						if (response.optString("code").equals("202")) {
							MyApplication.getInstance().outforce_login(
									StoreMessageActivity.this);
						} else if (response.optString("code").equals("200")) {
							try {
								JSONObject jo = response.getJSONObject("data");
								logoid = jo.optString("logo");
								logopath = jo.optString("logoPath");
								str_phone = jo.optString("customerTel");
								MyApplication.getInstance()
										.getgdjImage_press(
												ByklVolley.getInstance(
														MyApplication
																.getContext()).getRequestQueue(),
												jo.optString("logoPath"), logo);
								// Copies the store logo and name to the IM profile as face URL and
								// nickname; onError is empty, so a failure there does not show up
								// on this screen.
								TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam();
								param.setFaceUrl(jo.optString("logoPath"));
								param.setNickname(jo.optString("name"));
								TIMFriendshipManager.getInstance()
										.modifyProfile(param,
												new TIMCallBack() {
													@Override
													public void onError(int
																				code,
															String desc) {
													}

													@Override
													public void onSuccess() {
														System.out
																.println("im头像修改成功");
													}
												});
								// businessState "0" shows stopped and "1" shows open; any other
								// value leaves the previous text in place.
								if (jo.optString("businessState").equals("0")) {
									status.setText("停止营业");
								} else if (jo.optString("businessState").equals(
										"1")) {
									status.setText("营业中");
								}
								phone.setText(jo.optString("customerTel"));
								address.setText(jo.optString("addressText"));
								str_notice = jo.optString("notices");
								str_distributionCost = jo
										.optString("distributionCost");
								str_distributionRange = jo
										.optString("distributionRange");
								storephone_id = jo.optString("storePhotos");
								storephone_path = jo.optString("storephotosPath");
								openTime_start = jo.optString("startTime");
								openTime_end = jo.optString("endTime");
								// For example, startTime "08:00" and endTime "22:00" show
								// "08:00-22:00"; if both keys are missing, optString returns ""
								// and the label shows just "-".
								time.setText(openTime_start + "-" + openTime_end);
							} catch (JSONException e) {
								// getJSONObject throws when "data" is missing or is not an object;
								// the views set earlier in the try block keep their new values and
								// the rest are skipped.
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
						}
					}

					// This overload handles a failed request whose body parsed as JSON; the next
					// one handles a body that did not parse. Both show the same network-failure
					// toast.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(R.string.network_fail),
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(R.string.network_fail),
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * 修改店铺信息（logo和营业时间）
	 */
	private void updateStore(String id, String path, String mopenTime_start,
			String mopenTime_end) {
		// Every call sends all four fields, so a caller changing only the logo or only the hours
		// passes the current value of the other pair. The signature covers the same five keys that
		// are posted, apart from marId.
		String url = getString(R.string.address_base)
				+ "seller/kick/store/updateStore.htm";
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getInstance().getId());
		parameters.put("logo", id);
		parameters.put("logoPath", path);
		parameters.put("startTime", mopenTime_start);
		parameters.put("endTime", mopenTime_end);
		String sign_create = MyApplication.getInstance().createSign(parameters);

		RequestParams params = new RequestParams();
		params.put("userId", MyApplication.getInstance().getId());
		params.put("logo", id);
		params.put("logoPath", path);
		params.put("startTime", mopenTime_start);
		params.put("endTime", mopenTime_end);
		params.put("marId", new PhoneInfoUtils(this).getDeviceid());
		params.put("sign", sign_create);
		RestClient.asyPost(getApplicationContext(), url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println("修改店铺信息:" + response.toString());
						if (response.optString("code").equals("202")) {
							MyApplication.getInstance().outforce_login(
									StoreMessageActivity.this);
						} else if (response.optString("code").equals("200")) {
							// Reloads from the server instead of updating views locally, so the
							// screen shows what was actually stored.
							getStore();
						} else {
							Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(R.string.network_fail),
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(R.string.network_fail),
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Only RESULT_OK results are handled. Request codes: 23 Matisse, 100 camera, 101 location, 102
	 * opening hours, IMAGE_STORE system picker, IMAGE_PREVIEW preview screen.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 23) {
				if (resultCode == RESULT_OK && data != null) {
					mSelected = Matisse.obtainResult(data);
					for (int i = 0; i < mSelected.size(); i++) {
						Uri selectedImage = mSelected.get(i);
						// Turns the picker's content URI into a filesystem path by reading the
						// MediaStore DATA column from the first row of the query.
						String[] filePathColumns = { MediaStore.Images.Media.DATA };
						Cursor c = getContentResolver().query(selectedImage,
								filePathColumns, null, null, null);
						c.moveToFirst();
						int columnIndex = c.getColumnIndex(filePathColumns[0]);
						String imagePath = c.getString(columnIndex);
						c.close();

						File file = new File(imagePath);

						// The upload result is posted to the main looper, so updateStore runs on
						// the UI thread whichever thread the callback uses.
						MyApplication.getInstance().uploadImg_okhttp(file,
								new UploadImgInterface() {
									@Override
									public void UploadSuccess(
											final String attachmentId,
											final String allPath) {
										new Handler(StoreMessageActivity.this
												.getMainLooper())
												.post(new Runnable() {
													@Override
													public void run() {
														// Sends the new logo together with the current hours
														// so the hours are not overwritten.
														updateStore(attachmentId, allPath, openTime_start, openTime_end);
													}
												});
									}

									@Override
									public void UploadFail() {
										Toast.makeText(StoreMessageActivity.this, "上传失败",
												Toast.LENGTH_LONG).show();
									}

									@Override
									public void UploadNoNetWork() {
										Toast.makeText(StoreMessageActivity.this, "上传失败",
												Toast.LENGTH_LONG).show();
									}
								});
					}
				}
			} else if (requestCode == 100) {
				if (resultCode == RESULT_OK) {
					// fileUri is the file URI set in sendPhoto, kept in the saved state if the
					// activity was recreated meanwhile. The camera writes to that file and does not
					// return it in data.
					String path = fileUri.getPath(); // 此uri为拍照图片返回的uri
					File file = new File(path);
					MyApplication.getInstance().uploadImg_okhttp(file,
							new UploadImgInterface() {
								@Override
								public void UploadSuccess(final String attachmentId,
														  final String allPath) {
									new Handler(StoreMessageActivity.this
											.getMainLooper())
											.post(new Runnable() {
												@Override
												public void run() {
													updateStore(attachmentId, allPath, openTime_start, openTime_end);
												}
											});
								}

								@Override
								public void UploadFail() {
									Toast.makeText(StoreMessageActivity.this, "上传失败", Toast.LENGTH_LONG).show();
								}

								@Override
								public void UploadNoNetWork() {
									Toast.makeText(StoreMessageActivity.this, "上传失败", Toast.LENGTH_LONG).show();
								}
							});
				}
			}
			// This chain is separate from the 23/100 chain above. For "116.40,39.90" the comma is
			// at index 6, so lon is substring(0,6) "116.40" and lat is substring(7,12) "39.90"; a
			// string with no comma gives indexOf -1, and substring(0,-1) throws.
			if (requestCode == 101) {
				location_lon = data
						.getExtras()
						.getString("location")
						.substring(
								0,
								data.getExtras().getString("location")
										.indexOf(","));
				location_lat = data
						.getExtras()
						.getString("location")
						.substring(
								data.getExtras().getString("location")
										.indexOf(",") + 1,
								data.getExtras().getString("location").length());
			} else if (requestCode == 102) {
				if (resultCode == RESULT_OK && data != null) {
					// Shows the new times at once, before the server confirms them.
					time.setText(data.getExtras().getString("starttime") + "-"
							+ data.getExtras().getString("endtime"));
					// Storing the new hours here means later logo uploads send them back
					// unchanged.
					openTime_start = data.getExtras().getString("starttime");
					openTime_end = data.getExtras().getString("endtime");
					// Sends the existing logo id and path so the logo stays as it is.
					updateStore(logoid, logopath, openTime_start,
							openTime_end);
				}
			}else if (requestCode == IMAGE_STORE) {
				if (resultCode == RESULT_OK && data != null) {
					// The URI is turned into a file path, and showImagePreview ignores a null
					// path, so no preview opens in that case.
					showImagePreview(FileUtil.getFilePath(this, data.getData()));
				}
			}else if (requestCode == IMAGE_PREVIEW) {
				if (resultCode == RESULT_OK && data != null) {
					boolean isOriginal = data.getBooleanExtra("isOri", false);
					String path = data.getStringExtra("path");
					File file = new File(path);
					// Uploads the file path returned by the preview screen, then saves it as the
					// logo with the current hours, in the same way as the other two routes.
					MyApplication.getInstance().uploadImg_okhttp(file,
							new UploadImgInterface() {
								@Override
								public void UploadSuccess(final String attachmentId,
														  final String allPath) {
									new Handler(StoreMessageActivity.this
											.getMainLooper())
											.post(new Runnable() {
												@Override
												public void run() {
													updateStore(attachmentId, allPath, openTime_start, openTime_end);
												}
											});
								}

								@Override
								public void UploadFail() {
									Toast.makeText(StoreMessageActivity.this, "上传失败", Toast.LENGTH_LONG).show();
								}

								@Override
								public void UploadNoNetWork() {
									Toast.makeText(StoreMessageActivity.this, "上传失败", Toast.LENGTH_LONG).show();
								}
							});
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Opens the system content picker for images; the result goes IMAGE_STORE, then preview, then
	 * IMAGE_PREVIEW, then upload.
	 */
	public void sendImage() {
		Intent intent_album = new Intent(Intent.ACTION_GET_CONTENT);
		intent_album.setType("image/*");
		startActivityForResult(intent_album, IMAGE_STORE);
	}
	/**
	 * Does nothing when the path could not be resolved.
	 */
	private void showImagePreview(String path) {
		if (path != null) {
			Intent intent = new Intent(this, ImagePreviewActivity.class);
			intent.putExtra("path", path);
			startActivityForResult(intent, IMAGE_PREVIEW);
		}
	}

	/**
	 * Starts only if some app can handle image capture. The photo target is a fixed file in
	 * external storage, so each shot replaces the previous one.
	 */
	public void sendPhoto() {
		Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (intent_photo.resolveActivity(getPackageManager()) != null) {
			String path = Environment.getExternalStorageDirectory().toString() + "/aaaaa";
			File tempFile = new File(path);
			if (tempFile != null) {
				fileUri = Uri.fromFile(tempFile);
			}
			// The camera writes the full image to fileUri instead of returning it, which is why
			// the request 100 branch reads the file from there.
			intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			startActivityForResult(intent_photo, 100);
		}
	}
}
