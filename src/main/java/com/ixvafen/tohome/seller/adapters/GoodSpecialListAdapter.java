/*
 * Binds special-price goods rows through a ViewHolder stored as the row's tag, so each inflated
 * row has its views looked up once. Taps never change data here: each listener calls back to the
 * owning GoodsSpecialListActivity with the row's position, and the activity does the selecting,
 * editing or removing. A single isEdit flag switches every row between the check icon and the two
 * buttons.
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
import com.ixvafen.tohome.seller.ui.GoodsSpecialListActivity;
import com.ixvafen.tohome.seller.utils.TCUtils;

import java.util.ArrayList;

/**
 * Rows of the special-price list. In edit mode a row shows only its check icon (selectGood);
 * otherwise it offers 编辑 (jumpEditSpecial) and 移出 (delSpecial, this special alone).
 */
public class GoodSpecialListAdapter extends ArrayAdapter<Ware> {

    /**
     * Typed as the concrete activity so the listeners can call its methods directly.
     */
    private GoodsSpecialListActivity context;
    private int resource;
    /**
     * Starts false, so the list opens with the buttons shown and the check icons hidden.
     */
    private Boolean isEdit = false;

    public GoodSpecialListAdapter(GoodsSpecialListActivity context, int resource, ArrayList<Ware> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            // Inflated with no parent, so the root's layout_ attributes are not turned into layout
            // params here.
            view = LayoutInflater.from(getContext()).inflate(resource, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.size = (TextView) view.findViewById(R.id.size);
            viewHolder.classify = (TextView) view.findViewById(R.id.classify);
            viewHolder.stock = (TextView) view.findViewById(R.id.stock);
            viewHolder.price = (TextView) view.findViewById(R.id.price);
            // The remove button is the view with id type; its label is set to 移出 on every bind.
            viewHolder.remove = (TextView) view.findViewById(R.id.type);
            viewHolder.edit = (TextView) view.findViewById(R.id.edit);
            viewHolder.path = (ImageView) view.findViewById(R.id.path);
            // The check icon is the view with id delete.
            viewHolder.check = (ImageView) view.findViewById(R.id.delete);
            view.setTag(viewHolder);
        }
        final Ware data = getItem(position);
        viewHolder.title.setText(data.getWareName());
        viewHolder.size.setText(data.getWareSize());
        viewHolder.classify.setText("所属分类:" + data.getWareClassify());
        // The stock line also carries the regular price, while the price view below shows the
        // special price.
        viewHolder.stock.setText("库存" + data.getWareStock() + "  原价¥" + TCUtils.toTwoZero(data.getWarePrice()));
        viewHolder.price.setText("¥" + TCUtils.toTwoZero(data.getWareSpecialPrice()));
        viewHolder.remove.setText("移出");
        // Paths of five characters or fewer get the default picture instead of a network load.
        if (data.getWarePath().length() > 5) {
            MyApplication.getInstance().getgdjImage_press(ByklVolley.getInstance(MyApplication.getContext()).getRequestQueue(), data.getWarePath(), viewHolder.path);
        } else {
            viewHolder.path.setImageResource(R.drawable.good_default);
        }
        // isCheck "1" shows checked and anything else unchecked. The icon is set even while
        // hidden, so it is already right when edit mode shows it.
        viewHolder.check.setImageResource(data.getIsCheck().equals("1") ? R.drawable.checked : R.drawable.unchecked);
        viewHolder.check.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        viewHolder.edit.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        viewHolder.remove.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        // Listeners are set on every bind, since a recycled row would otherwise still report the
        // position it was first bound to.
        viewHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.selectGood(position);
            }
        });
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.jumpEditSpecial(position);
            }
        });
        viewHolder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ware id comes from the item of this bind, captured together with its
                // position.
                context.delSpecial(position, data.getWareId());
            }
        });
        return view;
    }

    /** Takes effect when the list is redrawn. */
    public void setIsEdit(Boolean misEdit) {
        isEdit = misEdit;
    }

    static class ViewHolder {
        TextView title, size, classify, stock, price, remove, edit;
        ImageView path, check;
    }
}
