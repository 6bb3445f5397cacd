/*
 * Full-screen popup holding two public text fields, man and jian, plus save and cancel buttons,
 * both wired to the one listener the caller supplies. That listener separates the buttons by
 * R.id.btn_save versus R.id.btn_cancel, reads the two fields and closes the window.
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

public class CreateUserPopWin extends PopupWindow {

    private View view;
    private TextView btn_save_pop, btn_cancel_pop;
    private Context mContext;
    /**
     * Left public because the class offers no getters; the caller reads and parses these directly.
     */
    public EditText man, jian;

    public CreateUserPopWin(Activity context, View.OnClickListener itemsOnClick) {
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.layout_dialog_subtraction, null);
        btn_save_pop = (TextView) view.findViewById(R.id.btn_save);
         btn_cancel_pop = (TextView) view.findViewById(R.id.btn_cancel);
        man = (EditText) view.findViewById(R.id.man);
        jian = (EditText) view.findViewById(R.id.jian);

        btn_save_pop.setOnClickListener(itemsOnClick);
        btn_cancel_pop.setOnClickListener(itemsOnClick);

        setOutsideTouchable(true);

        setContentView(view);

        // MATCH_PARENT in both directions makes the popup cover the area it is shown over rather
        // than wrapping its content.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        //设置弹出窗体可获取焦点
        this.setFocusable(true);

    }
}
