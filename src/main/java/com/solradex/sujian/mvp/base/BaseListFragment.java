/*
 * Base fragment for paged lists: a subclass supplies the adapter, the presenter and loadData, and
 * results come back through showData or getDataFail. initView wraps the adapter for an empty view,
 * then for a header, and, when load more is on, for a load-more footer that requests the next
 * page. Pull to refresh resets page to 1; showData replaces the items on page 1, appends them
 * otherwise, and advances page while full pages keep arriving. The page, hasNextPage and
 * hasLoadMored fields are the state these callbacks share.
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

import com.solradex.common.base.BaseFragment;
import com.solradex.common.tools.DisplayUtils;
import com.solradex.common.tools.NetWorkUtils;
import com.solradex.common.tools.RecyclerViewDivider;
import com.solradex.common.views.ScrollableHelper;
import com.solradex.sujian.R;
import com.solradex.sujian.helper.LocalDataManager;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment<P extends BasePresenter, T> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        ScrollableHelper.ScrollableContainer, IBaseListView<T> {
    /**
     * A response shorter than this marks the last page; see showData.
     */
    protected int pageCount = 15;// 加载数量
    protected int page = 1; //加载页码
    @Bind(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.recyclerview)
    public RecyclerView mRecyclerView;

    /**
     * Gates both load-more triggers; showData sets it from each page's size.
     */
    protected boolean hasNextPage = true;
    protected CommonAdapter<T> mAdapter;
    protected LoadMoreWrapper mLoadMoreWrapper;
    protected HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    protected com.zhy.adapter.recyclerview.wrapper.EmptyWrapper mEmptyWrapper;
    protected List<T> dataList = new ArrayList<>();

    protected P mvpPresenter;
    protected String key;//用来定义本地的数据类别
    protected List<T> localData;

    protected View mEmptyView;
    protected TextView tvEmpty;
    private long startTime;
    protected int uid;
    protected View footerView;
    protected LinearLayout llFooter;
    protected ProgressBar pbLoading;
    protected TextView tvOver;
    /**
     * True while the footer is attached to the load-more wrapper, so showData attaches it only
     * once per run of full pages.
     */
    protected boolean hasLoadMored;


    @Override
    protected int getContentViewRes() {
        return R.layout.activity_base_listview;
    }

    protected boolean hasLoadMore() {
        return true;
    }

    protected boolean canRefresh() {
        return true;
    }

    protected View getHeaderView() {
        return null;
    }

    protected int getHeaderHeight() {
        return 0;
    }

    protected RecyclerView.ItemDecoration getDivider() {
        return new RecyclerViewDivider(context, LinearLayoutManager.VERTICAL,
                DisplayUtils.dip2px(context, 0.6f), ContextCompat.getColor(context, R.color.line_color));
    }

    @Override
    protected void initView() {
        uid = LocalDataManager.getUserInfo(context).uid;
        mSwipeRefreshLayout.setColorSchemeColors(0xff02bbfe);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setEnabled(canRefresh());
        mvpPresenter = createPresenter();
        mRecyclerView.setLayoutManager(getLayoutManager());
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = getAdapter();
        // The recycler view holds the outermost wrapper, so showData notifies that one rather than
        // mAdapter.
        mEmptyWrapper = new com.zhy.adapter.recyclerview.wrapper.EmptyWrapper<>(mAdapter);
        View view = LayoutInflater.from(context).inflate(R.layout.empty_view, mSwipeRefreshLayout, false);
        mEmptyView = view.findViewById(R.id.empty_view);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        // Example: screen height 1920 px and header 600 px give an empty view 1320 px tall; with
        // no header it fills the parent.
        mEmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeaderHeight() == 0 ?
                ViewGroup.LayoutParams.MATCH_PARENT : DisplayUtils.getScreenHeight(context) - getHeaderHeight()));
        mEmptyWrapper.setEmptyView(view);
        // The inflated root starts hidden; showData reveals the empty view only when page 1 comes
        // back with no items.
        view.setVisibility(View.GONE);
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<>(mEmptyWrapper);
        //有头部视图就添加头部
        if (getHeaderView() != null) {
            mHeaderAndFooterWrapper.addHeaderView(getHeaderView());
        }
        //是否要上拉加载
        if (!hasLoadMore()) {
            mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
        } else {
            mLoadMoreWrapper = new LoadMoreWrapper<>(mHeaderAndFooterWrapper);

            footerView = LayoutInflater.from(context).inflate(R.layout.widget_pull_to_refresh_footer, mRecyclerView, false);
            llFooter = footerView.findViewById(R.id.llFooter);
            pbLoading = footerView.findViewById(R.id.pb_loading);
            tvOver = footerView.findViewById(R.id.tv_over);
            // Fires when the list reaches the footer; with no next page it does nothing, so no
            // request goes out past the last page.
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
            // Tapping the footer repeats the same request, which is how the retry text set in
            // getDataFail takes effect.
            llFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (hasNextPage) {
                        pbLoading.setVisibility(View.VISIBLE);
                        tvOver.setText(getString(R.string.loading));
                        loadData();
                    }
                }
            });
            mRecyclerView.setAdapter(mLoadMoreWrapper);
        }
    }

    /**
     * Assumes every item is as tall as the first visible one: position 3, height 100 px, top -40
     * gives 3*100+40 = 340. The cast throws unless the layout manager is a LinearLayoutManager.
     */
    public int getScollYDistance(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.
                getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }


    @Override
    public void onRefresh() {
        // Page 1 makes showData clear the old items when the reply arrives; startTime sets the
        // minimum spinner time in stopRefreshLoading.
        page = 1;
        startTime = System.currentTimeMillis();
        loadData();
    }

    public void getRefreshData() {
        // Posting defers the work until the view has been laid out; the isDestroy check drops it
        // if the fragment went away meanwhile.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!isDestroy) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            }
        });
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context);
    }

    protected abstract CommonAdapter<T> getAdapter();

    protected abstract P createPresenter();

    protected abstract void loadData();

    @Override
    public void showData(List<T> list) {
        if (!isDestroy && list != null) {
            if (page == 1) {
                if (list.size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                stopRefreshLoading();
                if (dataList.size() > 0) {
                    dataList.clear();
                }
            }
            // With pageCount 15: 15 items mean more pages and page goes from 1 to 2; 9 items mean
            // the last page, and the footer is removed.
            hasNextPage = (list.size() >= pageCount);
            dataList.addAll(list);
            // Without load more there is no load-more wrapper, footer or paging.
            if (!hasLoadMore()) {
                mHeaderAndFooterWrapper.notifyDataSetChanged();
                return;
            }
            mLoadMoreWrapper.notifyDataSetChanged();
            // Clearing hasLoadMored here lets a later refresh that returns a full page attach the
            // footer again.
            if (!hasNextPage) {
                mLoadMoreWrapper.setLoadMoreView((View) null);
                hasLoadMored = false;
            } else {
                //是否已加载更多
                if (!hasLoadMored) {
                    mLoadMoreWrapper.setLoadMoreView(footerView);
                    hasLoadMored = true;
                }
                page++;
            }
        }
    }

    public void stopRefreshLoading() {
        // Keeps the spinner up at least 1.5 s from the refresh start: a reply after 400 ms waits
        // 1100 ms more, and past 1.5 s the delay is negative so the runnable runs at once. new
        // Handler() binds to the calling thread's looper, so call this from the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroy) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1500 - (System.currentTimeMillis() - startTime));


    }

    @Override
    public void getDataFail(String msg) {
        if (!isDestroy) {
            // Only a first-page failure has a refresh spinner to stop; a load-more failure leaves
            // page unchanged, so a retry asks for the same page.
            if (page == 1) {
                stopRefreshLoading();
            }
            // With no network, the no-network text replaces the presenter's message.
            if (NetWorkUtils.checkNetwork(context)) {
                showMsg(msg);
            } else {
                showMsg(getString(R.string.nonet));
            }
            // The retry prompt goes in the footer only when there is one and items are shown. An
            // empty list gets just the message.
            if (hasLoadMore() && dataList.size() != 0) {
                pbLoading.setVisibility(View.GONE);
                tvOver.setText("点击重新加载");
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching cancels the presenter's pending subscriptions, so their results stop reaching
        // this fragment once its views are gone.
        if (mvpPresenter != null) {
            mvpPresenter.detachView();
        }
    }

    @Override
    public void showLoading(String message) {
        showProgressDialog(message);
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }


    @Override
    public View getScrollableView() {
        return mRecyclerView;
    }
}
