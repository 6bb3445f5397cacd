/*
 * Binds pending refund or return requests into rows of the activity_neworder_item layout. Each row
 * shows the refund reason, a formatted refund amount and views for contacting the buyer, refusing
 * the refund or agreeing to it. getView reuses a recycled row's ViewHolder from its tag, or
 * inflates the row and caches its child views. It then writes every field from the Order at that
 * position and rebuilds the ware list. Clicks hand the row position and the order's identifiers to
 * ReturnOrderActivity; the adapter itself changes no order data.
 */
package com.ixvafen.tohome.seller.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.model.Order;
import com.ixvafen.tohome.seller.ui.ReturnOrderActivity;
import com.ixvafen.tohome.seller.utils.TCUtils;
import com.ixvafen.tohome.seller.utils.TimeUtil;

import java.util.ArrayList;

/**
 * 退款/退货
 */
public class ReturnOrderListAdapter extends ArrayAdapter<Order> {

    /**
     * Scratch fields overwritten by each getView call; they hold only the row currently being
     * bound.
     */
    private View view;
    private ViewHolder viewHolder;
    /**
     * Kept as the concrete activity type so the listeners can call its refund and contact methods.
     */
    private ReturnOrderActivity context;

    public ReturnOrderListAdapter(ReturnOrderActivity mcontext, int resource, ArrayList<Order> objects) {
        super(mcontext, resource, objects);
        context = mcontext;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row brings its ViewHolder as tag, so the findViewById lookups run once per
        // row view.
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

            viewHolder.refundReject = (TextView) view.findViewById(R.id.returnRefuse);
            viewHolder.refundSure = (TextView) view.findViewById(R.id.returnSure);
            viewHolder.connectUser = (TextView) view.findViewById(R.id.connectUser);

            viewHolder.refundMoney = (TextView) view.findViewById(R.id.refundMoney);
            viewHolder.refundMsg = (TextView) view.findViewById(R.id.refundMsg);
            viewHolder.rl_refund = (LinearLayout) view.findViewById(R.id.rl_refund);
            // No button row or image is looked up here, so this adapter leaves those parts of the
            // layout as the inflated XML defines them.
            viewHolder.totalCost = (TextView) view.findViewById(R.id.totalCost);

            // Lets the recycled branch above read the holder back; without it getTag would return
            // null.
            view.setTag(viewHolder);
        }

        final Order data = getItem(position);

        viewHolder.createTime.setText("下单时间:" + data.getCreateTime());
        // Only refund status "1" has a status text; any other status clears the recycled row's.
        // Throws NullPointerException if the status is null.
        if (data.getRefundStatus().equals("1")) {
            viewHolder.status.setText("24小时内处理");
        } else {
            viewHolder.status.setText("");
        }

        // All four refund views are shown on every bind, so each row in this list offers the
        // contact, refuse and agree actions.
        viewHolder.rl_refund.setVisibility(View.VISIBLE);
        viewHolder.refundSure.setVisibility(View.VISIBLE);
        viewHolder.connectUser.setVisibility(View.VISIBLE);
        viewHolder.refundReject.setVisibility(View.VISIBLE);
        viewHolder.refundMsg.setText(data.getRefundReason());
        // Unlike in the refund-search adapter, the amount here goes through TCUtils.toTwoZero and
        // gets a ¥ prefix.
        viewHolder.refundMoney.setText("¥" + TCUtils.toTwoZero(data.getRefundAmount()));

        viewHolder.deliveryTime.setText("预计送达时间:" + TimeUtil.DateAfterHour(data.getCreateTime(), 1));
        viewHolder.distance.setText(Integer.valueOf(data.getDistance()) + "m");
        viewHolder.userName.setText(data.getUserName() + " " + data.getUserPhone());
        viewHolder.address.setText(data.getAddress());
        // The service cost is shown with a leading minus sign, and the total below it without one.
        viewHolder.serviceCost.setText("-¥" + TCUtils.toTwoZero(data.getServiceCost()));
        viewHolder.totalCost.setText("¥" + TCUtils.toTwoZero(data.getTotalCost()));

        // Clears the ware rows of the previous order bound to this recycled row; without it rows
        // would pile up on each rebind.
        viewHolder.wareList.removeAllViews();

        // One inflated ware row per goods entry, so entries with counts 1 and 4 show "*1" and
        // "*4". A null goods list throws NullPointerException on size().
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

        // New listeners on each bind capture this call's position and data, so a recycled row
        // never acts on the order it showed earlier.
        viewHolder.connectUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.AlertConnectUser(position, data.getBuyIMId(), data.getUserPhone());
            }
        });
        viewHolder.refundReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.AlertRefuseRefund(position, data.getOrderId(), data.getOrderCode());
            }
        });
        // Agreeing goes straight to agreeRefund, while refusing goes through AlertRefuseRefund;
        // both receive the same position, order id and order code.
        viewHolder.refundSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.agreeRefund(position, data.getOrderId(), data.getOrderCode());
            }
        });
        return view;
    }

    /**
     * Holds the row's child views, looked up once at inflation and stored as the row's tag.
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
        public TextView refundMoney;
        public TextView refundMsg;
        public TextView refundReject;
        public TextView refundSure;
        public TextView connectUser;
        public LinearLayout rl_refund;
    }
}
