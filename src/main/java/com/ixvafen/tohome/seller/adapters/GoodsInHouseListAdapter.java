/*
 * Binds Ware records to rows in GoodsInHouseActivity, each showing name, size, stock, classify,
 * price, a picture and a status label. The status code also decides whether the row's edit button
 * appears. The adapter's edit flag decides whether its delete icon appears. Both buttons hand the
 * row position and ware id to the activity, through DeleteGood and jumpEditGoodActivity; the
 * adapter itself never removes or edits a Ware.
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
import com.ixvafen.tohome.seller.ui.GoodsInHouseActivity;

import java.util.ArrayList;

public class GoodsInHouseListAdapter extends ArrayAdapter<Ware> {

    /**
     * Both fields are reassigned at the start of every getView call and hold only the row being
     * bound. The listeners capture the local data and position instead of these fields.
     */
    private ViewHolder viewHolder;
    private View view;
    private GoodsInHouseActivity context;
    private Boolean isEdit = false;

    public GoodsInHouseListAdapter(final GoodsInHouseActivity context, int textViewResourceId, ArrayList<Ware> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row brings its ViewHolder in the tag, so findViewById runs only for newly
        // inflated rows.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.activity_good_inhouse_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.size = (TextView) view.findViewById(R.id.size);
            viewHolder.stock = (TextView) view.findViewById(R.id.stock);
            viewHolder.edit = (TextView) view.findViewById(R.id.edit);
            viewHolder.path = (ImageView) view.findViewById(R.id.path);
            viewHolder.classify = (TextView) view.findViewById(R.id.classify);
            viewHolder.price = (TextView) view.findViewById(R.id.price);
            viewHolder.status = (TextView) view.findViewById(R.id.type);
            viewHolder.delete = (ImageView) view.findViewById(R.id.delete);
            view.setTag(viewHolder);
        }
        final Ware data = getItem(position);
        viewHolder.title.setText(data.getWareName());
        viewHolder.size.setText(data.getWareSize());
        viewHolder.stock.setText("库存" + data.getWareStock());
        viewHolder.classify.setText("所属分类:" + data.getWareClassify());
        viewHolder.price.setText(data.getWarePrice());
        // Five characters or fewer, such as an empty path, shows the default picture. A longer
        // path is printed to standard output and then loaded through the shared Volley queue. A
        // null path would throw.
        if (data.getWarePath().length() > 5) {
            System.out.println("bug944:" + data.getWarePath());
            MyApplication.getInstance().getgdjImage_press(ByklVolley.getInstance(MyApplication.getContext()).getRequestQueue(), data.getWarePath(), viewHolder.path);

        } else {
            viewHolder.path.setImageResource(R.drawable.good_default);
        }
        // Edit is hidden for codes "2" and "9" and shown for "1", "3", "4", "5" and "0". Example:
        // a Ware with status "4" gets its label and a visible edit button. A code outside these
        // seven changes neither the label nor the button's visibility.
        if (data.getWareStatus().equals("1")) {
            viewHolder.status.setText("待上架");
            viewHolder.edit.setVisibility(View.VISIBLE);
        } else if (data.getWareStatus().equals("2")) {
            viewHolder.status.setText("审核中");
            viewHolder.edit.setVisibility(View.GONE);
        } else if (data.getWareStatus().equals("3")) {
            viewHolder.status.setText("售卖中");
            viewHolder.edit.setVisibility(View.VISIBLE);
        } else if (data.getWareStatus().equals("4")) {
            viewHolder.status.setText("已下架");
            viewHolder.edit.setVisibility(View.VISIBLE);
        } else if (data.getWareStatus().equals("5")) {
            viewHolder.status.setText("已驳回");
            viewHolder.edit.setVisibility(View.VISIBLE);
        } else if (data.getWareStatus().equals("9")) {
            viewHolder.status.setText("禁用");
            viewHolder.edit.setVisibility(View.GONE);
        } else if (data.getWareStatus().equals("0")) {
            viewHolder.status.setText("已售罄");
            viewHolder.edit.setVisibility(View.VISIBLE);
        }
        // Both listeners are set again on every bind so a recycled view never deletes or opens the
        // Ware it showed before.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.DeleteGood(position, data.getWareId());
            }
        });
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.jumpEditGoodActivity(position, data.getWareId());
            }
        });
        // Set on every bind so recycled rows match the current mode. Calling setIsEdit alone does
        // not redraw rows already on screen.
        if (isEdit) {
            viewHolder.delete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.delete.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Takes effect for each row at its next getView call.
     */
    public void setIsEdit(Boolean misEdit) {
        isEdit = misEdit;
    }

    public class ViewHolder {
        public TextView title;
        public TextView size;
        public TextView stock;
        public TextView status;
        public TextView edit;
        public ImageView path;
        public ImageView delete;
        public TextView classify;
        public TextView price;
    }
}
