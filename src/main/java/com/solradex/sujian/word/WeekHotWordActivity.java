/*
 * Lists this week's most popular words for the current user, caching the list under a per-user
 * key. initData shows the cached list at once and asks WenkuPresenter for fresh data when the
 * stored timestamp is over two minutes old. The presenter receives the same key and answers
 * through showData. The EventBus handlers then apply deletions and edits to both the shown
 * dataList and the cached localData, matching them by index.
 */
package com.solradex.sujian.word;

import com.solradex.common.tools.SPUtil;
import com.solradex.sujian.R;
import com.solradex.sujian.adapter.WordAdapter;
import com.solradex.sujian.common.Event;
import com.solradex.sujian.common.MyEnums;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.mvp.base.BaseListActivity;
import com.solradex.sujian.mvp.wenku.WenkuPresenter;
import com.solradex.sujian.mvp.wenku.WenkuView;
import com.zhy.adapter.recyclerview.CommonAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

public class WeekHotWordActivity extends BaseListActivity<WenkuPresenter, WordBean> implements WenkuView<WordBean> {

    List<WordBean> localData;
    String key;

    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        initToolbar("本周最热");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {
        // For example, uid 7 gives "getWeekHotWordList_7", and the refresh time is stored under
        // that key plus "time".
        key = "getWeekHotWordList_" + uid;
        localData = LocalDataManager.getWordList(mContext, key);
        if (localData != null && localData.size() > 0) {
            showData(localData);
        }
        // The timestamp is in seconds. A missing value reads as 0, so it always refreshes, and so
        // does one more than 120 seconds old.
        if (System.currentTimeMillis() / 1000 - (long) SPUtil.get(mContext, key + "time", 0l) > 2 * 60) {
            getRefreshData();
        }
    }

    @Override
    protected WenkuPresenter createPresenter() {
        return new WenkuPresenter(this);
    }

    @Override
    protected void loadData() {
        // The presenter is handed the cache key along with the page, so fetched data can be saved
        // under the same key initData reads.
        mvpPresenter.loadWeekHotData(page, key);
    }

    @Override
    protected CommonAdapter<WordBean> getAdapter() {
        return new WordAdapter(mContext, R.layout.item_word, dataList, MyEnums.WordFrom.WEEKHOT);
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

    /**
     * Only the first word with a matching id is removed, and the same index is removed from the
     * cache when it has that many entries.
     */
    public void onEventMainThread(Event.DelWordEvent event) {
        for (int i = 0; i < dataList.size(); i++) {
            if (event.getId() == dataList.get(i).id) {
                dataList.remove(i);
                mLoadMoreWrapper.notifyDataSetChanged();
                if (localData != null && i < localData.size()) {
                    localData.remove(i);
                    LocalDataManager.saveWordList(mContext, key, localData);
                }
                break;
            }
        }
    }

    /**
     * The first word with a matching id is replaced, and the cache entry at the same index is
     * replaced and saved.
     */
    public void onEventMainThread(Event.UpdateWordEvent event) {
        WordBean bean = event.getWordBean();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).id == bean.id) {
                dataList.set(i, bean);
                mLoadMoreWrapper.notifyDataSetChanged();
                if (localData != null && i < localData.size()) {
                    localData.set(i, bean);
                    LocalDataManager.saveWordList(mContext, key, localData);
                }
                break;
            }
        }
    }
}
