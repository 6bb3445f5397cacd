/*
 * Binds each Ware to a row of a goods picker list, showing the name, specification, enterprise and
 * picture, with child views cached in a ViewHolder tag on recycled rows. The adapter attaches no
 * listeners of its own.
 */
package com.ixvafen.tohome.seller.adapters;

import android.content.Context;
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

import java.util.ArrayList;

public class SelectFromAllHouseListAdapter extends ArrayAdapter< Ware > {

    /**
     * Scratch references for the row being bound; each getView call overwrites them.
     */
    private ViewHolder viewHolder;
    private View view;

    public SelectFromAllHouseListAdapter ( Context context , int resource , ArrayList< Ware > objects ) {
        super( context, resource, objects );
    }

    @Override
    public View getView ( int position , View convertView , ViewGroup parent ) {
        // Reusing the tagged ViewHolder skips the findViewById calls for recycled rows.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from( getContext() ).inflate( R.layout.activity_select_from_allhouse_item, null );
            viewHolder = new ViewHolder();

            viewHolder.title = (TextView) view.findViewById( R.id.title );
            // The specification and enterprise texts reuse the size and address view ids of the
            // item layout.
            viewHolder.paSpecification = (TextView) view.findViewById( R.id.size );
            viewHolder.enterprise = (TextView) view.findViewById( R.id.address );
            viewHolder.path = (ImageView) view.findViewById( R.id.path );

            view.setTag( viewHolder );
        }
        Ware data = getItem( position );
        viewHolder.title.setText( data.getWareName() );
        viewHolder.paSpecification.setText(data.getPaSpecification());
        viewHolder.enterprise.setText(data.getEnterprise());
        // A path of five characters or fewer shows the default picture; a longer one is handed
        // with the ByklVolley queue to the application's loader. Both branches set an image, so no
        // stale picture survives recycling.
        if (data.getWarePath().length() > 5) {
            MyApplication.getInstance().getgdjImage_press( ByklVolley.getInstance( MyApplication.getContext() ).getRequestQueue(), data.getWarePath(), viewHolder.path );
        } else {
            viewHolder.path.setImageResource( R.drawable.good_default );
        }
        return view;
    }

    /**
     * Child views found once at inflate time and stored as the row view's tag.
     */
    public class ViewHolder {
        public TextView title;
        public TextView paSpecification;
        public TextView enterprise;
        public ImageView path;

    }
}
