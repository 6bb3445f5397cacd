/*
 * Binds each Order to a row of the order search results, using the activity_neworder_item layout
 * and caching its child views in a ViewHolder tag. getView writes the order time, expected
 * delivery, distance, buyer, address and costs, and resets the view visibility left by earlier
 * binds. It picks a status label from the order and refund codes and rebuilds the goods list as
 * one inflated child per item. No click listeners are attached here, so within this adapter the
 * rows only display data.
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
import com.ixvafen.tohome.seller.ui.SearchOrderActivity;
import com.ixvafen.tohome.seller.utils.TCUtils;
import com.ixvafen.tohome.seller.utils.TimeUtil;

import java.util.ArrayList;

public class SearchOrderListAdapter extends ArrayAdapter< Order > {

    /**
     * Scratch references for the row being bound; each getView call overwrites them.
     */
    private ViewHolder viewHolder;
    private View view;
    private SearchOrderActivity context;

    public SearchOrderListAdapter(SearchOrderActivity mcontext , int resource , ArrayList<Order> objects ) {
        super( mcontext, resource, objects );
        context = mcontext;
    }

    @Override
    public View getView ( final int position , View convertView , ViewGroup parent ) {
        // A recycled row carries its ViewHolder in the tag, so the child lookups below run only
        // when a row is first inflated.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from( getContext() ).inflate( R.layout.activity_neworder_item, null );
            viewHolder = new ViewHolder();
            viewHolder.createTime = (TextView) view.findViewById( R.id.createTime );
            viewHolder.status = (TextView) view.findViewById( R.id.status );
            viewHolder.deliveryTime = (TextView) view.findViewById( R.id.deliveryTime );
            viewHolder.distance = (TextView) view.findViewById( R.id.distance );
            viewHolder.userName = (TextView) view.findViewById( R.id.userName );
            viewHolder.address = (TextView) view.findViewById( R.id.address );
            viewHolder.wareList = (LinearLayout) view.findViewById( R.id.wareList );
            viewHolder.serviceCost = (TextView) view.findViewById( R.id.serviceCost );
            viewHolder.totalCost = (TextView) view.findViewById( R.id.totalCost );
            viewHolder.cancelOrder = (TextView) view.findViewById( R.id.cancelOrder );
            viewHolder.getOrder = (TextView) view.findViewById( R.id.getOrder );
            viewHolder.connectUser = (TextView) view.findViewById( R.id.connectUser );
            viewHolder.cancelWarning = (TextView) view.findViewById( R.id.cancelMarning );
            viewHolder.rl_button = (LinearLayout) view.findViewById( R.id.rl_button );

            view.setTag( viewHolder );
        }
        final Order data = getItem( position );
        viewHolder.createTime.setText( "下单时间:" + data.getCreateTime() );
        // Only status "0" has a text here; the refund and status checks further down may overwrite
        // it, and any other code shows no status rather than the recycled row's.
        if (data.getStatus().equals( "0" )) {
            viewHolder.status.setText( "等待处理" );
        } else {
            viewHolder.status.setText( "" );
        }

        // These visibilities are set on every bind because a recycled row may carry another state:
        // the rl_button bar is hidden, and the contact, getOrder, cancel and warning views are
        // shown.
        viewHolder.rl_button.setVisibility( View.GONE );
        viewHolder.connectUser.setVisibility( View.VISIBLE );
        viewHolder.getOrder.setVisibility( View.VISIBLE );
        viewHolder.cancelOrder.setVisibility( View.VISIBLE );
        viewHolder.cancelWarning.setVisibility( View.VISIBLE );
        // The expected delivery text is TimeUtil.DateAfterHour applied to the creation time with
        // an argument of 1.
        viewHolder.deliveryTime.setText( "预计送达时间:" + TimeUtil.DateAfterHour( data.getCreateTime(), 1 ) );
        // The distance passes through Integer.valueOf and gets an m suffix, so "350" shows 350m.
        viewHolder.distance.setText( Integer.valueOf( data.getDistance() ) + "m" );

        viewHolder.userName.setText( data.getUserName() + " " + data.getUserPhone() );
        viewHolder.address.setText( "地址：" + data.getAddress() );
        // Both amounts are formatted by TCUtils.toTwoZero; the service cost is shown with a
        // leading minus sign as a deduction.
        viewHolder.serviceCost.setText( "-¥" + TCUtils.toTwoZero( data.getServiceCost() ) + "" );
        viewHolder.totalCost.setText( "¥" + TCUtils.toTwoZero( data.getTotalCost() ) + "" );
        // A refund status of "2" takes precedence over the order status: status "2" with refund
        // "2" shows 退款成功, while status "2" with refund "0" shows 已完成. Without that refund, only
        // statuses "3" and "2" replace the label set above, so status "0" keeps 等待处理.
        if (!data.getRefundStatus().equals( "2" )) {
            if (data.getStatus().equals( "3" )) {
                viewHolder.status.setText( "已取消" );
            } else if (data.getStatus().equals( "2" )) {
                viewHolder.status.setText( "已完成" );
            }
        } else if (data.getRefundStatus().equals( "2" )) {
            viewHolder.status.setText( "退款成功" );
        }


        // Clearing first is needed because a recycled row still holds the previous order's goods
        // views; without it the lists would pile up across binds.
        viewHolder.wareList.removeAllViews();
        if (data.getGoodslist().size() > 0) {
            // One layout_order_ware_list_item is inflated per goods entry, showing its name and
            // its count prefixed with *, so a count of 3 shows *3.
            for (int i = 0; i < data.getGoodslist().size(); i++) {
                View view_warelayout = LayoutInflater.from( getContext() ).inflate( R.layout.layout_order_ware_list_item, null );
                TextView name = (TextView) view_warelayout.findViewById( R.id.wareName );
                TextView count = (TextView) view_warelayout.findViewById( R.id.wareCount );
                name.setText( data.getGoodslist().get( i ).getWareName() );
                count.setText( "*" + data.getGoodslist().get( i ).getWareCount() );
                viewHolder.wareList.addView( view_warelayout );
            }
        }
        return view;
    }

    /**
     * Child views found once at inflate time and stored as the row view's tag.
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
        public LinearLayout rl_button;
    }
}
