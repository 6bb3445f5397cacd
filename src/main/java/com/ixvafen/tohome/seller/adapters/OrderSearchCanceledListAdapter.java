/*
 * Binds cancelled Order items to the same row layout used for new orders, with a fixed cancelled
 * status, the button bar and orderfg image hidden, and the goods list rebuilt for each bind. Rows
 * are recycled through a ViewHolder stored in the view tag, and the shared view and viewHolder
 * fields hold the row being bound. Accept and cancel handlers still call into
 * OrderSearchCanceledActivity with the position and order identifiers.
 */
package com.ixvafen.tohome.seller.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.model.Order;
import com.ixvafen.tohome.seller.model.Ware;
import com.ixvafen.tohome.seller.ui.OrderSearchCanceledActivity;
import com.ixvafen.tohome.seller.utils.TCUtils;
import com.ixvafen.tohome.seller.utils.TimeUtil;

import java.util.ArrayList;

/**
 * Same recycling pattern as the new-order adapter, with an extra holder slot for the button bar.
 */
public class OrderSearchCanceledListAdapter extends ArrayAdapter<Order> {
    private View view;
    private ViewHolder viewHolder;
    /**
     * Concrete activity type so the click handlers can call its receiptOrder and AlertCancelDialog
     * methods.
     */
    private OrderSearchCanceledActivity context;

    public OrderSearchCanceledListAdapter(OrderSearchCanceledActivity mcontext,
                                          int resource, ArrayList<Order> objects) {
        super(mcontext, resource, objects);
        context = mcontext;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder in the tag, so lookups only happen on first
        // inflation.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(
                    R.layout.activity_neworder_item, null);
            viewHolder = new ViewHolder();
            viewHolder.createTime = (TextView) view
                    .findViewById(R.id.createTime);
            viewHolder.status = (TextView) view.findViewById(R.id.status);
            viewHolder.deliveryTime = (TextView) view
                    .findViewById(R.id.deliveryTime);
            viewHolder.distance = (TextView) view.findViewById(R.id.distance);
            viewHolder.userName = (TextView) view.findViewById(R.id.userName);
            viewHolder.address = (TextView) view.findViewById(R.id.address);
            viewHolder.wareList = (LinearLayout) view
                    .findViewById(R.id.wareList);
            viewHolder.serviceCost = (TextView) view
                    .findViewById(R.id.serviceCost);
            viewHolder.cancelOrder = (TextView) view
                    .findViewById(R.id.cancelOrder);
            viewHolder.getOrder = (TextView) view.findViewById(R.id.getOrder);
            viewHolder.connectUser = (TextView) view.findViewById(R.id.connectUser);
            viewHolder.cancelWarning = (TextView) view.findViewById(R.id.cancelMarning);
            // This adapter alone caches the button bar, since it hides it for every row.
            viewHolder.rl_button = (LinearLayout) view.findViewById(R.id.rl_button);
            viewHolder.totalCost = (TextView) view
                    .findViewById(R.id.totalCost);
            viewHolder.orderfg = (ImageView) view.findViewById(R.id.orderfg);
            view.setTag(viewHolder);
        }

        final Order data = getItem(position);
        viewHolder.createTime.setText("下单时间:" + data.getCreateTime());

        // Every row gets the same cancelled label regardless of the order's status value.
        viewHolder.status.setText("订单已取消");

        // The button bar and orderfg image are hidden on each bind.
        viewHolder.rl_button.setVisibility(View.GONE);
        viewHolder.orderfg.setVisibility(View.GONE);

        // These four views are set visible on every bind, as in the new-order adapter.
        viewHolder.connectUser.setVisibility(View.VISIBLE);
        viewHolder.getOrder.setVisibility(View.VISIBLE);
        viewHolder.cancelOrder.setVisibility(View.VISIBLE);
        viewHolder.cancelWarning.setVisibility(View.VISIBLE);
        viewHolder.deliveryTime.setText("预计送达时间:"
                + TimeUtil.DateAfterHour(data.getCreateTime(), 1));
        // Parses the distance string to an int and appends "m", e.g. "120" shows "120m"; a
        // non-numeric value throws NumberFormatException.
        viewHolder.distance.setText(Integer.valueOf(data.getDistance()) + "m");
        viewHolder.userName.setText(data.getUserName() + " "
                + data.getUserPhone());
        // Unlike the new-order row, the address is shown without a label prefix.
        viewHolder.address.setText(data.getAddress());
        viewHolder.serviceCost.setText("-¥" + TCUtils.toTwoZero(data.getServiceCost()));
        // The cancel-time value is shown as raw text, with no parsing or countdown formatting.
        viewHolder.cancelWarning.setText(data.getOrderCancelTime());
        viewHolder.totalCost.setText("¥" + TCUtils.toTwoZero(data.getTotalCost()));
        // Removes goods rows from a recycled row before appending one freshly inflated row per
        // ware, so the list never accumulates across rebinds.
        viewHolder.wareList.removeAllViews();
        if (data.getGoodslist().size() > 0) {
            for (int i = 0; i < data.getGoodslist().size(); i++) {
                View view_warelayout = LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_order_ware_list_item, null);
                TextView name = (TextView) view_warelayout
                        .findViewById(R.id.wareName);
                TextView count = (TextView) view_warelayout
                        .findViewById(R.id.wareCount);
                name.setText(data.getGoodslist().get(i).getWareName());
                count.setText("*" + data.getGoodslist().get(i).getWareCount());
                viewHolder.wareList.addView(view_warelayout);
            }
        }
        // Handlers are reattached on every bind so they capture the current position and order.
        viewHolder.getOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.receiptOrder(position, data.getOrderId(),
                        data.getOrderCode());
            }
        });
        viewHolder.cancelOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.AlertCancelDialog(position, data.getOrderId(),
                        data.getOrderCode());
            }
        });
        return view;
    }

    /**
     * Caches child views once per inflated row, including the button bar this adapter hides.
     */
    public class ViewHolder {
        public TextView createTime;
        public TextView status;
        public TextView deliveryTime;
        public TextView distance;
        public TextView userName;
        public TextView address;
        public LinearLayout wareList;
        public TextView serviceCost;
        public TextView cancelOrder;
        public TextView getOrder;
        public TextView connectUser;
        public TextView cancelWarning;
        public LinearLayout rl_button;
        public TextView totalCost;
        public ImageView orderfg;
    }
}
