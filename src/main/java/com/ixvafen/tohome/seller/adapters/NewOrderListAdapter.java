/*
 * Binds each pending Order to a row with creation time, estimated delivery, distance, buyer,
 * address, goods list, costs and a cancel countdown, plus buttons to accept, cancel or contact the
 * buyer. Rows are recycled through a ViewHolder kept in the view tag, and the shared view and
 * viewHolder fields hold the row being bound. Each button calls back into NewOrderActivity with
 * the list position and the order's identifiers, so that activity decides what accepting,
 * cancelling or contacting does.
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
import com.ixvafen.tohome.seller.ui.NewOrderActivity;
import com.ixvafen.tohome.seller.utils.TCUtils;
import com.ixvafen.tohome.seller.utils.TimeUtil;

import java.util.ArrayList;

public class NewOrderListAdapter extends ArrayAdapter<Order> {
    /**
     * Row being bound; replaced on every getView call.
     */
    private View view;
    /**
     * Holder for the row being bound, recovered from the tag when a row is recycled.
     */
    private ViewHolder viewHolder;
    /**
     * Concrete activity type so the button handlers can call its order methods.
     */
    private NewOrderActivity context;

    public NewOrderListAdapter(NewOrderActivity mcontext,
                               int resource, ArrayList<Order> objects) {
        super(mcontext, resource, objects);
        context = mcontext;

    }

    /**
     * position is final so the click handlers can report which row was tapped.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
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
            viewHolder.totalCost = (TextView) view
                    .findViewById(R.id.totalCost);
            viewHolder.cancelOrder = (TextView) view
                    .findViewById(R.id.cancelOrder);
            viewHolder.getOrder = (TextView) view.findViewById(R.id.getOrder);
            viewHolder.connectUser = (TextView) view.findViewById(R.id.connectUser);
            viewHolder.cancelWarning = (TextView) view.findViewById(R.id.cancelMarning);
            viewHolder.orderfg = (ImageView) view.findViewById(R.id.orderfg);

            view.setTag(viewHolder);
        }

        // data is final so each listener captures the order bound in this call.
        final Order data = getItem(position);
        viewHolder.createTime.setText("下单时间:" + data.getCreateTime());
        // Only status "0" sets a label; any other value leaves the status text unchanged.
        if (data.getStatus().equals("0")) {
            viewHolder.status.setText("等待处理");
        }
        // All four action views are forced visible on every bind, so a recycled row always starts
        // with them shown.
        viewHolder.connectUser.setVisibility(View.VISIBLE);
        viewHolder.getOrder.setVisibility(View.VISIBLE);
        viewHolder.cancelOrder.setVisibility(View.VISIBLE);
        viewHolder.cancelWarning.setVisibility(View.VISIBLE);

        // The estimate comes from TimeUtil.DateAfterHour given the creation time and 1.
        viewHolder.deliveryTime.setText("预计送达时间:"
                + TimeUtil.DateAfterHour(data.getCreateTime(), 1));
        // The distance string is parsed to an int and suffixed with "m", e.g. "350" shows "350m";
        // a non-numeric value throws NumberFormatException.
        viewHolder.distance.setText(Integer.valueOf(data.getDistance()) + "m");
        viewHolder.userName.setText(data.getUserName() + " "
                + data.getUserPhone());
        viewHolder.address.setText("地址：" + data.getAddress());
        viewHolder.serviceCost.setText("-¥" + TCUtils.toTwoZero(data.getServiceCost()));
        viewHolder.totalCost.setText("¥" + TCUtils.toTwoZero(data.getTotalCost()));
        // A negative remaining time shows a fixed zeroed countdown; otherwise the parsed value is
        // formatted by TimeUtil.backdate inside the label.
        if (Integer.valueOf(data.getOrderCancelTime()) < 0) {
            viewHolder.cancelWarning.setText("还剩00分00秒取消订单");
        } else {
            viewHolder.cancelWarning.setText("还剩"
                    + TimeUtil.backdate(Integer.valueOf(data
                    .getOrderCancelTime()))
                    + "取消订单");
        }
        // Clears goods rows left from a recycled row before adding one freshly inflated row per
        // ware.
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
                // Quantity is prefixed with an asterisk, e.g. count 2 shows "*2".
                count.setText("*" + data.getGoodslist().get(i).getWareCount());
                viewHolder.wareList.addView(view_warelayout);
            }
        }
        // Listeners are set on every bind so a recycled row's buttons act on the current order
        // rather than the one it showed before.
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
        viewHolder.connectUser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.AlertConnectUser(position,
                        data.getBuyIMId(), data.getUserPhone());
            }
        });
        return view;
    }

    /**
     * Caches the row's child views once per inflated row.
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
        public TextView cancelWarning;
        public ImageView orderfg;
    }
}
