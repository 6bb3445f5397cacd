/*
 * Store-creation step that shows the chosen company type, requires a non-empty store name, and
 * starts the next step with the type id, the type name and the trimmed name as extras.
 */
package com.ixvafen.tohome.seller.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;

/**
 * Store creation step "store name": takes companyTypeId and companyTypeName, asks for the name and
 * passes all three on to CreateStoreMessageActivity.
 */
public class CreateStoreNameActivity extends BaseFragmentActivity {
	private EditText et_storename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_store_name);
		((TextView) findViewById(R.id.tv_type)).setText("企业类型：" + getIntent().getStringExtra("companyTypeName"));
		et_storename = (EditText) findViewById(R.id.et_storename);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_next).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = et_storename.getText().toString().trim();
				// The text is trimmed first, so input of only spaces counts as empty; the toast is
				// shown and nothing is started.
				if (name.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入店铺名称", Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent(CreateStoreNameActivity.this, CreateStoreMessageActivity.class);
				// Both type extras are copied unchanged from the incoming intent; if this screen
				// was started without them, they are passed on as null.
				intent.putExtra("companyTypeId", getIntent().getStringExtra("companyTypeId"));
				intent.putExtra("companyTypeName", getIntent().getStringExtra("companyTypeName"));
				intent.putExtra("storeName", name);
				startActivity(intent);
			}
		});
	}

	/**
	 * Left empty because every view is bound in onCreate.
	 */
	@Override
	protected void findViewById() {
	}
}
