/*
 * Finance screen that reloads today's income and order count each time it resumes, and lets the
 * user pick a day up to today to open that day's income order list. The income request is signed
 * over userId alone; the device id and the signature are added unsigned. The picked day is both
 * shown in the day field and passed on as the "day" extra.
 */
package com.ixvafen.tohome.seller.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.utils.PhoneInfoUtils;
import com.ixvafen.tohome.seller.utils.TCUtils;
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.util.Calendar;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Finance (财务对账): today's income and order count, and a day to pick, whose income orders
 * CashOrderDayListActivity lists.
 */
public class FinancialActivity extends BaseFragmentActivity {
	/**
	 * Bound in findViewById, which onCreate calls after setContentView, so all three views exist
	 * before onResume starts the first request.
	 */
	private TextView income, ordercount, day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_financial);
		findViewById();
	}

	@Override
	protected void findViewById() {
		income = (TextView) findViewById(R.id.income);
		ordercount = (TextView) findViewById(R.id.ordercount);
		day = (TextView) findViewById(R.id.day);
		((ImageView) findViewById(R.id.back)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((RelativeLayout) findViewById(R.id.rl_day)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choseDay();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and on every return, for example after coming back from a day's order
		// list, so the figures are refreshed each time.
		getIncome();
	}

	/** A date picker up to today; the picked day (yyyy-MM-dd) opens that day's income orders. */
	private void choseDay() {
		// The dialog opens on the current date.
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		DatePickerDialog dlg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are zero-based, so one is added: a picked month index of 2
				// with day 5 gives the suffix -03-05. Locale.US keeps the digits ASCII.
				String picked = String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
				day.setText(picked);
				Intent in = new Intent(FinancialActivity.this, CashOrderDayListActivity.class);
				in.putExtra("day", picked);
				startActivity(in);
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		// Days after today cannot be picked.
		dlg.getDatePicker().setMaxDate(System.currentTimeMillis());
		dlg.show();
	}

	/** Today's income and order count, as the store tab fetches them; code "202" forces a logout. */
	private void getIncome() {
		String url = getString(R.string.address_base) + "seller/kick/order/getOrderIncome.htm";
		RequestParams params = new RequestParams();
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getId());
		String sign_create = MyApplication.getInstance().createSign(parameters);
		params.put("userId", MyApplication.getId());
		params.put("macId", new PhoneInfoUtils(this).getDeviceid());
		params.put("sign", sign_create);
		// Uses the application context and shows no progress dialog, so the old figures stay
		// visible until the response arrives.
		RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Code 202 forces a logout, 200 fills both fields, and any other code shows the
				// server's msg.
				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(FinancialActivity.this);
				} else if (response.optString("code").equals("200")) {
					income.setText("¥" + TCUtils.toTwoZero(response.optString("money")));
					// If the response has no num field, 0 is shown.
					ordercount.setText(response.optString("num", "0"));
				} else {
					Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
			}
		});
	}
}
