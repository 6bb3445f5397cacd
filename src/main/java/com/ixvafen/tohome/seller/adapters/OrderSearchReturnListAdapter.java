/*
 * Binds refunded orders into rows of the activity_neworder_item layout for the refund-search
 * screen, showing the refund reason and amount next to the order details. getView reuses a
 * recycled row's ViewHolder from its tag, or inflates the row and caches its child views. It then
 * fills every field from the Order at that position and rebuilds the ware list. Listeners for
 * contacting the buyer and for refusing or agreeing to the refund call into the owning
 * OrderSearchReturnActivity with the row position and the order's identifiers.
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
import com.ixvafen.tohome.seller.ui.OrderSearchReturnActivity;
import com.ixvafen.tohome.seller.utils.TCUtils;
import com.ixvafen.tohome.seller.utils.TimeUtil;

import java.util.ArrayList;

/**
 * 退款完成
 */
public class OrderSearchReturnListAdapter extends ArrayAdapter<Order> {

    /**
     * Scratch fields overwritten by every getView call; they hold only the row currently being
     * bound.
     */
    private View view;
    private ViewHolder viewHolder;
    /**
     * Kept as the concrete activity type so the listeners can reach AlertConnectUser,
     * AlertRefuseRefund and agreeRefund.
     */
    private OrderSearchReturnActivity context;

    public OrderSearchReturnListAdapter(OrderSearchReturnActivity mcontext, int resource, ArrayList<Order> objects) {
        super(mcontext, resource, objects);
        context = mcontext;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row carries its ViewHolder as tag, so the lookups in the else branch run once
        // per row view.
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
            viewHolder.rl_button = (LinearLayout) view.findViewById(R.id.rl_button);
            viewHolder.totalCost = (TextView) view.findViewById(R.id.totalCost);
            // The image here is looked up by order_fg_return, not by the orderfg id that the
            // completed-order adapter uses.
            viewHolder.orderfg = (ImageView) view.findViewById(R.id.order_fg_return);


            // Without this tag the recycled branch would get null back and fail on the first field
            // access.
            view.setTag(viewHolder);
        }

        final Order data = getItem(position);

        viewHolder.createTime.setText("下单时间:" + data.getCreateTime());
        // The status text is fixed for every row in this list.
        viewHolder.status.setText("退款成功");

        // The refund block is shown, and the button row, image and all three action views are
        // hidden. This is done on every bind, so each recycled row is reset the same way.
        viewHolder.rl_refund.setVisibility(View.VISIBLE);
        viewHolder.rl_button.setVisibility(View.GONE);
        viewHolder.orderfg.setVisibility(View.GONE);
        viewHolder.refundSure.setVisibility(View.GONE);
        viewHolder.connectUser.setVisibility(View.GONE);
        viewHolder.refundReject.setVisibility(View.GONE);
        viewHolder.refundMsg.setText(data.getRefundReason());
        // The refund amount is shown exactly as getRefundAmount returns it, without the ¥ prefix
        // or the TCUtils.toTwoZero formatting used for the costs below.
        viewHolder.refundMoney.setText(data.getRefundAmount());

        viewHolder.deliveryTime.setText("预计送达时间:" + TimeUtil.DateAfterHour(data.getCreateTime(), 1));
        viewHolder.distance.setText(Integer.valueOf(data.getDistance()) + "m");
        viewHolder.userName.setText(data.getUserName() + " " + data.getUserPhone());
        viewHolder.address.setText(data.getAddress());
        // The service cost has no minus sign here, unlike in the completed-order and return-order
        // adapters.
        viewHolder.serviceCost.setText("¥" + TCUtils.toTwoZero(data.getServiceCost()));
        viewHolder.totalCost.setText("¥" + TCUtils.toTwoZero(data.getTotalCost()));

        // Drops the ware rows of the order this recycled row last showed before new ones are
        // added.
        viewHolder.wareList.removeAllViews();

        // One inflated ware row per goods entry, for example a count of 3 shows as "*3". A null
        // goods list throws NullPointerException on size().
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

        // Each bind attaches new listeners that capture this call's position and data. The contact
        // action gets the buyer IM id and phone, and the refund actions get the order id and order
        // code.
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
        public TextView refundMoney;
        public TextView refundMsg;
        public TextView refundReject;
        public TextView refundSure;
        public TextView connectUser;
        public LinearLayout rl_refund;
        public LinearLayout rl_button;
        public TextView totalCost;
        public ImageView orderfg;

    }
}
