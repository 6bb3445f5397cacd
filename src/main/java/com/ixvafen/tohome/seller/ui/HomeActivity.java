/*
 * Hosts the two tab fragments in one container, home_content, and switches between them by hiding
 * and showing instead of replacing, so a fragment keeps its view and state once created. The two
 * fragment fields are the shared state: each stays null until its tab is first shown, and onClick
 * and onCreate both go through showTab.
 */
package com.ixvafen.tohome.seller.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;

/**
 * The home screen: two tabs, 订单 (OrderDealActivity) and 店铺 (StoreManagerActivity), and the
 * entries 消息 and 设置. The store tab opens first; extra from="click" (a push) opens the order tab.
 */
public class HomeActivity extends BaseFragmentActivity implements OnClickListener {
	private TextView tab_order, tab_store;
	private OrderDealActivity orderFragment;
	private StoreManagerActivity storeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		tab_order = (TextView) findViewById(R.id.tab_order);
		tab_store = (TextView) findViewById(R.id.tab_store);
		tab_order.setOnClickListener(this);
		tab_store.setOnClickListener(this);
		findViewById(R.id.tab_message).setOnClickListener(this);
		findViewById(R.id.tab_setting).setOnClickListener(this);
		// An intent with from="click" lands on tab 0. Any other or missing "from" gives tab 1, so
		// usually the store fragment is the first one created.
		showTab("click".equals(getIntent().getStringExtra("from")) ? 0 : 1);
	}

	/**
	 * Views are wired in onCreate instead, so this hook stays empty.
	 */
	@Override
	protected void findViewById() {
	}

	/** Shows tab 0 (orders) or 1 (store), adding its fragment the first time. */
	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Hiding both first means that after commit only the chosen fragment is visible, whichever
		// one was shown before.
		if (orderFragment != null) {
			ft.hide(orderFragment);
		}
		if (storeFragment != null) {
			ft.hide(storeFragment);
		}
		// Only index 0 picks the orders fragment; any other value reaches the store branches.
		if (index == 0 && orderFragment == null) {
			orderFragment = new OrderDealActivity();
			ft.add(R.id.home_content, orderFragment);
		} else if (index == 0) {
			ft.show(orderFragment);
		} else if (storeFragment == null) {
			storeFragment = new StoreManagerActivity();
			ft.add(R.id.home_content, storeFragment);
		} else {
			ft.show(storeFragment);
		}
		ft.commit();
		// The colors follow index alone: the label of the chosen tab gets the first color and the
		// other label gets the second.
		tab_order.setTextColor(index == 0 ? 0xFF3a8ee6 : 0xFF999999);
		tab_store.setTextColor(index == 1 ? 0xFF3a8ee6 : 0xFF999999);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_order:
			showTab(0);
			break;
		case R.id.tab_store:
			showTab(1);
			break;
		// The message and settings entries open separate screens and leave the current tab as it
		// is.
		case R.id.tab_message:
			startActivity(new Intent(this, SystemMessageListActivity.class));
			break;
		case R.id.tab_setting:
			startActivity(new Intent(this, AccountSettingActivity.class));
			break;
		}
	}
}
