/*
 * Decodes the chosen picture in two passes. The first pass reads only its size, and the second
 * loads a subsampled bitmap, so a large photo is not decoded at full size just for a preview. Back
 * leaves without a result; only 确定 sets RESULT_OK.
 */
package com.ixvafen.tohome.seller.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;

/**
 * Shows the picture file at extra "path" (scaled down to the screen width) and returns the same
 * "path" with "isOri" (send the original picture) on 确定 (request 400).
 */
public class ImagePreviewActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
		final String path = getIntent().getStringExtra("path");
		final CheckBox ck_ori = (CheckBox) findViewById(R.id.ck_ori);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, this decode returns no bitmap and only fills outWidth and
		// outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The sample size is the picture width divided by the screen width, raised to at least 1.
		// For example, a 3000-pixel-wide picture on a 1080-pixel screen gives 3000/1080 = 2, and a
		// picture narrower than the screen gives 0, which is raised to 1. The inner max guards
		// against a zero screen width.
		options.inSampleSize = Math.max(1, options.outWidth / Math.max(1, MyApplication.getScreen_width()));
		// This must be reset, or the second decode would also return no bitmap.
		options.inJustDecodeBounds = false;
		((ImageView) findViewById(R.id.iv_image)).setImageBitmap(BitmapFactory.decodeFile(path, options));
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The same path is handed back so the caller knows which picture was confirmed.
				intent.putExtra("path", path);
				intent.putExtra("isOri", ck_ori.isChecked());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void findViewById() {
	}
}
