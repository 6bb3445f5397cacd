package com.ixvafen.tohome.seller.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvafen.tohome.seller.ui.GoodsInHouseBatchActivity;

import java.util.ArrayList;

/**
 * Shows the current category; a tap drops down the list of categories, and picking one makes it
 * the screen's category and reloads its goods.
 */
public class XCDropDownListView extends LinearLayout {
    private TextView current;
    private ArrayList<String> names = new ArrayList<String>();
    private ArrayList<String> ids = new ArrayList<String>();
    private GoodsInHouseBatchActivity owner;
    private PopupWindow popupWindow;

    public XCDropDownListView(Context context) {
        super(context);
        init();
    }

    public XCDropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XCDropDownListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        current = new TextView(getContext());
        current.setTextColor(Color.BLACK);
        addView(current, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView arrow = new TextView(getContext());
        arrow.setText("▼");
        addView(arrow);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showList();
                }
            }
        });
    }

    public void setItemsData(ArrayList<String> names, ArrayList<String> ids, GoodsInHouseBatchActivity owner) {
        this.names = names;
        this.ids = ids;
        this.owner = owner;
        current.setText(names.isEmpty() ? "" : names.get(0));
    }

    private void showList() {
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                current.setText(names.get(position));
                owner.setCurrenttypeid(ids.get(position));
                owner.getStoreList(ids.get(position), "load");
            }
        });
        popupWindow = new PopupWindow(list, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(this);
    }
}
