/*
 * Each time label opens a 24-hour picker seeded from its own text, and the picked time is written
 * back to that same label. The two labels are the screen's only state. 确定 returns both labels once
 * neither is empty.
 */
package com.ixvafen.tohome.seller.ui;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;

import java.util.Locale;

/**
 * Opening hours picker: takes openTime_start and openTime_end ("HH:mm", may be "") and returns
 * starttime and endtime (request 102). It saves nothing; the caller does.
 */
public class SelectStoreOpenTimeActivity extends BaseFragmentActivity implements OnClickListener {
	private TextView tv_start, tv_end;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_store_open_time);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_end = (TextView) findViewById(R.id.tv_end);
		tv_start.setText(getIntent().getStringExtra("openTime_start"));
		tv_end.setText(getIntent().getStringExtra("openTime_end"));
		tv_start.setOnClickListener(this);
		tv_end.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
	}

	@Override
	protected void findViewById() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_start:
		// Both labels share this case; v tells which one to edit.
		case R.id.tv_end:
			final TextView time = (TextView) v;
			// A text of exactly five characters is read as HH:mm. Anything else seeds 09:00 for
			// the start label or 21:00 for the end label; for example, an empty end label opens at
			// 21:00.
			String[] hm = (time.length() == 5 ? time.getText().toString() : (v == tv_start ? "09:00" : "21:00")).split(":");
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker picker, int hour, int minute) {
					// Zero padding keeps the text five characters long, so reopening the picker
					// seeds it from this value.
					time.setText(String.format(Locale.CHINA, "%02d:%02d", hour, minute));
				}
			}, Integer.parseInt(hm[0]), Integer.parseInt(hm[1]), true).show();
			break;
		case R.id.tv_ok:
			// If either label is empty, no result is set and the screen stays open.
			if (tv_start.length() == 0 || tv_end.length() == 0) {
				Toast.makeText(getApplicationContext(), "请选择营业时间", Toast.LENGTH_LONG).show();
				break;
			}
			Intent intent = new Intent();
			intent.putExtra("starttime", tv_start.getText().toString());
			intent.putExtra("endtime", tv_end.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;
		// Back closes the screen without setting a result.
		case R.id.back:
			finish();
			break;
		}
	}
}
