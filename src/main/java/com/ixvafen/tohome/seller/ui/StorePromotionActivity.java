/*
 * Shows the store promotion menu. init, called from onCreate, binds the back button to finish and
 * wires two rows that open GoodsSpecialListActivity and StoreStructionActivity. findViewById is
 * overridden empty, so every view lookup happens in init.
 */
package com.ixvafen.tohome.seller.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;

/**
 * 店铺促销
 */

public class StorePromotionActivity extends BaseFragmentActivity {

	private ImageView back;
	private RelativeLayout rl_special, rl_subtraction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_promotion);
		// Must come after setContentView, because the lookups in init need the inflated layout and
		// would otherwise return null.
		init();
	}

	@Override
	protected void findViewById() {
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * None of the listeners pass any extras; each target screen opens with a plain intent.
	 */
	private void init() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				finish();
            }
        });
		rl_special = (RelativeLayout) findViewById(R.id.rl_special);
		rl_subtraction = (RelativeLayout) findViewById(R.id.rl_subtraction);
		rl_special.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(StorePromotionActivity.this,
						GoodsSpecialListActivity.class));
			}
		});
		rl_subtraction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(StorePromotionActivity.this,
						StoreStructionActivity.class));
			}
		});
	}
}
