/*
 * Binds each Ware in the backing list to a row of the goods search list, and reuses recycled row
 * views through a ViewHolder kept in the view tag. getView fills the name, size, stock, category,
 * price, image, status label and selection icon from the item. It then wires the selection icon
 * and the edit button back to the owning SearchGoodfromAllHouseActivity, passing the row position.
 * Selection state lives in each Ware's isCheck value rather than in the adapter, so a changed
 * selection shows only once the row is bound again.
 */
package com.ixvafen.tohome.seller.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.common.ByklVolley;
import com.ixvafen.tohome.seller.model.Ware;
import com.ixvafen.tohome.seller.ui.SearchGoodfromAllHouseActivity;

import java.util.ArrayList;

public class SearchGoodListFromAllHouseAdapter extends ArrayAdapter< Ware > {

    /**
     * Scratch references for the row currently being bound. Each getView call overwrites them, so
     * they mean something only within that call, and the click listeners capture the final locals
     * instead.
     */
    private ViewHolder viewHolder;
    private View view;
    /**
     * Typed as the concrete activity so the row listeners can call its check and
     * jumpEditGoodActivity methods.
     */
    private SearchGoodfromAllHouseActivity context;
    private Boolean isEdit = false;

    public SearchGoodListFromAllHouseAdapter ( SearchGoodfromAllHouseActivity context , int resource ,
                                                         ArrayList<Ware> objects ) {
        super( context, resource, objects );
        this.context = context;
    }

    @Override
    public View getView ( final int position , View convertView , ViewGroup parent ) {
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only once per inflated row.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from( getContext() ).inflate( R.layout.activity_searchgood_item, null );
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) view.findViewById( R.id.title );
            viewHolder.size = (TextView) view.findViewById( R.id.size );
            viewHolder.stock = (TextView) view.findViewById( R.id.stock );
            viewHolder.edit = (TextView) view.findViewById( R.id.edit );
            viewHolder.path = (ImageView) view.findViewById( R.id.path );
            viewHolder.classify = (TextView) view.findViewById( R.id.classify );
            viewHolder.price = (TextView) view.findViewById( R.id.price );
            viewHolder.status = (TextView) view.findViewById( R.id.type );
            viewHolder.delete = (ImageView) view.findViewById( R.id.delete );

            view.setTag( viewHolder );
        }
        final Ware data = getItem( position );
        viewHolder.title.setText( data.getWareName() );
        viewHolder.size.setText( data.getWareSize() );
        viewHolder.stock.setText( "库存" + data.getWareStock() );
        // An empty category string is shown as the "all" category: "" gives 所属分类:全部, while "Fruit"
        // gives 所属分类:Fruit.
        if (data.getWareClassify().equals( "" )) {
            viewHolder.classify.setText( "所属分类:全部" );
        } else {
            viewHolder.classify.setText( "所属分类:" + data.getWareClassify() );
        }
        viewHolder.price.setText( data.getWarePrice() );

        // A path of five characters or fewer, including an empty one, falls back to the bundled
        // default picture. A longer path goes to the application's image loader together with the
        // ByklVolley request queue. Setting an image in both branches keeps a recycled row from
        // showing the previous item's picture.
        if (data.getWarePath().length() > 5) {
            MyApplication.getInstance().getgdjImage_press( ByklVolley.getInstance( MyApplication.getContext() ).getRequestQueue(), data.getWarePath(), viewHolder.path );
        } else {
            viewHolder.path.setImageResource( R.drawable.good_default );
        }
        // Status codes 1 to 5, 9 and 0 each map to a fixed label; a code outside that set leaves
        // whatever label the reused row last held.
        if (data.getWareStatus().equals( "1" )) {
            viewHolder.status.setText( "待上架" );
        } else if (data.getWareStatus().equals( "2" )) {
            viewHolder.status.setText( "审核中" );
        } else if (data.getWareStatus().equals( "3" )) {
            viewHolder.status.setText( "售卖中" );
        } else if (data.getWareStatus().equals( "4" )) {
            viewHolder.status.setText( "已下架" );
        } else if (data.getWareStatus().equals( "5" )) {
            viewHolder.status.setText( "已驳回" );
        } else if (data.getWareStatus().equals( "9" )) {
            viewHolder.status.setText( "禁用" );
        } else if (data.getWareStatus().equals( "0" )) {
            viewHolder.status.setText( "已售罄" );
        }
        // Only the string "1" counts as checked; any other isCheck value shows the unselected
        // icon.
        if (data.getIsCheck().equals( "1" )) {
            viewHolder.delete.setImageResource( R.drawable.selected );
        } else {
            viewHolder.delete.setImageResource( R.drawable.unselected );
        }

        // Listeners are replaced on every bind, so a recycled row reports its current position and
        // ware id rather than those of the item it first showed.
        viewHolder.delete.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                context.check( position );
            }
        } );
        viewHolder.edit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                context.jumpEditGoodActivity( position , data.getWareId() );
            }
        } );
        return view;
    }

    public void setIsEdit ( Boolean misEdit ) {
        isEdit = misEdit;
    }

    /**
     * Child views found once at inflate time and stored as the row view's tag.
     */
    public class ViewHolder {
        public ImageView delete;
        public TextView title;
        public TextView size;
        public TextView stock;
        public TextView edit;
        public ImageView path;
        public TextView classify;
        public TextView price;
        public TextView status;
    }
}
