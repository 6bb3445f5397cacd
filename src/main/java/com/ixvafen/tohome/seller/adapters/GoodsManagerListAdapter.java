/*
 * Binds Ware records to rows in GoodManagerActivity. Each row shows name, size, stock, price, a
 * picture and a status label, and the status code decides which of the rl_edit, down and up views
 * the row offers. Down and up both call the activity's GoodUp with the row position, ware id, a
 * fixed code, the current status and the ware count. Edit calls jumpEditActivity with the position
 * only. The adapter never changes a Ware, so new states appear only when rows are bound again.
 */
package com.ixvafen.tohome.seller.adapters;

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
import com.ixvafen.tohome.seller.model.Ware;
import com.ixvafen.tohome.seller.ui.GoodManagerActivity;

import java.util.ArrayList;

public class GoodsManagerListAdapter extends ArrayAdapter<Ware> {

    /**
     * Both fields are reassigned on each getView call and refer only to the row being bound;
     * listeners use the local data and position.
     */
    private ViewHolder viewHolder;
    private View view;
    private GoodManagerActivity mcontext;

    public GoodsManagerListAdapter(final GoodManagerActivity context, int textViewResourceId, ArrayList<Ware> objects) {
        super(context, textViewResourceId, objects);
        mcontext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their ViewHolder in the tag, so the ten lookups below run once per
        // inflated row.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.activity_good_manager_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.size = (TextView) view.findViewById(R.id.size);
            viewHolder.stock = (TextView) view.findViewById(R.id.stock);
            viewHolder.path = (ImageView) view.findViewById(R.id.path);
            viewHolder.price = (TextView) view.findViewById(R.id.price);
            viewHolder.status = (TextView) view.findViewById(R.id.type);
            viewHolder.rl_edit = (LinearLayout) view.findViewById(R.id.rl_edit);
            viewHolder.down = (TextView) view.findViewById(R.id.down);
            viewHolder.up = (TextView) view.findViewById(R.id.up);
            viewHolder.edit = (TextView) view.findViewById(R.id.edit);
            view.setTag(viewHolder);
        }
        final Ware data = getItem(position);
        viewHolder.title.setText(data.getWareName());
        viewHolder.size.setText(data.getWareSize());
        viewHolder.stock.setText("库存" + data.getWareStock());
        viewHolder.price.setText(data.getWarePrice());
        // Paths of five characters or fewer, for example an empty one, use the default drawable.
        // Longer paths print a marker line and load through the shared Volley queue. A null path
        // would throw.
        if (data.getWarePath().length() > 5) {
            System.out.println("goodsmanager:");
            MyApplication.getInstance().getgdjImage_press(ByklVolley.getInstance(MyApplication.getContext()).getRequestQueue(), data.getWarePath(), viewHolder.path);

        } else {
            viewHolder.path.setImageResource(R.drawable.good_default);
        }
        // The status code sets the label and three visibilities. "1" and "4" show rl_edit and up;
        // "3" and "0" show rl_edit and down; "5" shows rl_edit only; "2" and "9" hide all three.
        // Example: status "0" shows rl_edit and down and hides up. Codes outside these seven leave
        // the label and visibilities as the recycled view had them.
        if (data.getWareStatus().equals("1")) {
            viewHolder.status.setText("待上架");
            viewHolder.rl_edit.setVisibility(View.VISIBLE);
            viewHolder.down.setVisibility(View.GONE);
            viewHolder.up.setVisibility(View.VISIBLE);
        } else if (data.getWareStatus().equals("2")) {
            viewHolder.status.setText("审核中");
            viewHolder.rl_edit.setVisibility(View.GONE);
            viewHolder.down.setVisibility(View.GONE);
            viewHolder.up.setVisibility(View.GONE);
        } else if (data.getWareStatus().equals("3")) {
            viewHolder.status.setText("售卖中");
            viewHolder.rl_edit.setVisibility(View.VISIBLE);
            viewHolder.down.setVisibility(View.VISIBLE);
            viewHolder.up.setVisibility(View.GONE);
        } else if (data.getWareStatus().equals("4")) {
            viewHolder.status.setText("已下架");
            viewHolder.rl_edit.setVisibility(View.VISIBLE);
            viewHolder.down.setVisibility(View.GONE);
            viewHolder.up.setVisibility(View.VISIBLE);
        } else if (data.getWareStatus().equals("5")) {
            viewHolder.status.setText("已驳回");
            viewHolder.rl_edit.setVisibility(View.VISIBLE);
            viewHolder.down.setVisibility(View.GONE);
            viewHolder.up.setVisibility(View.GONE);
        } else if (data.getWareStatus().equals("9")) {
            viewHolder.status.setText("禁用");
            viewHolder.rl_edit.setVisibility(View.GONE);
            viewHolder.down.setVisibility(View.GONE);
            viewHolder.up.setVisibility(View.GONE);
        } else if (data.getWareStatus().equals("0")) {
            viewHolder.status.setText("已售罄");
            viewHolder.rl_edit.setVisibility(View.VISIBLE);
            viewHolder.down.setVisibility(View.VISIBLE);
            viewHolder.up.setVisibility(View.GONE);
        }
        // Down and up differ only in the third argument, "2" for down and "1" for up. Both pass
        // the status and count read when the row was bound.
        viewHolder.down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcontext.GoodUp(position, data.getWareId(), "2",data.getWareStatus(),data.getWareCount());
            }
        });
        viewHolder.up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcontext.GoodUp(position, data.getWareId(), "1",data.getWareStatus(),data.getWareCount());
            }
        });
        // Unlike down and up, only the position is passed, not the ware id.
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcontext.jumpEditActivity(position);
            }
        });
        return view;
    }

    /**
     * Caches the row's child views, found once per inflated row and reused through the view tag.
     */
    public class ViewHolder {
        public TextView title;
        public TextView size;
        public TextView stock;
        public TextView status;
        public TextView edit;
        public ImageView path;
        public TextView price;
        public TextView down;
        public TextView up;
        public LinearLayout rl_edit;
    }
}
