/*
 * Edits one store text field and saves it through StoreFieldSaver. The protected fields name the
 * extra to read, the request field, the title, the empty-field message and the input type. A
 * subclass replaces them in its instance initializer, as UpdateStoreNoticeActivity does.
 */
package com.ixvafen.tohome.seller.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;

/**
 * 客服电话: the store's customer phone (extra "phone"), saved as customerTel. The notice editor
 * is the same screen with other names (UpdateStoreNoticeActivity).
 */
public class UpdateStorePhoneActivity extends BaseFragmentActivity {
	/**
	 * Subclass initializers run after these field initializers and before onCreate, so the
	 * replaced values are in place when findViewById reads them.
	 */
	protected String extra = "phone", field = "customerTel", titleText = "客服电话", emptyText = "请输入客服电话";
	protected int inputType = InputType.TYPE_CLASS_PHONE;
	private EditText edittext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_store_text);
		findViewById();
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.title)).setText(titleText);
		edittext = (EditText) findViewById(R.id.edittext);
		// The input type is applied before the text from the extra is filled in; a missing extra
		// leaves the field empty.
		edittext.setInputType(inputType);
		edittext.setText(getIntent().getStringExtra(extra));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = edittext.getText().toString().trim();
				// The trimmed text is what gets saved; a field with only spaces shows emptyText
				// instead.
				if (text.equals("")) {
					Toast.makeText(getApplicationContext(), emptyText, Toast.LENGTH_LONG).show();
				} else {
					StoreFieldSaver.save(UpdateStorePhoneActivity.this, field, text);
				}
			}
		});
	}
}
