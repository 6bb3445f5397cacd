/*
 * Full-screen popup built from the comment-reply layout, with a text field named uuid and a
 * confirm and a cancel button. Both buttons get the single listener passed in, so that listener
 * must tell them apart by view id (R.id.btn_sure or R.id.btn_cancel), read uuid and dismiss the
 * window itself.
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

public class CommentReplayDialog extends PopupWindow {

    private View view;
    private TextView btn_save_pop, btn_cancel_pop;
    private Context mContext;
    /**
     * Public so the caller's click listener can read the typed text after a button press.
     */
    public EditText uuid;

    public CommentReplayDialog(Activity context, View.OnClickListener itemsOnClick) {
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent drops the root's layout parameters, so the window size
        // comes only from the setHeight and setWidth calls below.
        view = inflater.inflate(R.layout.layout_dialog_comment_replay, null);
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
