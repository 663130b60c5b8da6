/*
 * Stand-in for SmoothRefreshLayout 1.x (me.dkzwm.smoothrefreshlayout), not served at the API the app calls:
 * a layout whose content is pulled down to refresh (header) or up to load more (footer); a pull past the
 * header's or footer's height calls OnRefreshListener.onRefreshBegin(true/false), and refreshComplete()
 * ends it. autoRefresh starts a refresh from code: at once, or after the current frame.
 * Modes: 1 refresh, 2 load more, 4 both.
 */
package me.dkzwm.smoothrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import me.dkzwm.smoothrefreshlayout.extra.RefreshView;

public class SmoothRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefreshBegin(boolean isRefresh);

        void onRefreshComplete();
    }

    private static final int MODE_REFRESH = 1, MODE_LOAD_MORE = 2, MODE_BOTH = 4;
    private static final int IDLE = 0, DRAGGING = 1, PREPARING = 2, REFRESHING = 3;

    private int mMode = MODE_REFRESH;
    private boolean mDisableLoadMore;
    private boolean mKeepRefreshView;
    private RefreshView mHeader, mFooter;
    private OnRefreshListener mListener;
    private int mStatus = IDLE;
    private boolean mRefresh;
    private int mOffset;
    private float mDownY;
    private final int mTouchSlop;

    public SmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setDisableLoadMore(boolean disable) {
        mDisableLoadMore = disable;
    }

    public void setEnableKeepRefreshView(boolean keep) {
        mKeepRefreshView = keep;
        requestLayout();
    }

    public RefreshView getHeaderView() {
        return mHeader;
    }

    public void setHeaderView(RefreshView header) {
        mHeader = replace(mHeader, header);
    }

    public RefreshView getFooterView() {
        return mFooter;
    }

    public void setFooterView(RefreshView footer) {
        mFooter = replace(mFooter, footer);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void autoRefresh(boolean atOnce) {
        if (mStatus != IDLE || !canRefresh()) {
            return;
        }
        if (atOnce) {
            begin(true);
        } else {
            mStatus = PREPARING;
            post(() -> {
                if (mStatus == PREPARING) {
                    begin(true);
                }
            });
        }
    }

    public void refreshComplete() {
        if (mStatus != REFRESHING) {
            return;
        }
        RefreshView view = mRefresh ? mHeader : mFooter;
        if (view != null) {
            view.onStatus(RefreshView.COMPLETE);
        }
        mStatus = IDLE;
        // The content jumps straight back to its place, whereas SmoothRefreshLayout scrolls the
        // header and content back with an animation.
        mOffset = 0;
        requestLayout();
        if (mListener != null) {
            mListener.onRefreshComplete();
        }
    }

    private boolean canRefresh() {
        return mMode == MODE_REFRESH || mMode == MODE_BOTH;
    }

    private boolean canLoadMore() {
        return (mMode == MODE_LOAD_MORE || mMode == MODE_BOTH) && !mDisableLoadMore;
    }

    private RefreshView replace(RefreshView old, RefreshView view) {
        if (old != null) {
            removeView(old);
        }
        if (view != null) {
            addView(view);
        }
        return view;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    /** How far the header or footer must be pulled to start, and how much of it stays shown while running. */
    private int reach(boolean refresh) {
        View view = refresh ? mHeader : mFooter;
        return view != null && view.getMeasuredHeight() > 0 ? view.getMeasuredHeight()
                : (int) (64 * getResources().getDisplayMetrics().density);
    }

    private void begin(boolean refresh) {
        mStatus = REFRESHING;
        mRefresh = refresh;
        RefreshView view = refresh ? mHeader : mFooter;
        if (view != null) {
            view.onStatus(RefreshView.RUNNING);
        }
        requestLayout();
        if (mListener != null) {
            mListener.onRefreshBegin(refresh);
        }
    }

    private void drag(int offset) {
        if (offset > 0 && !canRefresh() || offset < 0 && !canLoadMore()) {
            offset = 0;
        }
        mOffset = offset;
        RefreshView view = offset > 0 ? mHeader : offset < 0 ? mFooter : null;
        if (view != null) {
            view.onStatus(Math.abs(offset) >= reach(offset > 0) ? RefreshView.RELEASE : RefreshView.PULL);
        }
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mStatus != IDLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                View content = content();
                if (dy > mTouchSlop && canRefresh() && (content == null || !content.canScrollVertically(-1))
                        || dy < -mTouchSlop && canLoadMore() && (content == null || !content.canScrollVertically(1))) {
                    mDownY = ev.getY();
                    mStatus = DRAGGING;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return mStatus == IDLE;
            case MotionEvent.ACTION_MOVE:
                if (mStatus == IDLE) {
                    mStatus = DRAGGING;
                }
                if (mStatus == DRAGGING) {
                    drag((int) ((ev.getY() - mDownY) / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mStatus == DRAGGING) {
                    int offset = mOffset;
                    mStatus = IDLE;
                    // A pull that falls short also snaps back with no scroll-back animation,
                    // unlike the library.
                    mOffset = 0;
                    if (offset != 0 && Math.abs(offset) >= reach(offset > 0)) {
                        begin(offset > 0);
                    } else {
                        requestLayout();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            if (child != mHeader && child != mFooter) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = mStatus == REFRESHING ? (mKeepRefreshView ? (mRefresh ? 1 : -1) * reach(mRefresh) : 0) : mOffset;
        int left = getPaddingLeft(), top = getPaddingTop(), bottom = b - t - getPaddingBottom();
        View content = content();
        if (content != null) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int x = left + lp.leftMargin, y = top + lp.topMargin + offset;
            content.layout(x, y, x + content.getMeasuredWidth(), y + content.getMeasuredHeight());
        }
        if (mHeader != null) {
            mHeader.layout(left, top + offset - mHeader.getMeasuredHeight(), left + mHeader.getMeasuredWidth(), top + offset);
        }
        if (mFooter != null) {
            mFooter.layout(left, bottom + offset, left + mFooter.getMeasuredWidth(), bottom + offset + mFooter.getMeasuredHeight());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
