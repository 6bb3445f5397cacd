/*
 * Fills each message row from the SystemMessage at its position, reusing a recycled row when one
 * is offered.
 */
package com.ixvafen.tohome.seller.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.model.SystemMessage;

import java.util.ArrayList;

/** Rows of SystemMessageListActivity: title, time, text, and the 未读 mark while isRead is "0". */
public class SystemMessageListAdapter extends ArrayAdapter<SystemMessage> {
	private final int resource;

	public SystemMessageListAdapter(Context context, int resource, ArrayList<SystemMessage> objects) {
		super(context, resource, objects);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated against the parent without attaching it, so the row's layout params come from
		// the list.
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(resource, parent, false);
		SystemMessage message = getItem(position);
		((TextView) view.findViewById(R.id.title)).setText(message.getTitle());
		((TextView) view.findViewById(R.id.createTime)).setText(message.getCreateTime());
		((TextView) view.findViewById(R.id.content)).setText(message.getContent());
		// Only exactly "0" shows the mark; "1", "" or any other value hides it, and a recycled row
		// is reset either way.
		view.findViewById(R.id.isRead).setVisibility("0".equals(message.getIsRead()) ? View.VISIBLE : View.GONE);
		return view;
	}
}
