/*
 * Binds each enterprise-type row, reusing recycled views. Whether the check icon shows follows one
 * adapter-wide switch, while which icon shows follows each item's own flag, so turning the switch
 * needs no change to the data.
 */
package com.ixvafen.tohome.seller.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.model.CompanyType;

import java.util.ArrayList;

/**
 * Rows of enterprise types: the type name and, when check marks are on, checked or unchecked by
 * the type's selected flag ("1"/"0").
 */
public class CompanyTypeListAdapter extends ArrayAdapter<CompanyType> {
	private int resource;
	/**
	 * Off by default, so rows start as names only.
	 */
	private boolean isCheck = false;

	public CompanyTypeListAdapter(Context context, int resource, ArrayList<CompanyType> data) {
		super(context, resource, data);
		this.resource = resource;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
		// Redraws the visible rows at once so the icons appear or vanish without a new data set.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		CompanyType type = getItem(position);
		((TextView) convertView.findViewById(R.id.typeName)).setText(type.getType());
		ImageView check = (ImageView) convertView.findViewById(R.id.typeCheck);
		check.setVisibility(isCheck ? View.VISIBLE : View.GONE);
		// Only exactly "1" shows selected; "0", "" or any other text shows unselected.
		check.setImageResource("1".equals(type.getSelected()) ? R.drawable.selected : R.drawable.unselected);
		return convertView;
	}
}
