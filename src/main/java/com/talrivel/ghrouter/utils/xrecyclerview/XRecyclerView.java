/*
 * Adds pull-to-refresh and load-more to a RecyclerView by wrapping the caller's adapter and
 * watching touches. onTouchEvent grows the refresh header while the list is at its top, and on
 * release the header decides whether onRefresh fires. onScrollStateChanged shows the footer and
 * fires onLoadMore when scrolling stops near the end. The isLoadingData flag and the header's
 * state keep the two from overlapping, and callers end each with refreshComplete or
 * loadMoreComplete. A data observer on the inner adapter shifts its change notifications past the
 * header rows.
 */
package com.talrivel.ghrouter.utils.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A RecyclerView with pull-to-refresh, load-more and header views.
 * The adapter given to setAdapter is wrapped: position 0 is the refresh header, the added header
 * views follow, then the adapter's items, then the load-more footer. Holders of the adapter's
 * items therefore report their position counted from the refresh header.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * Both callbacks run on the UI thread from touch or scroll handling; each should be answered
     * with refreshComplete or loadMoreComplete, or the header stays open or no more loads start.
     */
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Negative view types keep these rows apart from an inner adapter that uses non-negative
     * types.
     */
    private static final int TYPE_REFRESH_HEADER = -1;
    private static final int TYPE_FOOTER = -2;
    /**
     * Header views get types -100, -101 and so on by index, so a type converts back to its index
     * in headerViews.
     */
    private static final int TYPE_HEADER_BASE = -100;
    /**
     * Finger travel is halved before it reaches the header, so the header grows at half the drag.
     */
    private static final float DRAG_RATE = 2f;

    private final ArrayList<View> headerViews = new ArrayList<>();
    private RefreshHeader refreshHeader;
    private LinearLayout footerView;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean isLoadingData;
    /**
     * -1 means no previous position is known; the next event then seeds it.
     */
    private float lastY = -1;

    /**
     * Translates the inner adapter's notifications to wrapped positions by adding the header
     * count: with two header views, an inner insert at 0 becomes an insert at 3. Moves fall back
     * to a full refresh.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart + wrapAdapter.headersCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + wrapAdapter.headersCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + wrapAdapter.headersCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyDataSetChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new RefreshHeader(context);
        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, dp(10), 0, dp(10));
        footerView.addView(new ProgressBar(context), new LinearLayout.LayoutParams(dp(24), dp(24)));
        TextView footerText = new TextView(context);
        footerText.setText("正在加载...");
        footerText.setTextColor(Color.GRAY);
        footerText.setPadding(dp(8), 0, 0, 0);
        footerView.addView(footerText);
        // The footer starts hidden with zero height, so the last position takes no space until a
        // load begins.
        footerView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        footerView.setVisibility(GONE);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /** The indicators are the platform spinner, which has no styles to choose from. */
    public void setRefreshProgressStyle(int style) {
    }

    /** The indicators are the platform spinner, which has no styles to choose from. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
        // Without this call the arrow ImageView has no image at all.
        refreshHeader.arrow.setImageResource(resId);
    }

    /**
     * A header added after setAdapter forces a full refresh so its new position and view type
     * exist.
     */
    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /** Shows the refresh header in its refreshing state and asks the listener for fresh data. */
    public void refresh() {
        // Does nothing without a listener; otherwise it opens the header to threshold height in
        // the refreshing state, just as a release past threshold would.
        if (loadingListener != null) {
            refreshHeader.setState(RefreshHeader.STATE_REFRESHING);
            refreshHeader.setVisibleHeight(refreshHeader.threshold);
            loadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        // Collapses the header and returns it to the normal state so the next pull can start a new
        // refresh.
        refreshHeader.setState(RefreshHeader.STATE_NORMAL);
        refreshHeader.setVisibleHeight(0);
    }

    public void loadMoreComplete() {
        // Clears the guard so that onScrollStateChanged can fire onLoadMore again.
        isLoadingData = false;
        setFooterVisible(false);
    }

    private void setFooterVisible(boolean visible) {
        // Height and visibility change together, so the hidden footer takes no space and the shown
        // one wraps its content.
        ViewGroup.LayoutParams lp = footerView.getLayoutParams();
        lp.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        footerView.setLayoutParams(lp);
        footerView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Each call makes a new wrapper, and the observer is registered on the inner adapter so
        // its changes reach the wrapper. Passing the same adapter twice registers the same
        // observer twice, which RecyclerView rejects with IllegalStateException.
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        adapter.registerAdapterDataObserver(dataObserver);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager layoutManager = getLayoutManager();
        // Acts only once scrolling has stopped, a listener is set, no load is running and the
        // layout is linear; grids qualify, since GridLayoutManager extends LinearLayoutManager.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || isLoadingData
                || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        // The footer is the last position and has no height while idle, so reaching the last
        // item of the adapter is what counts.
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // The item count includes the headers and the footer, so count - 2 is the inner adapter's
        // last item. With one refresh header, 20 items and the footer there are 22 positions, and
        // load-more fires once position 20 is visible. The list must also hold more items than it
        // shows on screen, and no refresh may be running.
        if (layoutManager.getChildCount() > 0 && lastVisible >= layoutManager.getItemCount() - 2
                && layoutManager.getItemCount() > layoutManager.getChildCount()
                && refreshHeader.state < RefreshHeader.STATE_REFRESHING) {
            isLoadingData = true;
            setFooterVisible(true);
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds lastY when a gesture reaches this method without a down event.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates keep the delta unaffected by the list's own scrolling.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (isOnTop()) {
                    // A positive delta is a downward drag, and the header grows by half of it.
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    if (refreshHeader.getVisibleHeight() > 0 && refreshHeader.state < RefreshHeader.STATE_REFRESHING) {
                        // While the header is open and not refreshing, returning false skips
                        // RecyclerView's own scrolling, so the drag only resizes the header.
                        return false;
                    }
                }
                break;
            default:
                // Every other action, including up, cancel and extra pointers, ends tracking and
                // settles the header.
                lastY = -1;
                // onRefresh fires only when this release moved the header into refreshing; a
                // release below the threshold just collapses it.
                if (isOnTop() && refreshHeader.releaseAction() && loadingListener != null) {
                    loadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnTop() {
        // The refresh header is attached only while position 0 is laid out, and a top of 0 or more
        // means the list is scrolled fully to its top.
        return refreshHeader.getParent() != null && refreshHeader.getTop() >= 0;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The pull-to-refresh row: its height follows the drag, and past threshold a release refreshes. */
    private class RefreshHeader extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_RELEASE_TO_REFRESH = 1;
        static final int STATE_REFRESHING = 2;

        /**
         * 60 dp: dragging past this arms the refresh, and while refreshing the header is held at
         * this height.
         */
        final int threshold = dp(60);
        int state = STATE_NORMAL;
        final ImageView arrow;
        final ProgressBar progressBar;
        final TextView status;

        RefreshHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            // The contents sit at the bottom, so they come into view first as the header grows
            // from zero.
            setPadding(0, 0, 0, dp(18));
            arrow = new ImageView(context);
            progressBar = new ProgressBar(context);
            progressBar.setVisibility(GONE);
            status = new TextView(context);
            status.setTextColor(Color.GRAY);
            status.setPadding(dp(8), 0, 0, 0);
            status.setText("下拉刷新");
            addView(arrow, new LayoutParams(dp(24), dp(24)));
            addView(progressBar, new LayoutParams(dp(24), dp(24)));
            status.setGravity(Gravity.CENTER_VERTICAL);
            addView(status, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(24)));
            // Starts collapsed; the height in the layout params is the header's only height state.
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }

        int getVisibleHeight() {
            // Reads the height back from the layout params, so it is the requested height rather
            // than the measured one.
            return getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Clamped at zero, so an upward drag can close the header but never gives it a
            // negative height.
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
        }

        void setState(int newState) {
            state = newState;
            arrow.setVisibility(newState == STATE_REFRESHING ? GONE : VISIBLE);
            progressBar.setVisibility(newState == STATE_REFRESHING ? VISIBLE : GONE);
            // The arrow flips while a release would start a refresh.
            arrow.setRotation(newState == STATE_RELEASE_TO_REFRESH ? 180 : 0);
            status.setText(newState == STATE_REFRESHING ? "正在刷新..."
                    : newState == STATE_RELEASE_TO_REFRESH ? "释放立即刷新" : "下拉刷新");
        }

        void onMove(float delta) {
            // Upward drags are ignored while the header is closed, so normal scrolling up leaves
            // it shut; once it is open, both directions resize it.
            if (getVisibleHeight() > 0 || delta > 0) {
                setVisibleHeight(getVisibleHeight() + (int) delta);
                // While refreshing, the state is kept, so dragging does not re-arm the header. At
                // 2x density the threshold is 120 px, and 121 px arms a release.
                if (state < STATE_REFRESHING) {
                    setState(getVisibleHeight() > threshold ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
                }
            }
        }

        /** Settles the header after the finger lifts; true when this release starts a refresh. */
        boolean releaseAction() {
            boolean startRefresh = false;
            // Only an armed header starts a refresh; one already refreshing stays open at
            // threshold, and any other collapses to zero.
            if (state == STATE_RELEASE_TO_REFRESH) {
                setState(STATE_REFRESHING);
                startRefresh = true;
            }
            setVisibleHeight(state == STATE_REFRESHING ? threshold : 0);
            return startRefresh;
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        int headersCount() {
            // The refresh header counts as one, so with no header views the inner items start at
            // position 1.
            return headerViews.size() + 1;
        }

        @Override
        public int getItemCount() {
            // Plus one for the footer, which is always a position even while hidden.
            return headersCount() + adapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < headersCount()) {
                // The header view at position 1 gets -100 and the one at position 2 gets -101,
                // matching the index lookup in onCreateViewHolder.
                return TYPE_HEADER_BASE - (position - 1);
            }
            int adjPosition = position - headersCount();
            return adjPosition < adapter.getItemCount() ? adapter.getItemViewType(adjPosition) : TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            int adjPosition = position - headersCount();
            // Headers and footer report NO_ID, while inner items keep their own ids.
            return adjPosition >= 0 && adjPosition < adapter.getItemCount() ? adapter.getItemId(adjPosition) : NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                // The single refreshHeader view backs this type, so only one such holder can exist
                // at a time.
                return new SimpleViewHolder(refreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(footerView);
            }
            if (viewType <= TYPE_HEADER_BASE) {
                // Reverses the type mapping: -101 gives index 1.
                View header = headerViews.get(TYPE_HEADER_BASE - viewType);
                if (header.getLayoutParams() == null) {
                    // Headers without params get full width and wrapped height so the layout
                    // manager can measure them.
                    header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new SimpleViewHolder(header);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int adjPosition = position - headersCount();
            // Only inner items are bound, since header and footer rows are prebuilt views. The
            // inner adapter receives its own position, while the holder's adapter position stays
            // on the wrapped scale.
            if (adjPosition >= 0 && adjPosition < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, adjPosition);
            }
        }
    }
}
