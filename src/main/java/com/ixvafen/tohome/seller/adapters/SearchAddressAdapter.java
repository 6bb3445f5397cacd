/*
 * Lists address search results, each held as a string map, as rows with a name line and a detail
 * line built from three map entries.
 */
package com.ixvafen.tohome.seller.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvafen.tohome.seller.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * These lint checks are suppressed because getView inflates with a null parent and builds a new
 * row on every call, ignoring convertView.
 */
@SuppressLint({ "InflateParams", "ViewHolder" })
public class SearchAddressAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Map<String, String>> address;

	public SearchAddressAdapter(Context context,ArrayList<Map<String, String>> address) {
		this.context = context;
		this.address = address;
	}

	@Override
	public int getCount() {
		return address.size();
	}

	@Override
	public Object getItem(int position) {
		return address.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so no view state carries over between binds.
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_searchaddress_list_item, null);
		TextView addressName = (TextView) view.findViewById(R.id.addressName);
		TextView addressDetail = (TextView) view
				.findViewById(R.id.addressDetail);
		Map<String, String> addressData = address.get(position);
		addressName.setText(addressData.get("name"));
		// The three parts are joined with no separator, so "A", "B" and "C" give "ABC"; a key
		// missing from the map adds the text "null".
		addressDetail.setText(addressData.get("cityname")
				+ addressData.get("adname") + addressData.get("address"));
		return view;
	}

	// Holds a row position passed at construction; the no-argument constructor leaves it at 0.
	class AddressClickEvent implements View.OnClickListener {
		private int position;

		public AddressClickEvent() {
		}

		public AddressClickEvent(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}

	}
}
