/*
 * Binds each Order to a row in SendOrderActivity's list, using the shared activity_neworder_item
 * layout with child views cached in a ViewHolder tag. getView fills the time, distance, buyer,
 * address, costs and ordered goods. It then wires three buttons back to the activity, for
 * contacting the buyer, confirming the order and reporting an error, each passing the row position
 * and the order's identifiers. The adapter keeps no order state itself, and acting on those calls
 * is left to the activity.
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
import com.ixvafen.tohome.seller.ui.SendOrderActivity;
import com.ixvafen.tohome.seller.utils.TCUtils;
import com.ixvafen.tohome.seller.utils.TimeUtil;

import java.util.ArrayList;

public class SendOrderListAdapter extends ArrayAdapter< Order > {

    /**
     * Scratch references for the row being bound; each getView call overwrites them, so listeners
     * rely on the final locals instead.
     */
    private ViewHolder viewHolder;
    private View view;
    /**
     * Kept as the concrete activity type so the listeners can call AlertConnectUser, orderConfirm
     * and AlertErrorDialog.
     */
    private SendOrderActivity context;

    public SendOrderListAdapter(SendOrderActivity mcontext , int resource , ArrayList<Order> objects ) {
        super( mcontext, resource, objects );
        context = mcontext;
    }

    @Override
    public View getView ( final int position , View convertView , ViewGroup parent ) {
        // A recycled row carries its ViewHolder in the tag, so the lookups below run only on first
        // inflation.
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
            viewHolder.sendError = (TextView) view.findViewById( R.id.sendError );
            viewHolder.totalCost = (TextView) view.findViewById( R.id.totalCost );
            viewHolder.sendSure = (TextView) view.findViewById( R.id.sendSure );
            viewHolder.connectUser = (TextView) view.findViewById( R.id.connectUser );
            view.setTag( viewHolder );
        }
        final Order data = getItem( position );
        viewHolder.createTime.setText( "下单时间:" + data.getCreateTime() );
        // Only status "1" sets a label here; for any other code the status view keeps the text it
        // had before this bind.
        if (data.getStatus().equals( "1" )) {
            viewHolder.status.setText( "配送中" );
        }

        // The three action views are forced visible on every bind, so a recycled row shows them
        // whatever its earlier state.
        viewHolder.sendSure.setVisibility( View.VISIBLE );
        viewHolder.sendError.setVisibility( View.VISIBLE );
        viewHolder.connectUser.setVisibility( View.VISIBLE );
        // The expected delivery is TimeUtil.DateAfterHour applied to the creation time with an
        // argument of 1; the distance is parsed by Integer.valueOf and suffixed with m.
        viewHolder.deliveryTime.setText( "预计送达时间:" + TimeUtil.DateAfterHour( data.getCreateTime(), 1 ) );
        viewHolder.distance.setText( Integer.valueOf( data.getDistance() ) + "m" );
        viewHolder.userName.setText( data.getUserName() + " " + data.getUserPhone() );
        // The address is shown without the prefix that SearchOrderListAdapter adds.
        viewHolder.address.setText( data.getAddress() );
        viewHolder.totalCost.setText( "¥" + TCUtils.toTwoZero( data.getTotalCost() ) + "" );
        viewHolder.serviceCost.setText( "-¥" + TCUtils.toTwoZero( data.getServiceCost() ) + "" );

        // The goods container is cleared first because a recycled row still holds the previous
        // order's entries; each goods item then adds one child showing its name and *count.
        viewHolder.wareList.removeAllViews();
        if (data.getGoodslist().size() > 0) {
            for (int i = 0; i < data.getGoodslist().size(); i++) {
                View view_warelayout = LayoutInflater.from( getContext() ).inflate( R.layout.layout_order_ware_list_item, null );
                TextView name = (TextView) view_warelayout.findViewById( R.id.wareName );
                TextView count = (TextView) view_warelayout.findViewById( R.id.wareCount );
                name.setText( data.getGoodslist().get( i ).getWareName() );
                count.setText( "*" + data.getGoodslist().get( i ).getWareCount() );
                viewHolder.wareList.addView( view_warelayout );
            }
        }
        // Each listener captures this bind's final position and Order and replaces any listener
        // left from the row's previous use, so a click always acts on the order now shown.
        viewHolder.connectUser.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                context.AlertConnectUser( position , data.getBuyIMId() , data.getUserPhone() );
            }
        } );
        viewHolder.sendSure.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                // Confirmation and error reporting both pass the order id and the order code along
                // with the position; contacting the buyer passes the IM id and phone instead.
                context.orderConfirm( position, data.getOrderId(), data.getOrderCode());
            }
        } );
        viewHolder.sendError.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                context.AlertErrorDialog( position, data.getOrderId(), data.getOrderCode());
            }
        } );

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
        public TextView sendError;
        public TextView sendSure;
        public TextView connectUser;
    }
}
