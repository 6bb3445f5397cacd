/*
 * Binds completed orders into rows of the activity_neworder_item layout for the order-search
 * screen. getView either reuses a recycled row and reads its ViewHolder back from the tag, or
 * inflates a new row and caches the looked-up child views. It then fills every field from the
 * Order at that position and rebuilds the ware list. Clicks on the getOrder and cancelOrder views
 * call back into the owning OrderSearchFinishedActivity with the row position, order id and order
 * code.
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
import com.ixvafen.tohome.seller.ui.OrderSearchFinishedActivity;
import com.ixvafen.tohome.seller.utils.TCUtils;
import com.ixvafen.tohome.seller.utils.TimeUtil;

import java.util.ArrayList;

/**
 * 交易完成
 */
public class OrderSearchFinishedListAdapter extends ArrayAdapter<Order> {

    /**
     * Scratch fields overwritten by every getView call; they refer to the row being bound only for
     * the length of that call.
     */
    private View view;
    private ViewHolder viewHolder;
    /**
     * Kept as the concrete activity type so the click listeners can call its receiptOrder and
     * AlertCancelDialog methods; inflation uses ArrayAdapter's own getContext instead.
     */
    private OrderSearchFinishedActivity context;

    public OrderSearchFinishedListAdapter(OrderSearchFinishedActivity mcontext, int resource, ArrayList<Order> objects) {
        super(mcontext, resource, objects);
        context = mcontext;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row already carries the ViewHolder it was given when first inflated, so the
        // findViewById lookups below run once per row view, not once per bind.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.activity_neworder_item, null);
            viewHolder = new ViewHolder();

            viewHolder.createTime = (TextView) view.findViewById(R.id.createTime);
            viewHolder.status = (TextView) view.findViewById(R.id.status);
            viewHolder.deliveryTime = (TextView) view.findViewById(R.id.deliveryTime);
            viewHolder.distance = (TextView) view.findViewById(R.id.distance);
            viewHolder.userName = (TextView) view.findViewById(R.id.userName);
            viewHolder.address = (TextView) view.findViewById(R.id.address);
            viewHolder.wareList = (LinearLayout) view.findViewById(R.id.wareList);
            viewHolder.serviceCost = (TextView) view.findViewById(R.id.serviceCost);
            viewHolder.totalCost = (TextView) view.findViewById(R.id.totalCost);
            viewHolder.cancelOrder = (TextView) view.findViewById(R.id.cancelOrder);
            viewHolder.getOrder = (TextView) view.findViewById(R.id.getOrder);
            viewHolder.connectUser = (TextView) view.findViewById(R.id.connectUser);
            viewHolder.cancelWarning = (TextView) view.findViewById(R.id.cancelMarning);

            viewHolder.rl_button = (LinearLayout) view.findViewById(R.id.rl_button);
            viewHolder.orderfg = (ImageView) view.findViewById(R.id.orderfg);

            // Stores the holder so the recycled branch above can read it back; without it getTag
            // would return null and the first field access on a reused row would throw.
            view.setTag(viewHolder);
        }

        final Order data = getItem(position);

        viewHolder.createTime.setText("下单时间:" + data.getCreateTime());
        // The status text is fixed for every row in this list, whatever the order's own fields
        // hold.
        viewHolder.status.setText("客户已收货");

        // Visibility is set on every bind, not only at inflation, so a recycled row always ends up
        // in the same state: the button row and the orderfg image are hidden, the four action and
        // warning views are shown.
        viewHolder.rl_button.setVisibility(View.GONE);
        viewHolder.orderfg.setVisibility(View.GONE);
        viewHolder.connectUser.setVisibility(View.VISIBLE);
        viewHolder.getOrder.setVisibility(View.VISIBLE);
        viewHolder.cancelOrder.setVisibility(View.VISIBLE);
        viewHolder.cancelWarning.setVisibility(View.VISIBLE);

        // Passes the raw creation time and 1 to TimeUtil.DateAfterHour and prefixes the label to
        // the result; the creation time itself is shown unchanged on the line above.
        viewHolder.deliveryTime.setText("预计送达时间:" + TimeUtil.DateAfterHour(data.getCreateTime(), 1));
        viewHolder.distance.setText(Integer.valueOf(data.getDistance()) + "m");
        viewHolder.userName.setText(data.getUserName() + " " + data.getUserPhone());
        viewHolder.address.setText(data.getAddress());
        // Both amounts go through TCUtils.toTwoZero; the service cost is shown with a leading
        // minus sign and the total without one.
        viewHolder.serviceCost.setText("-¥" + TCUtils.toTwoZero(data.getServiceCost()));
        viewHolder.cancelWarning.setText(data.getOrderCancelTime());
        viewHolder.totalCost.setText("¥" + TCUtils.toTwoZero(data.getTotalCost()));

        // Clears the ware rows left from the order this recycled row showed before; without it
        // each rebind would append to the old list.
        viewHolder.wareList.removeAllViews();

        // One ware row is inflated per goods entry, so two entries with counts 2 and 1 give rows
        // ending in "*2" and "*1". A null goods list throws NullPointerException on size().
        if (data.getGoodslist().size() > 0) {
            for (int i = 0; i < data.getGoodslist().size(); i++) {
                View view_warelayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_order_ware_list_item, null);
                TextView name = (TextView) view_warelayout.findViewById(R.id.wareName);
                TextView count = (TextView) view_warelayout.findViewById(R.id.wareCount);
                name.setText(data.getGoodslist().get(i).getWareName());
                count.setText("*" + data.getGoodslist().get(i).getWareCount());
                viewHolder.wareList.addView(view_warelayout);
            }
        }

        // Listeners are replaced on every bind and capture this call's final position and data, so
        // a recycled row never calls back with the order it showed earlier.
        viewHolder.getOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                context.receiptOrder(position, data.getOrderId(), data.getOrderCode());
            }
        });
        viewHolder.cancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                context.AlertCancelDialog(position, data.getOrderId(), data.getOrderCode());
            }
        });

        return view;
    }

    /**
     * Holds the row's child views, looked up once at inflation and kept as the row's tag.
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
        public TextView totalCost;
        public TextView cancelOrder;
        public TextView getOrder;
        public TextView connectUser;
        public LinearLayout rl_button;
        public ImageView orderfg;
        public TextView cancelWarning;
    }
}
