package com.ixvafen.tohome.seller.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.common.ByklVolley;

/**
 * Shows the image at the extra "path" (an image URL) full screen; without a path it shows the
 * default picture. A tap closes it.
 */
public class SignActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		ImageView image = (ImageView) findViewById(R.id.iv_sign);
		String path = getIntent().getStringExtra("path");
		// A path of 5 characters or fewer counts as absent. For example, null, "" and "a.png" all
		// show the default picture.
		if (path != null && path.length() > 5) {
			MyApplication.getInstance().loadBitmaps_compress(image, path,
					ByklVolley.getInstance(getApplicationContext()).getRequestQueue());
		} else {
			image.setImageResource(R.drawable.good_default);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void findViewById() {
	}
}
