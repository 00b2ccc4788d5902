// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): only the members this app calls.
// Hosts one content child; dragging it down at its top refreshes, dragging it up at its bottom loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int NONE = 0, REFRESHING = 1, LOADING = 2;
    private final int slop;
    private final int trigger;
    private final TextView header;
    private final TextView footer;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean noMoreData;
    private int state = NONE;
    private int dragDir; // 1 pulling down, -1 pulling up
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = (int) (60 * getResources().getDisplayMetrics().density);
        header = label(Gravity.TOP);
        footer = label(Gravity.BOTTOM);
    }

    private TextView label(int gravity) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setVisibility(INVISIBLE);
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, trigger, gravity));
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header && getChildAt(i) != footer) {
                content = getChildAt(i);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null || state != NONE) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragDir = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            decide(ev.getY() - downY);
        }
        return dragDir != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content == null || state != NONE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDir = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dragDir == 0) {
                    decide(dy);
                }
                if (dragDir != 0) {
                    drag(dragDir > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDir != 0) {
                    release();
                }
                dragDir = 0;
                return true;
        }
        return true;
    }

    private void decide(float dy) {
        if (dy > slop && refreshListener != null && !content.canScrollVertically(-1)) {
            dragDir = 1;
        } else if (dy < -slop && loadMoreListener != null && !content.canScrollVertically(1)) {
            dragDir = -1;
        }
    }

    private void drag(float offset) {
        content.setTranslationY(offset);
        if (dragDir > 0) {
            header.setVisibility(VISIBLE);
            header.setText(offset >= trigger ? "释放立即刷新" : "下拉可以刷新");
        } else {
            footer.setVisibility(VISIBLE);
            footer.setText(noMoreData ? "没有更多数据了" : -offset >= trigger ? "释放立即加载" : "上拉加载更多");
        }
    }

    private void release() {
        float offset = content.getTranslationY();
        if (dragDir > 0 && offset >= trigger) {
            state = REFRESHING;
            header.setText("正在刷新...");
            content.animate().translationY(trigger).setDuration(200);
            refreshListener.onRefresh(this);
        } else if (dragDir < 0 && -offset >= trigger && !noMoreData) {
            state = LOADING;
            footer.setText("正在加载...");
            content.animate().translationY(-trigger).setDuration(200);
            loadMoreListener.onLoadMore(this);
        } else {
            settle();
        }
    }

    private void settle() {
        state = NONE;
        if (content == null) {
            return;
        }
        content.animate().translationY(0).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                header.setVisibility(INVISIBLE);
                footer.setVisibility(INVISIBLE);
            }
        });
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void finishRefresh() {
        // Unlike the real SmartRefreshLayout, this stub does not ignore a call made while it is
        // not refreshing. Settle always runs, so a load-more in progress ends too and the content
        // slides back. The real layout also keeps the finished header showing briefly before it
        // rebounds, while this one starts moving back at once.
        if (state == REFRESHING) {
            header.setText("刷新完成");
        }
        settle();
    }

    @Override
    public void finishLoadMore() {
        // As with finishRefresh, the real layout leaves its state alone here unless it is loading.
        // In this stub settle still runs, which ends a refresh in progress.
        if (state == LOADING) {
            footer.setText("加载完成");
        }
        settle();
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        if (state == LOADING) {
            footer.setText("没有更多数据了");
        }
        settle();
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }
}
