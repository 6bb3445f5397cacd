// Stand-in for com.yydcdut.sdlv.SlideAndDragListView (SlideAndDragListView 1.x; no registry serves
// the library). A ListView whose rows can be dragged to a new place. The adapter calls
// startDrag(position), from a drag handle say, which reports onDragViewStart. While the finger
// then moves, the row under it becomes the dragged row's place: each step is reported as
// onDragDropViewMoved(from, to), where the listener moves the row in its data, and the rows are
// redrawn. Lifting the finger reports onDragViewDown(final place). The first notDragHeaderCount
// and last notDragFooterCount rows stay where they are. Rows slide open only to show their Menu's
// buttons; the app's Menu has none, so the slide, menu-click and delete listeners are only kept.
package com.yydcdut.sdlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class SlideAndDragListView extends ListView {
    public interface OnDragDropListener {
        void onDragViewStart(int beginPosition);

        void onDragDropViewMoved(int fromPosition, int toPosition);

        void onDragViewDown(int finalPosition);
    }

    public interface OnSlideListener {
        void onSlideOpen(View view, View parentView, int position, int direction);

        void onSlideClose(View view, View parentView, int position, int direction);
    }

    public interface OnMenuItemClickListener {
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    public interface OnItemDeleteListener {
        void onItemDeleteAnimationFinished(View view, int position);
    }

    private int notDragHeaderCount, notDragFooterCount;
    private Menu menu;
    private OnDragDropListener dragDropListener;
    private OnSlideListener slideListener;
    private OnMenuItemClickListener menuItemClickListener;
    private OnItemDeleteListener itemDeleteListener;
    private int dragPosition = INVALID_POSITION;
    private boolean rowsCancelled;

    public SlideAndDragListView(Context context) {
        super(context);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNotDragHeaderCount(int count) {
        notDragHeaderCount = count;
    }

    public void setNotDragFooterCount(int count) {
        notDragFooterCount = count;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public void setOnDragDropListener(OnDragDropListener listener) {
        dragDropListener = listener;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        slideListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        itemDeleteListener = listener;
    }

    /** Starts dragging the row at position; false when that row may not be dragged. */
    public boolean startDrag(int position) {
        if (dragDropListener == null || !draggable(position)) {
            return false;
        }
        dragPosition = position;
        rowsCancelled = false;
        dragDropListener.onDragViewStart(position);
        return true;
    }

    private boolean draggable(int position) {
        return position >= notDragHeaderCount && position < getCount() - notDragFooterCount;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.dispatchTouchEvent(ev);
        }
        if (!rowsCancelled) { // the drag takes the gesture over from the rows and the scrolling
            rowsCancelled = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int finalPosition = dragPosition;
            dragPosition = INVALID_POSITION;
            dragDropListener.onDragViewDown(finalPosition);
        } else {
            int to = pointToPosition(getWidth() / 2, (int) ev.getY());
            if (to != INVALID_POSITION && to != dragPosition && draggable(to)) {
                dragDropListener.onDragDropViewMoved(dragPosition, to);
                dragPosition = to;
                invalidateViews();
            }
        }
        return true;
    }
}
