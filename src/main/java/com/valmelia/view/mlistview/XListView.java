/*
 * Touch handling drives the feature: onTouchEvent grows the header while the list is at its top
 * and the finger moves down, and on release either starts a refresh or collapses the header. An
 * upward drag at the bottom, or a tap on the footer, goes through startLoadMore. mPullRefreshing
 * and mPullLoading block repeat requests until stopRefresh or stopLoadMore clears them. The list
 * registers itself as its own scroll listener so that onScroll can record the item count that
 * atBottom needs.
 */
package com.valmelia.view.mlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a header that is pulled down to refresh and a footer that loads more. The
 * header is row 0, so item rows start at position 1 (subclasses add one more header row).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private static final float OFFSET_RADIO = 1.8f; // drag is damped by this factor
    private static final int PULL_LOAD_MORE_DELTA = 50; // dp pulled up at the bottom to load more

    private IXListViewListener mListViewListener;
    private OnScrollListener mScrollListener;
    private LinearLayout mHeaderContent;
    private TextView mHeaderHint, mHeaderTime, mFooterText;
    /**
     * Header height in pixels that must be passed for a release to start a refresh: 60 dp, e.g.
     * 180 px at density 3.
     */
    private int mRefreshHeight;
    /**
     * -1 means no pointer position has been recorded since the last release.
     */
    private float mLastY = -1;
    /**
     * Damped distance pulled upward at the bottom during one gesture; it is reset on down and on
     * release.
     */
    private float mPullUp;
    /**
     * Comes from onScroll and counts header and footer rows as well as items.
     */
    private int mTotalItemCount;
    private boolean mPullRefreshing, mPullLoading, mEnablePullLoad;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super is needed because this class's setOnScrollListener only stores an outside
        // listener.
        super.setOnScrollListener(this);
        float density = context.getResources().getDisplayMetrics().density;
        mRefreshHeight = (int) (60 * density);

        LinearLayout header = new LinearLayout(context);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderContent.addView(mHeaderHint);
        mHeaderContent.addView(mHeaderTime);
        // Height 0 keeps the header collapsed until a pull changes its layout params.
        header.addView(mHeaderContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Non-selectable, so the header is never a clickable item.
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        mFooterText = new TextView(context);
        mFooterText.setText("查看更多");
        int pad = (int) (10 * density);
        mFooterText.setPadding(pad, pad, pad, pad);
        mFooterText.setVisibility(View.GONE);
        footer.addView(mFooterText);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (enable) {
            // Keeps "正在加载..." if a load is still running when the footer is shown again.
            mFooterText.setText(mPullLoading ? "正在加载..." : "查看更多");
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHint.setText("下拉刷新");
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterText.setText("查看更多");
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        // Clamping to 0 lets an upward drag shrink the header without giving it a negative height.
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
    }

    private void startLoadMore() {
        // Stops a second request while one is running, and stops any request while load-more is
        // off.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterText.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private boolean atBottom() {
        return getLastVisiblePosition() >= mTotalItemCount - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // The down event may have gone to another view, so the first move event sets the
                // starting point.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (getFirstVisiblePosition() == 0 && !mPullRefreshing
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // Finger travel is divided by 1.8, so 108 px of drag adds 60 px of header.
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
                    mHeaderHint.setText(getHeaderHeight() > mRefreshHeight ? "松开刷新数据" : "下拉刷新");
                    // setSelection(0) keeps the header pinned at the top, and returning true
                    // without calling super stops the list from scrolling under the drag.
                    setSelection(0);
                    return true;
                } else if (mEnablePullLoad && deltaY < 0 && atBottom()) {
                    mPullUp -= deltaY / OFFSET_RADIO;
                }
                break;
            // Up, cancel and any other action end the gesture here.
            default:
                mLastY = -1;
                if (getHeaderHeight() > 0 && !mPullRefreshing) {
                    if (getHeaderHeight() > mRefreshHeight) {
                        mPullRefreshing = true;
                        mHeaderHint.setText("正在加载...");
                        // The header stays open at refresh height until stopRefresh collapses it.
                        setHeaderHeight(mRefreshHeight);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                // The threshold is 50 dp, e.g. 150 px at density 3, which takes 270 px of finger
                // travel after damping.
                if (mPullUp > PULL_LOAD_MORE_DELTA * getResources().getDisplayMetrics().density) {
                    startLoadMore();
                }
                mPullUp = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the listener instead of replacing this list, so the pull logic keeps its scroll
        // callbacks.
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /** Receives the pull-down refresh and the load-more requests. */
    public interface IXListViewListener {
        /**
         * Runs on a release past the threshold; stopRefresh closes the header.
         */
        void onRefresh();

        /**
         * Runs from a footer tap or a pull-up past the threshold; stopLoadMore resets the footer
         * text.
         */
        void onLoadMore();
    }
}
