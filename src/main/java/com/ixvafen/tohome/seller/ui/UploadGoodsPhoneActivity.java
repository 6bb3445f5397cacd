package com.ixvafen.tohome.seller.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.common.ByklVolley;
import com.ixvafen.tohome.seller.common.UploadImgInterface;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A good's pictures (several) with, for the description ("from" "210" or none), its text. New
 * pictures are uploaded as they are picked; a tap on a picture takes it out. 保存 returns
 * "describeText", "storephoneid" and "storephonepath" (ids and paths joined by commas) with
 * RESULT_OK; "from" "312" (packaging pictures) has no text.
 */
public class UploadGoodsPhoneActivity extends BaseFragmentActivity {
	private ImageView back;
	private TextView top_title;
	private TextView save;
	private EditText describeText;
	private LinearLayout photos;
	private TextView addPhoto;
	private ArrayList<String> ids = new ArrayList<String>();
	private ArrayList<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_goods_phone);
		init();
	}

	@Override
	protected void findViewById() {

	}

	private void init() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_title = (TextView) findViewById(R.id.toptitle);
		describeText = (EditText) findViewById(R.id.describeText);
		photos = (LinearLayout) findViewById(R.id.photos);
		addPhoto = (TextView) findViewById(R.id.addPhoto);
		addPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Matisse.from(UploadGoodsPhoneActivity.this)
						.choose(MimeType.ofImage(), false)
						.countable(true)
						.maxSelectable(9)
						.imageEngine(new GlideEngine())
						.forResult(23);
			}
		});
		save = (TextView) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("describeText", describeText.getText().toString());
				intent.putExtra("storephoneid", join(ids));
				intent.putExtra("storephonepath", join(paths));
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		if ("312".equals(getIntent().getStringExtra("from"))) {
			top_title.setText("包装图片");
			describeText.setVisibility(View.GONE);
		}
		describeText.setText(text(getIntent().getStringExtra("describeText")));
		String[] oldIds = text(getIntent().getStringExtra("storephoneid")).split(",");
		String[] oldPaths = text(getIntent().getStringExtra("storephonepath")).split(",");
		for (int i = 0; i < oldIds.length && i < oldPaths.length; i++) {
			if (!oldIds[i].equals("")) {
				addPhoto(oldIds[i], oldPaths[i]);
			}
		}
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	private static String join(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			if (sb.length() > 0) sb.append(",");
			sb.append(s);
		}
		return sb.toString();
	}

	/** Shows an uploaded picture before the add button; a tap on it takes it out. */
	private void addPhoto(String id, String path) {
		ids.add(id);
		paths.add(path);
		final ImageView iv = new ImageView(this);
		int side = (int) (78 * getResources().getDisplayMetrics().density);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(side, side);
		lp.setMargins(side / 13, 0, side / 13, 0);
		iv.setLayoutParams(lp);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageResource(R.drawable.good_default);
		iv.setTag(id);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int i = ids.indexOf(iv.getTag());
				ids.remove(i);
				paths.remove(i);
				photos.removeView(iv);
			}
		});
		photos.addView(iv, photos.indexOfChild(addPhoto));
		MyApplication.getInstance().getgdjImage_press(ByklVolley.getInstance(MyApplication.getContext()).getRequestQueue(), path, iv);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 23 && resultCode == RESULT_OK && data != null) {
			List<Uri> selected = Matisse.obtainResult(data);
			for (int i = 0; i < selected.size(); i++) {
				upload(selected.get(i));
			}
		}
	}

	/** Copies the picked picture to a file and uploads it. */
	private void upload(Uri uri) {
		File file;
		try {
			file = File.createTempFile("goods", ".jpg", getCacheDir());
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			in.close();
			out.close();
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), "图片读取失败", Toast.LENGTH_LONG).show();
			return;
		}
		showCustomProgrssDialog();
		MyApplication.getInstance().uploadImg_okhttp(file, new UploadImgInterface() {
			@Override
			public void UploadSuccess(String id, String path) {
				hideCustomProgressDialog();
				System.out.println("上传成功:" + id + "/" + path);
				addPhoto(id, path);
			}

			@Override
			public void UploadNoNetWork() {
				hideCustomProgressDialog();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
			}

			@Override
			public void UploadFail() {
				hideCustomProgressDialog();
				Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_LONG).show();
			}
		});
	}
}
