package com.ixvafen.tohome.seller.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.common.ByklVolley;
import com.ixvafen.tohome.seller.common.UploadImgInterface;
import com.ixvafen.tohome.seller.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Store photos of store creation: takes storephoneid and storephonepath (comma lists), adds
 * pictures up to 5 through the album picker and uploadImg_okhttp, removes one on a tap, and
 * returns both lists (request 210). The caller checks the minimum of 3.
 */
public class UploadStorePhoneActivity extends BaseFragmentActivity {
	private static final int MAX = 5;
	protected ArrayList<String> ids = new ArrayList<String>();
	protected ArrayList<String> paths = new ArrayList<String>();
	private LinearLayout ll_photos;
	private TextView tv_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_store_phone);
		ll_photos = (LinearLayout) findViewById(R.id.ll_photos);
		tv_count = (TextView) findViewById(R.id.tv_count);
		String id = getIntent().getStringExtra("storephoneid");
		String path = getIntent().getStringExtra("storephonepath");
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(path)) {
			ids.addAll(Arrays.asList(id.split(",")));
			paths.addAll(Arrays.asList(path.split(",")));
		}
		showPhotos();
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_add).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ids.size() >= MAX) {
					Toast.makeText(getApplicationContext(), "最多上传5张店铺照片", Toast.LENGTH_LONG).show();
					return;
				}
				Matisse.from(UploadStorePhoneActivity.this)
						.choose(MimeType.ofImage(), false)
						.countable(true)
						.maxSelectable(MAX - ids.size())
						.gridExpectedSize(MyApplication.getScreen_width() / 3)
						.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
						.thumbnailScale(0.85f)
						.imageEngine(new GlideEngine())
						.forResult(23);
			}
		});
		findViewById(R.id.tv_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("storephoneid", TextUtils.join(",", ids));
				intent.putExtra("storephonepath", TextUtils.join(",", paths));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void findViewById() {
	}

	private void showPhotos() {
		ll_photos.removeAllViews();
		int size = MyApplication.getScreen_width() / 4;
		for (int i = 0; i < paths.size(); i++) {
			final int index = i;
			ImageView image = new ImageView(this);
			image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			image.setPadding(4, 4, 4, 4);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			MyApplication.getInstance().getgdjImage_press(
					ByklVolley.getInstance(MyApplication.getContext()).getRequestQueue(), paths.get(i), image);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ids.remove(index);
					paths.remove(index);
					showPhotos();
				}
			});
			ll_photos.addView(image);
		}
		tv_count.setText("已上传" + ids.size() + "张（3-5张），点击照片可删除");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 23 || resultCode != RESULT_OK || data == null) {
			return;
		}
		for (Uri uri : Matisse.obtainResult(data)) {
			String path = FileUtil.getFilePath(this, uri);
			if (path == null) {
				continue;
			}
			MyApplication.getInstance().uploadImg_okhttp(new File(path), new UploadImgInterface() {
				@Override
				public void UploadSuccess(String attachmentId, String allPath) {
					if (ids.size() < MAX) {
						ids.add(attachmentId);
						paths.add(allPath);
						showPhotos();
					}
				}

				@Override
				public void UploadFail() {
					Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_LONG).show();
				}

				@Override
				public void UploadNoNetWork() {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
