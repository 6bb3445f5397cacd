// Stand-in for SmartRefreshLayout 1.1's com.scwang.smartrefresh.layout.SmartRefreshLayout (no
// registry serves the library). It wraps one content view: a list, or a view holding one. A pull
// down while the list is at its top calls OnRefreshListener.onRefresh; a pull up while the list is
// at its end calls OnLoadMoreListener.onLoadMore. A pull counts when the finger is lifted at least
// PULL_DP dp from where it went down; meanwhile the content follows the finger at half the
// distance. Refreshing and loading last until finishRefresh / finishLoadMore, and no pull starts
// before then. As in the library, refresh is on by default, and load-more comes on when its
// listener is set, unless setEnableLoadMore was called first.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int PULL_DP = 64;

    private boolean enableRefresh = true, enableLoadMore, manualLoadMore;
    private boolean refreshing, loading;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private final int touchSlop;
    private float downY;
    private int pull; // 1 pulling down, -1 pulling up, 0 not pulling

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = enableLoadMore || (!manualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // This only clears the flag. The library also animates its header closed.
        refreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                super.dispatchTouchEvent(ev);
                return true; // the rest of the gesture comes here even if no child took the down
            case MotionEvent.ACTION_MOVE:
                if (pull == 0 && !refreshing && !loading) {
                    View list = findList(content);
                    if (list == null) {
                        list = content;
                    }
                    if (dy > touchSlop && enableRefresh && refreshListener != null && !canScroll(list, -1)) {
                        pull = 1;
                    } else if (dy < -touchSlop && enableLoadMore && loadMoreListener != null && !canScroll(list, 1)) {
                        pull = -1;
                    }
                    if (pull != 0) { // the pull takes the gesture over from the content
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (pull != 0) {
                    content.setTranslationY((pull == 1 ? Math.max(0, dy) : Math.min(0, dy)) / 2);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull != 0) {
                    int done = pull;
                    pull = 0;
                    // The content snaps back at once, even when a refresh starts. The library
                    // holds its header open until finishRefresh.
                    content.setTranslationY(0);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && done * dy >= PULL_DP * getResources().getDisplayMetrics().density) {
                        if (done == 1) {
                            refreshing = true;
                            refreshListener.onRefresh(this);
                        } else {
                            loading = true;
                            loadMoreListener.onLoadMore(this);
                        }
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The list or scroll view that is or is inside view, or null. */
    private static View findList(View view) {
        if (view instanceof AbsListView || view instanceof ScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean canScroll(View view, int direction) {
        return view instanceof AbsListView ? ((AbsListView) view).canScrollList(direction)
                : view.canScrollVertically(direction);
    }
}
