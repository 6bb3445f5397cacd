/*
 * Builds each income-order row, reusing a recycled row when one is offered, and refills every
 * field from the order at that position. The nested product strip is torn down and rebuilt on each
 * call, with one inflated sub-row per Ware. Product pictures are requested through the shared
 * Volley queue and MyApplication's loader.
 */
package com.ixvafen.tohome.seller.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.common.ByklVolley;
import com.ixvafen.tohome.seller.model.Order;
import com.ixvafen.tohome.seller.model.Ware;
import com.ixvafen.tohome.seller.utils.TCUtils;

import java.util.ArrayList;

/**
 * Rows of CashOrderDayListActivity: an income order with its code, refund state (kept in status),
 * its products, item count (kept in distance) and total.
 */
public class CashOrderDayListAdapter extends ArrayAdapter<Order> {
	private final int resource;

	public CashOrderDayListAdapter(Context context, int resource, ArrayList<Order> objects) {
		super(context, resource, objects);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(resource, parent, false);
		// Status "1" shows 退款中 and "2" shows 已退款; any other value, including "", shows 已完成.
		Order order = getItem(position);
		((TextView) view.findViewById(R.id.orderCode)).setText("订单号：" + order.getOrderCode());
		((TextView) view.findViewById(R.id.status)).setText(
				"1".equals(order.getStatus()) ? "退款中" : "2".equals(order.getStatus()) ? "已退款" : "已完成");
		((TextView) view.findViewById(R.id.totalNum)).setText("共" + order.getDistance() + "件");
		((TextView) view.findViewById(R.id.totalCost)).setText("¥" + TCUtils.toTwoZero(order.getTotalCost()));
		LinearLayout wareList = (LinearLayout) view.findViewById(R.id.wareList);
		// A recycled row still holds the previous order's products, so they are removed first;
		// otherwise sub-rows would pile up on each bind.
		wareList.removeAllViews();
		for (Ware ware : order.getGoodslist()) {
			// Inflated with the strip as parent but not attached, so the sub-row gets LinearLayout
			// params; addView attaches it below.
			View row = LayoutInflater.from(getContext()).inflate(R.layout.layout_order_ware_img_list_item, wareList, false);
			ImageView imgPath = (ImageView) row.findViewById(R.id.imgPath);
			// As in the order detail, paths of five characters or fewer show the default picture.
			if (ware.getWarePath() != null && ware.getWarePath().length() > 5) {
				// loadBitmaps_compress passes this on to loadImage, which sizes the decode by this
				// view's width, or by the screen's before layout.
				MyApplication.getInstance().loadBitmaps_compress(imgPath, ware.getWarePath(),
						ByklVolley.getInstance(getContext()).getRequestQueue());
			} else {
				imgPath.setImageResource(R.drawable.good_default);
			}
			((TextView) row.findViewById(R.id.wareName)).setText(ware.getWareName());
			((TextView) row.findViewById(R.id.size)).setText(ware.getPaSpecification());
			((TextView) row.findViewById(R.id.price)).setText("¥" + TCUtils.toTwoZero(ware.getWarePrice()));
			((TextView) row.findViewById(R.id.count)).setText("*" + ware.getWareCount());
			wareList.addView(row);
		}
		return view;
	}
}
