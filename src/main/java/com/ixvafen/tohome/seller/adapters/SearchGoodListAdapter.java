/*
 * Binds wares from the goods search into rows of the activity_good_inhouse_item layout, showing
 * name, size, stock, category, price, image and a status label. getView reuses a recycled row's
 * ViewHolder or inflates the row and caches its child views, then fills them from the Ware at that
 * position. The isEdit flag, set through setIsEdit, decides on each bind whether the delete icon
 * shows. A tap on edit hands the position and ware id to SearchGoodActivity.jumpEditGoodActivity.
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
import com.ixvafen.tohome.seller.ui.SearchGoodActivity;

import java.util.ArrayList;

public class SearchGoodListAdapter extends ArrayAdapter<Ware> {

    /**
     * Scratch fields overwritten by each getView call; they hold only the row currently being
     * bound.
     */
    private View view;
    private ViewHolder viewHolder;
    /**
     * Read only in getView, so a change made through setIsEdit shows on rows only once they are
     * rebound.
     */
    private Boolean isEdit = false;// 是否是编辑状态
    private SearchGoodActivity context;

    public SearchGoodListAdapter(SearchGoodActivity context,
                                 int resource, ArrayList<Ware> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        // A recycled row carries its ViewHolder as tag, so the lookups in the else branch run once
        // per row view.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(
                    R.layout.activity_good_inhouse_item, null);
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
        // Paths of five characters or fewer, including an empty one, get the bundled default
        // image; longer ones are loaded through MyApplication using the shared ByklVolley request
        // queue. A null path throws NullPointerException.
        if (data.getWarePath().length() > 5) {
            MyApplication.getInstance().getgdjImage_press(ByklVolley.getInstance(MyApplication.getContext()).getRequestQueue(), data.getWarePath(), viewHolder.path);
        } else {
            viewHolder.path.setImageResource(R.drawable.good_default);
        }
        // 状态 1待上架 2审核中 3售卖中 4已下架 5已驳回 9禁用 0已售罄
        if (data.getWareStatus().equals("1")) {
            // Edit is hidden only for statuses 2 and 9. A status outside the listed values changes
            // neither the text nor the edit visibility, so a recycled row keeps what it showed
            // before. A null status throws NullPointerException.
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

        // Set on every bind from the adapter-wide flag, so all rows agree once they have been
        // rebound.
        if (isEdit) {
            viewHolder.delete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.delete.setVisibility(View.GONE);
        }

        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Captures this call's position and data, so a recycled row opens the editor for the ware
        // it now shows.
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                context.jumpEditGoodActivity(position, data.getWareId());
            }
        });

        return view;
    }

    /**
     * Only stores the flag; the delete icons change only when rows are rebound, for example after
     * notifyDataSetChanged.
     */
    public void setIsEdit(Boolean misEdit) {

        isEdit = misEdit;
    }

    /**
     * Holds the row's child views, looked up once at inflation and stored as the row's tag.
     */
    public class ViewHolder {

        public TextView title;
        public TextView size;
        public TextView stock;
        public TextView classify;
        public TextView price;
        public TextView edit;
        public TextView status;
        public ImageView path;
        public ImageView delete;
    }
}
