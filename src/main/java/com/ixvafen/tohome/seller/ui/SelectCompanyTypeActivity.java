/*
 * Reuses the parent screen's list, data and adapter, and adds only single choice and a next step.
 * The parent's onCreate must run first, because the list and adapter read back here come from it.
 */
package com.ixvafen.tohome.seller.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.adapters.CompanyTypeListAdapter;

/**
 * First step of store creation (from="start"): the enterprise types of
 * IndentificationSelectCompanyTypeActivity with check marks; a row tap checks it, 下一步 opens
 * CreateStoreNameActivity with the checked type.
 */
public class SelectCompanyTypeActivity extends IndentificationSelectCompanyTypeActivity {
	private CompanyTypeListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView typelist = (ListView) findViewById(R.id.typelist);
		// The cast holds only if the parent set a CompanyTypeListAdapter on the list.
		adapter = (CompanyTypeListAdapter) typelist.getAdapter();
		adapter.setIsCheck(true);
		typelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Marks the tapped row "1" and every other row "0", so at most one row is
				// selected.
				for (int k = 0; k < data.size(); k++) {
					data.get(k).setSelected(k == i ? "1" : "0");
				}
				adapter.notifyDataSetChanged();
			}
		});
		View next = findViewById(R.id.next);
		next.setVisibility(View.VISIBLE);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Takes the first row marked "1". If none is marked, the prompt shows and nothing starts.
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getSelected().equals("1")) {
				Intent intent = new Intent(this, CreateStoreNameActivity.class);
				intent.putExtra("companyTypeId", data.get(i).getId());
				intent.putExtra("companyTypeName", data.get(i).getType());
				startActivity(intent);
				return;
			}
		}
		Toast.makeText(this, "请选择企业类型", Toast.LENGTH_LONG).show();
	}
}
