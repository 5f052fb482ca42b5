/*
 * Shows the recommended word list for the current user through WenkuPresenter. It starts from a
 * locally cached copy and reloads from the server when that copy is over an hour old, or when the
 * tab is tapped while the list sits at the top. List state lives in BaseListFragment fields
 * (dataList, localData, key, page). showData keeps localData pointing at the latest first page, so
 * add, delete and update events from EventBus can change the screen list and the cache at the same
 * index and save the cache back.
 */
package com.solradex.sujian.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.solradex.common.tools.SPUtil;
import com.solradex.sujian.R;
import com.solradex.sujian.adapter.WordAdapter;
import com.solradex.sujian.common.Event;
import com.solradex.sujian.common.MyEnums;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.mvp.base.BaseListFragment;
import com.solradex.sujian.mvp.wenku.WenkuPresenter;
import com.solradex.sujian.mvp.wenku.WenkuView;
import com.zhy.adapter.recyclerview.CommonAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TuijianFragment extends BaseListFragment<WenkuPresenter, WordBean> implements WenkuView<WordBean> {
    /**
     * Static, so every instance shares the last scroll offset and first visible position; only the
     * scroll listener below writes them.
     */
    public static int scrollY;
    public static int firstItemPosition;

    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        hideToolbar();
    }

    @Override
    protected void initEvent() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Only a LinearLayoutManager offers findFirstVisibleItemPosition, so with any
                // other layout manager both values keep their previous numbers.
                if (layoutManager instanceof LinearLayoutManager) {
                    firstItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    //获取当前滑动的距离
                    scrollY = getScollYDistance(recyclerView);
                }

            }
        });
    }

    @Override
    protected void initData() {
        // Including the uid keeps each user's cached list, and the timestamp stored under key +
        // "time", under separate names.
        key = "getWordList" + uid;//注意这里加了uid
        localData = LocalDataManager.getWordList(context, key);
        if (localData != null && localData.size() > 0) {
            showData(localData);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Seconds since the timestamp saved under key + "time". With no saved value the default 0
        // gives a huge difference, so the first visit always refreshes. Example: saved at 1000,
        // now 4700, gives 3700 > 3600, so the list reloads.
        if (System.currentTimeMillis() / 1000 - (long) SPUtil.get(context, key + "time", (long) 0) > 60 * 60) {
            getRefreshData();
        }
    }

    /**
     * 底部tab点击时，如果是在未被滚动的状态，则刷新（发布之后会加到列表数据最上方），否则平滑回到顶部
     */
    public void onEvent(Event.SmoothToTopEvent event) {
        // Only tab position 0 is handled. If the list is scrolled and the first visible item is
        // past 8, for example 40, it first jumps to item 8 so the smooth scroll covers at most
        // eight items instead of forty. If scrollY is 0, the tap reloads page one instead.
        if (event.getPos() == 0) {
            if (scrollY > 0) {
                if (firstItemPosition > 8) {
                    mRecyclerView.scrollToPosition(8);
                }
                mRecyclerView.smoothScrollToPosition(0);
            } else {
                getRefreshData();
            }
        }
    }

    @Override
    public void showData(List<WordBean> list) {
        // A first page from the server is what the presenter has just cached, so the index
        // pairing in the event handlers below holds against it.
        if (page == 1 && list != null) {
            localData = list;
        }
        super.showData(list);
    }

    public void onEvent(Event.AddWordEvent event) {
        // Inserted at the top to match where newly published items appear; a cache that already
        // held words gets it at the top too, so that it stays in dataList's order.
        dataList.add(0, event.getWordBean());
        mLoadMoreWrapper.notifyDataSetChanged();
        if (localData != null && localData.size() > 0) {
            localData.add(0, event.getWordBean());
            LocalDataManager.saveWordList(context, key, localData);
        }
    }

    /**
     * Removes only the first item whose id matches and drops the same index from localData, which
     * relies on both lists sharing one order. The cache is saved only when that index exists in
     * it.
     */
    public void onEvent(Event.DelWordEvent event) {
        for (int i = 0; i < dataList.size(); i++) {
            if (event.getId()==dataList.get(i).id) {
                dataList.remove(i);
                mLoadMoreWrapper.notifyDataSetChanged();
                if (localData != null && i< localData.size()) {
                    localData.remove(i);
                    LocalDataManager.saveWordList(context, key, localData);
                }
                break;
            }
        }
    }

    /**
     * Replaces the first matching item in place, so it keeps its position. The change is copied
     * into localData at the same index before the cache is saved.
     */
    public void onEvent(Event.UpdateWordEvent event) {
        WordBean wordBean = event.getWordBean();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).id == wordBean.id) {
                dataList.set(i, wordBean);
                mLoadMoreWrapper.notifyDataSetChanged();
                if (localData != null && i < localData.size() ) {
                    localData.set(i, wordBean);
                    LocalDataManager.saveWordList(context, key, localData);
                }
                break;
            }
        }
    }

    @Override
    protected WenkuPresenter createPresenter() {
        return new WenkuPresenter(this);
    }

    @Override
    protected void loadData() {
        // key is passed so the presenter caches the loaded page under the same name that initData
        // reads back.
        mvpPresenter.loadData(page, key);
    }


    @Override
    protected CommonAdapter<WordBean> getAdapter() {
        // The adapter renders dataList directly, so the event handlers' edits to that list appear
        // once they call notifyDataSetChanged on mLoadMoreWrapper.
        return new WordAdapter(context, R.layout.item_word, dataList, MyEnums.WordFrom.TuiJian);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
