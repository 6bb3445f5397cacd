/*
 * Binds each on-sale good row using the same view ids as the special list, but with plain
 * findViewById lookups on every bind and only the regular price. Picture loading follows the same
 * five-character rule as the other goods lists.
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
import com.ixvafen.tohome.seller.ui.GoodSpecialSelectGoodsActivity;
import com.ixvafen.tohome.seller.utils.TCUtils;

import java.util.ArrayList;

/**
 * Rows of the on-sale goods offered for a special price. A row has no buttons: the list's item
 * click picks the good.
 */
public class GoodSpecialSelectGoodAdapter extends ArrayAdapter<Ware> {

    /**
     * The layout the caller supplies must contain every id looked up below.
     */
    private int resource;

    public GoodSpecialSelectGoodAdapter(GoodSpecialSelectGoodsActivity context, int resource, ArrayList<Ware> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, null);
            // The edit button is hidden once, at inflation; recycled rows keep it hidden because
            // nothing here shows it again.
            view.findViewById(R.id.edit).setVisibility(View.GONE);
        }
        // Stock is shown on its own here, without the original price that the special list adds.
        Ware data = getItem(position);
        ((TextView) view.findViewById(R.id.title)).setText(data.getWareName());
        ((TextView) view.findViewById(R.id.size)).setText(data.getWareSize());
        ((TextView) view.findViewById(R.id.classify)).setText("所属分类:" + data.getWareClassify());
        ((TextView) view.findViewById(R.id.stock)).setText("库存" + data.getWareStock());
        ((TextView) view.findViewById(R.id.price)).setText("¥" + TCUtils.toTwoZero(data.getWarePrice()));
        ImageView path = (ImageView) view.findViewById(R.id.path);
        // Paths of five characters or fewer show the default picture; longer ones go through the
        // shared Volley queue.
        if (data.getWarePath().length() > 5) {
            MyApplication.getInstance().getgdjImage_press(ByklVolley.getInstance(MyApplication.getContext()).getRequestQueue(), data.getWarePath(), path);
        } else {
            path.setImageResource(R.drawable.good_default);
        }
        return view;
    }
}
