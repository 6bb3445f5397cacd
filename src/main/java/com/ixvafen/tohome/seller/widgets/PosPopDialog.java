/*
 * Full-screen popup from the pos layout with a public uuid text field and sure and cancel buttons
 * that share the caller's listener. It follows the same construction as CommentReplayDialog,
 * differing only in the layout it inflates.
 */
package com.ixvafen.tohome.seller.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvafen.tohome.seller.R;

public class PosPopDialog extends PopupWindow {

    private View view;
    private TextView btn_save_pop, btn_cancel_pop;
    private Context mContext;
    /**
     * Public so the shared click listener can read the entered value once R.id.btn_sure is
     * pressed.
     */
    public EditText uuid;

    public PosPopDialog(Activity context, View.OnClickListener itemsOnClick) {
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Null parent means root layout parameters are ignored; size is set below.
        view = inflater.inflate(R.layout.layout_dialog_pos, null);
        btn_save_pop = (TextView) view.findViewById(R.id.btn_sure);
        btn_cancel_pop = (TextView) view.findViewById(R.id.btn_cancel);
        uuid = (EditText) view.findViewById(R.id.uuid);
        btn_save_pop.setOnClickListener(itemsOnClick);
        btn_cancel_pop.setOnClickListener(itemsOnClick);
        setOutsideTouchable(true);
        setContentView(view);

        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        //设置弹出窗体可获取焦点
        this.setFocusable(true);

    }
}
