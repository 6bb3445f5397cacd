/*
 * Binds Ware records to rows in GoodsInHouseBatchActivity for picking several goods at once. Each
 * row shows name, size, stock, a formatted price, a picture and a status label, plus a check icon.
 * The icon's state comes from the Ware's isCheck field, and its visibility follows the adapter's
 * edit flag. A tap only reports the row position to the activity through setIsCheck, and the icon
 * is redrawn from the Ware the next time the row is bound.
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
import com.ixvafen.tohome.seller.ui.GoodsInHouseBatchActivity;
import com.ixvafen.tohome.seller.utils.TCUtils;

import java.util.ArrayList;

public class GoodsInHouseBatchListAdapter extends ArrayAdapter<Ware> {

    /**
     * Both fields are reassigned on every getView call and describe only the row currently being
     * bound.
     */
    private ViewHolder viewHolder;
    private View view;
    private GoodsInHouseBatchActivity context;
    private Boolean isEdit = false;

    public GoodsInHouseBatchListAdapter(final GoodsInHouseBatchActivity context, int textViewResourceId, ArrayList<Ware> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the ViewHolder stored in a recycled row's tag, so the child lookups below run
        // only when a row is first inflated.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.activity_good_inhouse_batch_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.size = (TextView) view.findViewById(R.id.size);
            viewHolder.stock = (TextView) view.findViewById(R.id.stock);
            viewHolder.path = (ImageView) view.findViewById(R.id.path);
            viewHolder.price = (TextView) view.findViewById(R.id.price);
            viewHolder.status = (TextView) view.findViewById(R.id.type);
            viewHolder.check = (ImageView) view.findViewById(R.id.check);
            view.setTag(viewHolder);
        }
        Ware data = getItem(position);
        viewHolder.title.setText(data.getWareName());
        viewHolder.size.setText(data.getWareSize());
        viewHolder.stock.setText("库存" + data.getWareStock());
        // The raw price string goes through TCUtils.toTwoZero and then gets a yuan sign in front.
        viewHolder.price.setText("¥" + TCUtils.toTwoZero(data.getWarePrice()));
        // Registered again on each bind so the tap reports this row's position, not the position
        // of the row the recycled view last showed.
        viewHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.setIsCheck(position);
            }
        });
        // Only "1" counts as checked. "0", an empty string or any other value shows the unchecked
        // icon, and a null value would throw.
        if (data.getIsCheck().equals("1")) {
            viewHolder.check.setImageResource(R.drawable.checked);
        } else {
            viewHolder.check.setImageResource(R.drawable.unchecked);
        }

        // A path of five characters or fewer, for example an empty one, falls back to the default
        // drawable. Longer paths are fetched through the shared Volley queue.
        if (data.getWarePath().length() > 5) {
            MyApplication.getInstance().getgdjImage_press(ByklVolley.getInstance(MyApplication.getContext()).getRequestQueue(), data.getWarePath(), viewHolder.path);
        } else {
            viewHolder.path.setImageResource(R.drawable.good_default);
        }
        // Seven codes map to labels; any other code leaves the label as the recycled view had it.
        if (data.getWareStatus().equals("1")) {
            viewHolder.status.setText("待上架");
        } else if (data.getWareStatus().equals("2")) {
            viewHolder.status.setText("审核中");
        } else if (data.getWareStatus().equals("3")) {
            viewHolder.status.setText("售卖中");
        } else if (data.getWareStatus().equals("4")) {
            viewHolder.status.setText("已下架");
        } else if (data.getWareStatus().equals("5")) {
            viewHolder.status.setText("已驳回");
        } else if (data.getWareStatus().equals("9")) {
            viewHolder.status.setText("禁用");
        } else if (data.getWareStatus().equals("0")) {
            viewHolder.status.setText("已售罄");
        }
        // Visibility is set on every bind because a recycled row may have been drawn in the other
        // mode.
        if (isEdit) {
            viewHolder.check.setVisibility(View.VISIBLE);
        } else {
            viewHolder.check.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Only stores the flag. Rows already on screen change only when they are bound again, for
     * example after notifyDataSetChanged.
     */
    public void setIsEdit(Boolean misEdit) {
        isEdit = misEdit;
    }

    public class ViewHolder {
        public TextView title;
        public TextView size;
        public TextView stock;
        public TextView status;
        public ImageView path;
        public ImageView check;
        public TextView price;
    }
}
