/*
 * Edits the delivery fee and the delivery range, starting from the values passed in, and saves
 * both through StoreFieldSaver in one request.
 */
package com.ixvafen.tohome.seller.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;

/** 配送信息: the delivery fee and range (extras distributionCost, distributionRange), saved together. */
public class UpdateSendMsgActivity extends BaseFragmentActivity {
	private EditText et_cost, et_range;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_send_msg);
		findViewById();
	}

	@Override
	protected void findViewById() {
		et_cost = (EditText) findViewById(R.id.et_cost);
		et_range = (EditText) findViewById(R.id.et_range);
		// A missing extra leaves the field empty.
		et_cost.setText(getIntent().getStringExtra("distributionCost"));
		et_range.setText(getIntent().getStringExtra("distributionRange"));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String cost = et_cost.getText().toString().trim();
				String range = et_range.getText().toString().trim();
				// Checked in order, so an empty fee is reported first; after trimming, a field
				// with only spaces counts as empty.
				if (cost.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入配送费", Toast.LENGTH_LONG).show();
				} else if (range.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入配送范围", Toast.LENGTH_LONG).show();
				} else {
					// This screen closes only when StoreFieldSaver gets code 200.
					StoreFieldSaver.save(UpdateSendMsgActivity.this, "distributionCost", cost, "distributionRange", range);
				}
			}
		});
	}
}
