/*
 * Binds the shop's category rows and wires their controls back to GoodTypeManagerActivity by
 * position. The adapter keeps the SlideAndDragListView it feeds, so a touch on a row's drag handle
 * can start a drag on that list. One isEdit flag switches every row between sort mode and button
 * mode, and setting it does not redraw the list by itself.
 */
package com.ixvafen.tohome.seller.adapters;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.yydcdut.sdlv.SlideAndDragListView;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.model.GoodType;
import com.ixvafen.tohome.seller.ui.GoodTypeManagerActivity;

import java.util.ArrayList;

/**
 * Rows of the shop's categories: name and goods count with add-goods, edit and delete buttons,
 * which call back to the activity by position. In sort mode the buttons give way to a drag
 * handle; touching it starts dragging the row on the list.
 */
public class GoodTypeManagerAdapter extends ArrayAdapter<GoodType> {

    private GoodTypeManagerActivity context;
    private int resource;
    /**
     * Held only so the drag handle can call startDrag on the list.
     */
    private SlideAndDragListView lv;
    private Boolean isEdit = false;

    public GoodTypeManagerAdapter(GoodTypeManagerActivity context, int resource, ArrayList<GoodType> objects, SlideAndDragListView lv) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.lv = lv;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflated without a parent when no recycled view is offered.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, null);
        GoodType data = getItem(position);
        ((TextView) view.findViewById(R.id.typeName)).setText(data.getTypeName());
        ((TextView) view.findViewById(R.id.typeNum)).setText(data.getTypeNum());
        // The handle shows only in sort mode; its touch listener is set either way, but a view
        // that is GONE receives no touches.
        view.findViewById(R.id.drag).setVisibility(isEdit ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.drag).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns true only for a press that starts a drag, which consumes that gesture;
                // moves, lifts, and presses for which startDrag returns false go on to other
                // handlers.
                return event.getActionMasked() == MotionEvent.ACTION_DOWN && lv.startDrag(position);
            }
        });
        // The three buttons share one visibility, always the opposite of the drag handle's.
        int buttons = isEdit ? View.GONE : View.VISIBLE;
        view.findViewById(R.id.addGoods).setVisibility(buttons);
        view.findViewById(R.id.editType).setVisibility(buttons);
        view.findViewById(R.id.delType).setVisibility(buttons);
        // Rebound on each call so a recycled row reports its current position.
        view.findViewById(R.id.addGoods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.jumpAddType(position);
            }
        });
        view.findViewById(R.id.editType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.jumpEditType(position);
            }
        });
        view.findViewById(R.id.delType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.delGoodsType(position);
            }
        });
        return view;
    }

    public void setIsEdit(Boolean misEdit) {
        // The rows change only after the list is next redrawn, for example through
        // notifyDataSetChanged.
        isEdit = misEdit;
    }
}
