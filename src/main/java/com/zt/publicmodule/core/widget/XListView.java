package com.zt.publicmodule.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zt.publicmodule.R;

/**
 * ListView with pull-to-refresh and load-more. Pulling down at the top opens a header; released
 * past its full height it starts a refresh (onRefresh). Pulling up at the last row, or tapping the
 * footer, starts a load (onLoadMore). The owner ends them with stopRefresh and stopLoadMore.
 * The header is the list's first header row, so item positions count it.
 */
public class XListView extends ListView {

    /**
     * The header opens by the finger's travel divided by this.
     */
    private static final float PULL_RATIO = 1.8f;
    /**
     * Upward pull, in dp, past the last row that starts a load.
     */
    private static final int LOAD_MORE_PULL_DP = 50;

    private IXListViewListener listener;
    private float lastY = -1;
    /**
     * True while a touch is opening the header; the list itself then sees no more of it.
     */
    private boolean pulling;
    private float footerPull;
    private int loadMorePull;

    private View headerContent;
    private ProgressBar headerProgress;
    private TextView headerHint;
    /**
     * Full height of the header, from its layout.
     */
    private int headerHeight;

    private View footerView;
    private View footerContent;
    private ProgressBar footerProgress;
    private TextView footerHint;
    private boolean footerAdded;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loadingMore;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.xlistview_header, null);
        headerContent = header.findViewById(R.id.xlistview_header_content);
        headerProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
        headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        headerHeight = headerContent.getLayoutParams().height;
        setHeaderHeight(0);
        addHeaderView(header, null, false);

        footerView = inflater.inflate(R.layout.xlistview_footer, null);
        footerContent = footerView.findViewById(R.id.xlistview_footer_content);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        loadMorePull = (int) (LOAD_MORE_PULL_DP * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The footer is added once, before the first adapter, so it stays when adapters are swapped.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Turning refresh off also closes an open header.
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable && !refreshing) {
            setHeaderHeight(0);
        }
    }

    /**
     * Shows or hides the footer; a hidden footer neither loads on tap nor on pull.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (enable && !loadingMore) {
            footerHint.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Closes the header; safe to call when no refresh is running.
     */
    public void stopRefresh() {
        refreshing = false;
        headerProgress.setVisibility(View.GONE);
        headerHint.setText(R.string.xlistview_header_hint_normal);
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerProgress.setVisibility(View.GONE);
        footerHint.setText(R.string.xlistview_footer_hint_normal);
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderHeight(headerHeight);
        headerProgress.setVisibility(View.VISIBLE);
        headerHint.setText(R.string.xlistview_header_hint_loading);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loadingMore) {
            return;
        }
        loadingMore = true;
        footerProgress.setVisibility(View.VISIBLE);
        footerHint.setText(R.string.xlistview_footer_hint_loading);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private int getHeaderVisible() {
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
        lp.height = Math.max(0, height);
        headerContent.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pulling = false;
                footerPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderVisible() > 0 || deltaY > 0)) {
                    // The list stays at its top while the header follows the finger. It is told the
                    // touch is cancelled, so no row gets a click or a long press from the pull.
                    if (!pulling) {
                        pulling = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    setHeaderHeight((int) (getHeaderVisible() + deltaY / PULL_RATIO));
                    headerHint.setText(getHeaderVisible() > headerHeight
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    setSelection(0);
                    return true;
                } else if (pullLoadEnable && !loadingMore && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    footerPull -= deltaY;
                    footerHint.setText(footerPull > loadMorePull
                            ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An open header either starts a refresh or closes.
                lastY = -1;
                if (!refreshing && getHeaderVisible() > 0) {
                    if (pullRefreshEnable && getHeaderVisible() > headerHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                if (footerPull > loadMorePull) {
                    startLoadMore();
                } else if (!loadingMore) {
                    footerHint.setText(R.string.xlistview_footer_hint_normal);
                }
                footerPull = 0;
                if (pulling) {
                    pulling = false;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Told when the user asks for a refresh or for more rows.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
