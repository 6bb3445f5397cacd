/*
 * Lets the seller pick open or closed with two check images and sends the choice through
 * StoreFieldSaver on confirm.
 */
package com.ixvafen.tohome.seller.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;

/** 营业状态: 营业中 (businessState "1") or 停止营业 ("0"), chosen and saved. */
public class UpdateStoreBusinessStatusActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ImageView ck_open, ck_close;
	/**
	 * Empty until a row is tapped; the current state is not preloaded, so confirming without a tap
	 * only shows a toast.
	 */
	private String businessState = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_store_business_status);
		findViewById();
	}

	@Override
	protected void findViewById() {
		ck_open = (ImageView) findViewById(R.id.ck_open);
		ck_close = (ImageView) findViewById(R.id.ck_close);
		findViewById(R.id.rl_open).setOnClickListener(this);
		findViewById(R.id.rl_close).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_open:
		case R.id.rl_close:
			// Example: tapping rl_close sets "0", which checks ck_close and unchecks ck_open.
			businessState = v.getId() == R.id.rl_open ? "1" : "0";
			ck_open.setImageResource(businessState.equals("1") ? R.drawable.checked : R.drawable.unchecked);
			ck_close.setImageResource(businessState.equals("0") ? R.drawable.checked : R.drawable.unchecked);
			break;
		case R.id.tv_ok:
			if (businessState.equals("")) {
				Toast.makeText(getApplicationContext(), "请选择营业状态", Toast.LENGTH_LONG).show();
			} else {
				// This screen closes only when the server replies 200.
				StoreFieldSaver.save(this, "businessState", businessState);
			}
			break;
		case R.id.back:
			finish();
			break;
		}
	}
}
