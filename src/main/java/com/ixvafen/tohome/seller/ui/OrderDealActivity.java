/*
 * A fragment that acts only as a menu: each tapped item starts a separate activity. Its one piece
 * of state is the history date, shown in tv_date and stored in MyApplication. The inflated view is
 * cached in a field and reused on later onCreateView calls, so listeners are bound and the date
 * label is filled only on the first inflation. The static instance points at the fragment whose
 * view was created last, which lets other code reach pageSetItem.
 */
package com.ixvafen.tohome.seller.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;

import java.util.Locale;

/**
 * The order tab of HomeActivity. The order pages can't be embedded here, so pageSetItem(i) starts
 * page i: 0 new orders, 1 orders in delivery, 2 refund requests. It also holds the order history:
 * a date (today by default, kept as MyApplication's orderSearchDate) and the finished, canceled,
 * refunded and search screens.
 */
public class OrderDealActivity extends Fragment implements OnClickListener {
	public static OrderDealActivity instance;
	private View view;
	private TextView tv_date;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.activity_order_deal, container, false);
			int[] ids = {R.id.tv_neworder, R.id.tv_sendorder, R.id.tv_returnorder, R.id.tv_date,
					R.id.tv_finished, R.id.tv_canceled, R.id.tv_refunded, R.id.tv_search};
			for (int id : ids) {
				view.findViewById(id).setOnClickListener(this);
			}
			tv_date = (TextView) view.findViewById(R.id.tv_date);
			tv_date.setText(MyApplication.getOrderSearchDate());
		}
		// Set on every call, including when the cached view is reused, so it tracks the latest
		// view creation.
		instance = this;
		return view;
	}

	private void setDate(String date) {
		// MyApplication is written first and the label second, keeping the two equal.
		MyApplication.getInstance().setOrderSearchDate(date);
		tv_date.setText(date);
	}

	/** Starts order page index: 0 NewOrderActivity, 1 SendOrderActivity, 2 ReturnOrderActivity. */
	public void pageSetItem(int index) {
		// Any index outside 0..2 throws ArrayIndexOutOfBoundsException.
		start(new Class<?>[] {NewOrderActivity.class, SendOrderActivity.class, ReturnOrderActivity.class}[index]);
	}

	private void start(Class<?> screen) {
		startActivity(new Intent(getActivity(), screen));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_neworder:
			pageSetItem(0);
			break;
		case R.id.tv_sendorder:
			pageSetItem(1);
			break;
		case R.id.tv_returnorder:
			pageSetItem(2);
			break;
		case R.id.tv_date:
			// Expects the stored date as year, month and day separated by dashes. The picker
			// counts months from 0, hence the minus 1 here and the plus 1 when setting, so picker
			// month 0 is written as 01.
			String[] ymd = MyApplication.getOrderSearchDate().split("-");
			new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker picker, int year, int month, int day) {
					// Zero padding keeps the same dash format that the split above reads back.
					setDate(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day));
				}
			}, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2])).show();
			break;
		case R.id.tv_finished:
			start(OrderSearchFinishedActivity.class);
			break;
		case R.id.tv_canceled:
			start(OrderSearchCanceledActivity.class);
			break;
		case R.id.tv_refunded:
			start(OrderSearchReturnActivity.class);
			break;
		case R.id.tv_search:
			start(SearchOrderActivity.class);
			break;
		}
	}
}
