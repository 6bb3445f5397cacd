package com.ixvafen.tohome.seller.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ixvafen.tohome.seller.R;

/**
 * 店铺照片 of an existing store (extras storephoneid, storephonepath): the store creation's photo
 * screen, whose 完成 here saves the 3-5 photos as storePhotos / storephotosPath itself.
 */
public class UploadStorePhoneMsgActivity extends UploadStorePhoneActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ids.size() < 3) {
					Toast.makeText(getApplicationContext(), "请上传3-5张店铺照片", Toast.LENGTH_LONG).show();
				} else {
					StoreFieldSaver.save(UploadStorePhoneMsgActivity.this, "storePhotos", TextUtils.join(",", ids),
							"storephotosPath", TextUtils.join(",", paths));
				}
			}
		});
	}
}
