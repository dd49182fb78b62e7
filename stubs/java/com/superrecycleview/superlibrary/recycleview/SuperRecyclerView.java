// Replaces SuperRecycleView's SuperRecyclerView (com.superrecycleview.superlibrary): a RecyclerView that, when
// enabled, refreshes on a pull down from its top (showing the arrow image above the rows) and loads more when
// a scroll ends at its bottom, telling its LoadingListener; completeRefresh/completeLoadMore end those states.
package com.superrecycleview.superlibrary.recycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SuperRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private int refreshProgressStyle;
    private int loadingMoreProgressStyle;
    private int arrowRes;
    private Drawable arrow;
    private LoadingListener listener;
    private boolean refreshing;
    private boolean loadingMore;
    private int pull;
    private final int headerHeight;

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** The look of the refreshing spinner (kept; the stand-in draws the arrow only). */
    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
    }

    /** The look of the loading-more spinner (kept; the stand-in draws none). */
    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
    }

    public void setArrowImageView(int resId) {
        arrowRes = resId;
        arrow = null;
    }

    public void setLoadingListener(LoadingListener l) {
        listener = l;
    }

    public void completeRefresh() {
        refreshing = false;
        pull = 0;
        if (getScrollY() < 0) {
            scrollTo(0, 0);
        }
    }

    public void completeLoadMore() {
        loadingMore = false;
    }

    @Override
    protected boolean canDrag() {
        return super.canDrag() || refreshEnabled || loadMoreEnabled;
    }

    @Override
    protected void onDrag(int dy) {
        if (refreshEnabled && !refreshing && (pull > 0 || (dy > 0 && getScrollY() <= 0))) {
            pull = Math.max(0, pull + dy);
            scrollTo(0, -pull / 2);
            invalidate();
            return;
        }
        super.onDrag(dy);
    }

    @Override
    protected void onScrollEnd() {
        if (pull > 0) {
            boolean far = pull / 2 >= headerHeight;
            pull = 0;
            if (far) {
                refreshing = true;
                scrollTo(0, -headerHeight);
                if (listener != null) {
                    listener.onRefresh();
                }
            } else {
                scrollTo(0, 0);
            }
            return;
        }
        if (loadMoreEnabled && !loadingMore && !refreshing && listener != null && !canScrollVertically(1)) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int top = getScrollY();
        if (top < 0 && arrowRes != 0) {
            if (arrow == null) {
                arrow = getContext().getResources().getDrawable(arrowRes);
            }
            int w = arrow.getIntrinsicWidth() > 0 ? arrow.getIntrinsicWidth() : headerHeight / 2;
            int h = arrow.getIntrinsicHeight() > 0 ? arrow.getIntrinsicHeight() : headerHeight / 2;
            int left = (getWidth() - w) / 2;
            int y = top / 2 - h / 2;
            arrow.setBounds(left, y, left + w, y + h);
            arrow.draw(canvas);
        }
    }
}
