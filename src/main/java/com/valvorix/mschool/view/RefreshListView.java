/*
 * Adds pull-to-refresh and load-more to a ListView. mCurrentState drives the header, isLoadingMore
 * drives the footer, and both are hidden by a negative top padding equal to their measured height.
 * onTouchEvent moves the header with the drag and calls onRefresh when it is released past the
 * header's height. onScrollStateChanged calls onLoadMore once the last data item is visible. Each
 * action is blocked while the other runs, until onRefreshComplete ends whichever is active,
 * checking load-more first.
 */
package com.valvorix.mschool.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with a pull-down refresh header and a load-more footer.
 * The header is the list's first header view (added in the constructor, so a caller's own
 * headers come after it); the footer is its last footer view. Neither is clickable.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Header states: PULL while the header is pulled less than its own height, RELEASE once it is
     * pulled past that height, and REFRESHING from release until onRefreshComplete.
     */
    private static final int STATE_PULL_REFRESH = 0;// 下拉刷新
    private static final int STATE_RELEASE_REFRESH = 1;// 松开刷新
    private static final int STATE_REFRESHING = 2;// 正在刷新

    private LinearLayout mHeaderView;
    private TextView tvTitle;
    private TextView tvTime;
    /**
     * Full header height, measured once; a top padding of minus this value hides the header
     * completely.
     */
    private int mHeaderViewHeight;

    private TextView mFooterView;
    private int mFooterViewHeight;

    /**
     * -1 means no drag start has been recorded; it is reset on up and cancel.
     */
    private int startY = -1;
    private int mCurrentState = STATE_PULL_REFRESH;
    private boolean isLoadingMore;

    private OnRefreshListener mListener;

    public RefreshListView(Context context) {
        super(context);
        initHeaderView();
        initFooterView();
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeaderView();
        initFooterView();
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeaderView();
        initFooterView();
    }

    private void initHeaderView() {
        int pad = dp(12);
        mHeaderView = new LinearLayout(getContext());
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setGravity(Gravity.CENTER_HORIZONTAL);
        tvTitle = new TextView(getContext());
        tvTitle.setTextColor(Color.GRAY);
        tvTitle.setText("下拉刷新");
        tvTime = new TextView(getContext());
        tvTime.setTextColor(Color.GRAY);
        tvTime.setTextSize(12);
        setCurrentTime();
        mHeaderView.addView(tvTitle);
        mHeaderView.addView(tvTime);

        mHeaderView.setPadding(0, pad, 0, pad);
        // measure(0, 0) passes UNSPECIFIED specs, so the header reports its wrap-content height,
        // including the 12 dp top and bottom padding, before any layout.
        mHeaderView.measure(0, 0);
        mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);// 隐藏头布局
        // Not selectable, so the header takes no clicks and no selection.
        addHeaderView(mHeaderView, null, false);
    }

    private void initFooterView() {
        mFooterView = new TextView(getContext());
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextColor(Color.GRAY);
        mFooterView.setText("正在加载...");
        mFooterView.setPadding(0, dp(12), 0, dp(12));
        mFooterView.measure(0, 0);
        mFooterViewHeight = mFooterView.getMeasuredHeight();
        mFooterView.setPadding(0, -mFooterViewHeight, 0, 0);// 隐藏脚布局
        addFooterView(mFooterView, null, false);

        // The list is its own scroll listener; a caller's setOnScrollListener would replace it and
        // stop load-more.
        setOnScrollListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE that arrives with no recorded DOWN starts the drag at this point.
                if (startY == -1) {
                    startY = (int) ev.getY();
                }
                if (mCurrentState == STATE_REFRESHING || isLoadingMore) {
                    break;
                }
                // Example: with a header height of 80, a 50 px drag gives padding -30, so the
                // header is partly shown and the state stays PULL. A 100 px drag gives +20, which
                // switches to RELEASE and adds 20 px above the header.
                int dy = (int) ev.getY() - startY;
                if (dy > 0 && getFirstVisiblePosition() == 0) {
                    // 头布局随手指下移，超过自身高度即可松开刷新
                    int padding = dy - mHeaderViewHeight;
                    mHeaderView.setPadding(0, padding, 0, 0);
                    if (padding > 0 && mCurrentState != STATE_RELEASE_REFRESH) {
                        mCurrentState = STATE_RELEASE_REFRESH;
                        tvTitle.setText("松开刷新");
                    } else if (padding <= 0 && mCurrentState != STATE_PULL_REFRESH) {
                        mCurrentState = STATE_PULL_REFRESH;
                        tvTitle.setText("下拉刷新");
                    }
                    // Consuming the move keeps the ListView from also scrolling its items while
                    // the header is pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                // Released past the threshold, the header locks fully open and the listener is
                // told once. Short of it, the header snaps back out of view. In REFRESHING neither
                // branch runs, so the header stays open.
                if (mCurrentState == STATE_RELEASE_REFRESH) {
                    mCurrentState = STATE_REFRESHING;
                    tvTitle.setText("正在刷新...");
                    mHeaderView.setPadding(0, 0, 0, 0);// 完整显示头布局
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else if (mCurrentState == STATE_PULL_REFRESH) {
                    mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checked only when scrolling settles or a fling starts. getCount includes the header and
        // footer: with 10 data items it is 12, so the last visible position must reach 12-1-1 =
        // 10, the last data item.
        if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
            // 滑到最后一条数据时加载更多（隐藏的脚布局高度为 0，可能排不进列表），完成前只调用一次
            if (getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount() && !isLoadingMore
                    && mCurrentState != STATE_REFRESHING) {
                isLoadingMore = true;
                mFooterView.setPadding(0, dp(12), 0, dp(12));// 显示脚布局
                // Jumps to the footer, which now has padding, so it comes into view.
                setSelection(getCount() - 1);
                if (mListener != null) {
                    mListener.onLoadMore();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Ends the running load-more (hides the footer) or else the refresh (hides the header);
     * a successful refresh also updates the time shown in the header.
     */
    public void onRefreshComplete(boolean success) {
        // The footer branch wins whenever load-more is running. Otherwise the header is reset even
        // if no refresh was active.
        if (isLoadingMore) {
            isLoadingMore = false;
            mFooterView.setPadding(0, -mFooterViewHeight, 0, 0);
        } else {
            mCurrentState = STATE_PULL_REFRESH;
            tvTitle.setText("下拉刷新");
            mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);
            if (success) {
                setCurrentTime();
            }
        }
    }

    private void setCurrentTime() {
        // Formats the time in the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        tvTime.setText("最后刷新时间:" + format.format(new Date()));
    }

    private int dp(int value) {
        // Converts dp to pixels with rounding: at density 2.0, dp(12) = (int)(24 + 0.5) = 24; at
        // 1.5 it is (int)18.5 = 18.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnRefreshListener {
        /** 下拉刷新 */
        void onRefresh();

        /** 加载下一页 */
        void onLoadMore();
    }
}
