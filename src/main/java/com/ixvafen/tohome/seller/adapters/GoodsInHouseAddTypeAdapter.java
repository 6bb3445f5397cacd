/*
 * Binds Ware records to the rows of a list owned by GoodsInHouseAddTypeActivity. Each row shows
 * name, size, stock, classify, price, a picture and a status label, plus a check icon driven by
 * the Ware's approval-number field. Tapping the icon does not change the Ware here. Instead it
 * asks the activity, through setSelectStatus, to apply the opposite value, and the icon is redrawn
 * from the Ware only when the row is bound again.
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
import com.ixvafen.tohome.seller.ui.GoodsInHouseAddTypeActivity;

import java.util.ArrayList;

public class GoodsInHouseAddTypeAdapter extends ArrayAdapter<Ware> {

    /**
     * Both fields hold only the row being bound. Each getView call reassigns them before use, and
     * the click listener captures the local data and position rather than these fields.
     */
    private ViewHolder viewHolder;
    private View view;
    private GoodsInHouseAddTypeActivity context;
    private Boolean isEdit = false;

    /**
     * The activity is kept typed so the click handler can call setSelectStatus on it
     * directly.
     */
    public GoodsInHouseAddTypeAdapter(final GoodsInHouseAddTypeActivity context, int textViewResourceId, ArrayList<Ware> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder in its tag, set below on first inflation,
        // so the findViewById lookups run only once per inflated row.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.activity_good_inhouse_addtype_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.size = (TextView) view.findViewById(R.id.size);
            viewHolder.stock = (TextView) view.findViewById(R.id.stock);
            viewHolder.path = (ImageView) view.findViewById(R.id.path);
            viewHolder.classify = (TextView) view.findViewById(R.id.classify);
            viewHolder.price = (TextView) view.findViewById(R.id.price);
            viewHolder.status = (TextView) view.findViewById(R.id.type);
            viewHolder.check = (ImageView) view.findViewById(R.id.check);
            view.setTag(viewHolder);
        }
        // Final so the anonymous click listener can capture it.
        final Ware data = getItem(position);
        viewHolder.title.setText(data.getWareName());
        viewHolder.size.setText(data.getWareSize());
        viewHolder.stock.setText("库存" + data.getWareStock());
        viewHolder.classify.setText("所属分类:" + data.getWareClassify());
        viewHolder.price.setText(data.getWarePrice());
        // A path of five characters or fewer, such as an empty string, gets the bundled default
        // picture. Longer paths are loaded through the shared Volley request queue. A null path
        // would throw here, so the Ware must return a non-null string.
        if (data.getWarePath().length() > 5) {
            MyApplication.getInstance().getgdjImage_press(ByklVolley.getInstance(MyApplication.getContext()).getRequestQueue(), data.getWarePath(), viewHolder.path);

        } else {
            viewHolder.path.setImageResource(R.drawable.good_default);
        }
        // Each of the codes 1 to 5, 9 and 0 maps to a fixed label. Any other code leaves the label
        // untouched, so it keeps whatever text the view showed before.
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

        // Only "0" and "1" are handled; any other value leaves the icon as the recycled view had
        // it.
        if (data.getApprovalNumber().equals("1")) {
            viewHolder.check.setImageResource(R.drawable.checked);
        } else if (data.getApprovalNumber().equals("0")) {
            viewHolder.check.setImageResource(R.drawable.unchecked);
        }
        // The listener is replaced on every bind so a recycled view never reports the row it
        // showed earlier. Example: a row at position 4 with approval "0" calls setSelectStatus(4,
        // "1"). A value other than "0" or "1" makes the tap do nothing.
        viewHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getApprovalNumber().equals("0")) {
                    context.setSelectStatus(position, "1");
                } else if (data.getApprovalNumber().equals("1")) {
                    context.setSelectStatus(position, "0");
                }
            }
        });
        return view;
    }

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
        public TextView classify;
        public TextView price;
    }
}
