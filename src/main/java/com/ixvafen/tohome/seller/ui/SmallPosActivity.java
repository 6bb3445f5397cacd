package com.ixvafen.tohome.seller.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.widgets.PosPopDialog;

/**
 * Receipt printer (小票机): shows the bound printer's id and binds a new one through PosPopDialog.
 * The printer is a device; its id is kept in the app's preferences.
 */
public class SmallPosActivity extends BaseFragmentActivity {
	private TextView uuid;
	PosPopDialog posPopDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_small_pos);
		findViewById();
	}

	@Override
	protected void findViewById() {
		uuid = (TextView) findViewById(R.id.uuid);
		// An empty value means no printer is bound. The label then keeps its layout text.
		String posId = prefs().getString("posId", "");
		if (!posId.equals("")) {
			uuid.setText(posId);
		}
		((ImageView) findViewById(R.id.back)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.bind).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPos();
			}
		});
	}

	/**
	 * The posId lives in the private preference file "seller", which this screen reads and writes.
	 */
	private SharedPreferences prefs() {
		return getSharedPreferences("seller", Context.MODE_PRIVATE);
	}

	/** The id popup: an empty id is refused with a toast and the popup stays open. */
	private void showPos() {
		posPopDialog = new PosPopDialog(this, new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btn_sure:
						// The trimmed id is stored, so whitespace alone counts as empty.
						String id = posPopDialog.uuid.getText().toString().trim();
						if (id.equals("")) {
							Toast.makeText(SmallPosActivity.this, "请输入小票机编号", Toast.LENGTH_LONG).show();
						} else {
							// apply() writes in the background. The label is updated at once and
							// does not wait for it.
							prefs().edit().putString("posId", id).apply();
							uuid.setText(id);
							posPopDialog.dismiss();
						}
						break;
					case R.id.btn_cancel:
						posPopDialog.dismiss();
						break;
					default:
						break;
				}
			}
		});
		posPopDialog.showAtLocation(uuid, Gravity.CENTER, 0, 0);
	}
}
