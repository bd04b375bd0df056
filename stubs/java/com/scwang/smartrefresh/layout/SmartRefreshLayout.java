// Stand-in for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.SmartRefreshLayout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content view (usually a list). Dragging down while the list cannot scroll up, or up
 * while it cannot scroll down, pulls the content; released past the trigger distance it calls
 * onRefresh or onLoadMore and shows a spinner until finishRefresh or finishLoadMore.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int state = IDLE;

    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int dragDirection;
    private final ProgressBar header;
    private final ProgressBar footer;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        // Added before the XML children, so they sit behind the content and show when it moves.
        header = new ProgressBar(context);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(triggerDistance, triggerDistance, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        footer = new ProgressBar(context);
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(triggerDistance, triggerDistance, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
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
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        finish(REFRESHING);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        finish(LOADING);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finish(LOADING);
            }
        }, delayed);
        return this;
    }

    @Override
    public boolean autoLoadMore() {
        if (state != IDLE || !enableLoadMore) return false;
        startLoadMore();
        return true;
    }

    private void startRefresh() {
        state = REFRESHING;
        moveContent(triggerDistance);
        // As in the library, with no listener the header closes by itself.
        if (refreshListener != null) refreshListener.onRefresh(this);
        else postDelayed(new Runnable() {
            @Override
            public void run() {
                finish(REFRESHING);
            }
        }, 3000);
    }

    private void startLoadMore() {
        state = LOADING;
        moveContent(-triggerDistance);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        else finishLoadMore(2000);
    }

    private void finish(int busyState) {
        if (state != busyState) return;
        state = IDLE;
        moveContent(0);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    /** The view whose scroll position decides whether a drag may pull: the first scrolling view inside the content. */
    private static View scrollTarget(View view) {
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView || view instanceof WebView)
            return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = scrollTarget(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The content jumps to its offset at once in this stub, where the library animates it into
     * place and back.
     */
    private void moveContent(float offset) {
        View content = content();
        if (content != null) content.setTranslationY(offset);
        header.setVisibility(offset > 0 ? VISIBLE : GONE);
        footer.setVisibility(offset < 0 ? VISIBLE : GONE);
    }

    private int dragDirection(float dy) {
        if (state != IDLE) return 0;
        View content = content();
        View target = content == null ? null : scrollTarget(content);
        if (target == null) target = content;
        if (dy > touchSlop && enableRefresh && (target == null || !target.canScrollVertically(-1))) return 1;
        if (dy < -touchSlop && enableLoadMore && (target == null || !target.canScrollVertically(1))) return -1;
        return 0;
    }

    /** Half the finger distance, in the drag's direction only, at most twice the trigger distance. */
    private float pullOffset(float dy) {
        float offset = dy / 2;
        if (dragDirection > 0) return Math.max(0, Math.min(offset, 2 * triggerDistance));
        return Math.min(0, Math.max(offset, -2 * triggerDistance));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                dragDirection = dragDirection(ev.getY() - downY);
                break;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch.
                downY = ev.getY();
                dragDirection = 0;
                return state == IDLE && (enableRefresh || enableLoadMore);
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) dragDirection = dragDirection(ev.getY() - downY);
                if (dragDirection != 0) moveContent(pullOffset(ev.getY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    float offset = pullOffset(ev.getY() - downY);
                    int direction = dragDirection;
                    dragDirection = 0;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) >= triggerDistance) {
                        if (direction > 0) startRefresh();
                        else startLoadMore();
                    } else {
                        moveContent(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
