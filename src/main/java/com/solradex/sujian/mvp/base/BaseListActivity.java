/*
 * Base screen for a paged list in a RecyclerView inside a SwipeRefreshLayout. initView wraps the
 * subclass adapter in an EmptyWrapper, then a HeaderAndFooterWrapper, then, when paging is on, a
 * LoadMoreWrapper whose footer triggers loadData. Subclasses supply the adapter, presenter and
 * loadData, and results come back through showData or getDataFail. Those methods share page,
 * hasNextPage and dataList with onRefresh, which resets page to 1 so the next result replaces the
 * list. A refresh keeps the spinner up for at least 1.5 seconds.
 */
package com.solradex.sujian.mvp.base;

import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.solradex.common.base.BaseActivity;
import com.solradex.common.tools.DisplayUtils;
import com.solradex.common.tools.NetWorkUtils;
import com.solradex.common.tools.RecyclerViewDivider;
import com.solradex.sujian.R;
import com.solradex.sujian.helper.LocalDataManager;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListActivity<P extends BasePresenter, T> extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
    IBaseListView<T> {

    @Bind(R.id.recyclerview)
    public RecyclerView mRecyclerView;
    @Bind(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout mSwipeRefreshLayout;

    protected int uid;
    /**
     * A page with fewer items than this is taken as the last one: 15 items keep paging, 9 end it.
     */
    protected int pageCount = 15;
    /**
     * One-based page to request next; only onRefresh resets it and only showData advances it,
     * after a full page.
     */
    protected int page = 1;
    protected boolean hasNextPage = true;
    protected MultiItemTypeAdapter<T> mAdapter;
    protected EmptyWrapper mEmptyWrapper;
    protected LoadMoreWrapper mLoadMoreWrapper;
    protected com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    protected List<T> dataList = new ArrayList<>();

    protected View footerView;
    protected LinearLayout llFooter;
    protected ProgressBar pbLoading;
    protected TextView tvOver;
    protected TextView tvEmpty;
    protected View mEmptyView;

    protected String key; // 缓存数据使用
    /**
     * Set by onRefresh and used by stopRefreshLoading to measure how long the spinner has been
     * showing.
     */
    private long startTime;
    /**
     * Cleared when the footer is removed, so the next full page attaches it again.
     */
    protected boolean hasLoadMored; // 防止多次添加重复的footerview

    protected P mvpPresenter;
    protected List<T> localData; // 获取本地缓存的数据


    @Override
    protected int getContentViewRes() {
        return R.layout.activity_base_listview;
    }

    protected abstract MultiItemTypeAdapter<T> getAdapter();

    /**
     * Read again in showData and getDataFail, which use the footer views and LoadMoreWrapper built
     * only when initView saw true, so an override must always return the same value.
     */
    protected boolean hasLoadMore() {
        return true;
    }

    protected boolean canRefresh() {
        return true;
    }

    protected abstract P createPresenter();

    protected View getHeaderView() {
        return null;
    }

    /**
     * 0 lets the empty view fill the parent; otherwise its height is the screen height minus this,
     * e.g. 1920 − 400 gives 1520.
     */
    protected int getHeaderHeight() {
        return 0;
    }

    protected abstract void loadData();

    protected RecyclerView.ItemDecoration getDivider() {
        return new RecyclerViewDivider(mContext, LinearLayoutManager.VERTICAL, DisplayUtils.dip2px(mContext, 0.6f),
            ContextCompat.getColor(mContext, R.color.line_color));
    }

    @Override
    protected void initView() {
        uid = LocalDataManager.getUserInfo(mContext).uid;
        // Paging starts enabled only when the subclass allows loading more.
        hasNextPage = hasLoadMore();
        mvpPresenter = createPresenter();

        mSwipeRefreshLayout
            .setColorSchemeColors(0xFF02BBFE);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setEnabled(canRefresh());
        mRecyclerView.setLayoutManager(getLayoutManager());
        mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        mAdapter = getAdapter();
        mEmptyWrapper = new EmptyWrapper<>(mAdapter);

        // Inflated with the swipe layout as parent only to resolve layout params; it is not
        // attached here.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, mSwipeRefreshLayout, false);
        mEmptyView = emptyView.findViewById(R.id.empty_view);
        tvEmpty = emptyView.findViewById(R.id.tvEmpty);
        mEmptyView.setLayoutParams(
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeaderHeight()==0?ViewGroup.LayoutParams.MATCH_PARENT:(DisplayUtils.getScreenHeight(mContext) - getHeaderHeight()))
        );
        mEmptyWrapper.setEmptyView(emptyView);
        emptyView.setVisibility(View.GONE);

        mHeaderAndFooterWrapper = new com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper<>(mEmptyWrapper);

        if (getHeaderView() != null) {
            mHeaderAndFooterWrapper.addHeaderView(getHeaderView());
        }
        if (hasLoadMore()) {
            mLoadMoreWrapper = new LoadMoreWrapper<>(mHeaderAndFooterWrapper);
            footerView = LayoutInflater.from(mContext).inflate(R.layout.widget_pull_to_refresh_footer, mRecyclerView, false);
            llFooter = footerView.findViewById(R.id.llFooter);
            pbLoading = footerView.findViewById(R.id.pb_loading);
            tvOver = footerView.findViewById(R.id.tv_over);
            // Reaching the list end and tapping the footer both load the next page, each guarded
            // by hasNextPage; the tap is how the user retries after getDataFail shows the reload
            // text.
            mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    if (hasNextPage) {
                        pbLoading.setVisibility(View.VISIBLE);
                        tvOver.setText(getString(R.string.loading));
                        loadData();
                    }
                }
            });
            llFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasNextPage) {
                        pbLoading.setVisibility(View.VISIBLE);
                        tvOver.setText(getString(R.string.loading));
                        loadData();
                    }
                }
            });
            // The outermost wrapper is the adapter the RecyclerView sees, and the one showData
            // notifies.
            mRecyclerView.setAdapter(mLoadMoreWrapper);
        } else {
            mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
        }
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    /**
     * 定位到指定的项目
     *
     * @param position
     */
    public void setSelection(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    @Override
    public void onRefresh() {
        // Resetting page before loadData makes showData treat the result as a first page, clearing
        // dataList instead of appending.
        page = 1;
        startTime = System.currentTimeMillis();
        loadData();
    }

    public void stopRefreshLoading() {
        // The delay is 1500 ms minus the time since onRefresh: a refresh 400 ms ago waits 1100 ms,
        // while one older than 1500 ms gives a negative delay and runs at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may be destroyed during the delay, so the spinner is left alone
                // then.
                if (isDestroy) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 1500L - (System.currentTimeMillis() - startTime));
    }

    public void getRefreshData() {
        // Posting to the layout runs this on the UI thread after pending view work, then shows the
        // spinner and starts the refresh from page 1.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @Override
    public void showData(List<T> list) {
        // A null list is ignored, leaving the current data and page untouched.
        if (isDestroy || list == null) {
            return;
        }
        // A first-page result stops the spinner, shows the empty view when nothing came back, and
        // drops the old items so the list is replaced.
        if (page == 1) {
            stopRefreshLoading();
            if(list.size() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
            if (dataList.size() > 0) {
                dataList.clear();
            }
        }
        if (hasLoadMore()) {
            // Example with pageCount 15: 15 items keep the footer and advance page, while 7 items
            // remove it and stop further loads.
            hasNextPage = list.size() >= pageCount;
            if (!hasNextPage) {
                // The footer is removed by setting a null view; hasLoadMored is cleared so a later
                // full page adds it back.
                mLoadMoreWrapper.setLoadMoreView((View) null);
                hasLoadMored = false;
            } else {
                if (!hasLoadMored) {
                    mLoadMoreWrapper.setLoadMoreView(footerView);
                    hasLoadMored = true;
                }
                // Advanced only when another page is expected, so a short last page leaves page
                // unchanged.
                page++;
            }
        }
        dataList.addAll(list);
        if (mLoadMoreWrapper == null) {
            mHeaderAndFooterWrapper.notifyDataSetChanged();
        } else {
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void getDataFail(String msg) {
        if (isDestroy) {
            return;
        }
        // Only a first-page failure stops the swipe spinner; a failed load leaves page unchanged,
        // so a retry asks for the same page.
        if (page == 1) {
            stopRefreshLoading();
        }

        // The server message is shown only when a network is available; otherwise the generic
        // no-network string replaces it.
        if (NetWorkUtils.checkNetwork(mContext)) {
            showMsg(msg);
        } else {
            showMsg(getString(R.string.nonet));
        }

        // Footer text changes only when there is a footer and items are already shown; an empty
        // list keeps the empty view instead.
        if (hasLoadMore() && dataList.size() != 0) {
            // Hides the progress bar and shows tap-to-reload text on the footer, whose click
            // handler calls loadData again.
            pbLoading.setVisibility(View.GONE);
            tvOver.setText("点击重新加载");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initView has created the presenter.
        if (mvpPresenter != null) {
            mvpPresenter.detachView();
        }
    }

    @Override
    public void showLoading(String msg) {
        showProgressDialog(msg);
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }
}
