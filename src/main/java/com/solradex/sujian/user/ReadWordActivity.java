/*
 * Shows the user's reading history of words as a paged list, first from a per-user local cache and
 * then refreshed through WenkuPresenter. Delete and update events from the event bus edit the
 * visible list and the cached first page at the same index, and the cache is written back after
 * each change.
 */
package com.solradex.sujian.user;

import com.solradex.sujian.R;
import com.solradex.sujian.adapter.WordAdapter;
import com.solradex.sujian.common.Event;
import com.solradex.sujian.common.MyEnums;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.mvp.base.BaseListActivity;
import com.solradex.sujian.mvp.wenku.WenkuPresenter;
import com.solradex.sujian.mvp.wenku.WenkuView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 阅读记录页面
 */

public class ReadWordActivity extends BaseListActivity<WenkuPresenter,WordBean> implements WenkuView<WordBean> {

    /**
     * Cache key built in initData from the user id; it is also passed to the presenter on every
     * load.
     */
    String key;
    List<WordBean> localData;

    @Override
    protected void initView() {
        super.initView();
        // This registration is paired with the unregister in onDestroy; without it the event
        // handlers below never run.
        EventBus.getDefault().register(this);
        initToolbar("浏览记录");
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
        tvEmpty.setText("浏览记录为空");

        // For a uid of 42 the key becomes "getReadWordList42", so each account keeps its own
        // history.
        key = "getReadWordList" + uid;
        localData = LocalDataManager.getWordList(mContext, key);
        // Cached rows are shown at once, before the network refresh below replaces them.
        if (localData!=null&&localData.size() > 0) {
            showData(localData);
        }
        getRefreshData();
    }

    @Override
    protected WenkuPresenter createPresenter() {
        return new WenkuPresenter(this);
    }

    @Override
    protected void loadData() {
        mvpPresenter.loadReadData(page,key);
    }

    @Override
    protected MultiItemTypeAdapter<WordBean> getAdapter() {
        return new WordAdapter(mContext,R.layout.item_word,dataList, MyEnums.WordFrom.READ);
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

    public void onEvent(Event.DelWordEvent delEvent){
        for (int i = 0; i < dataList.size(); i++) {
            WordBean wordBean = dataList.get(i);
            if(delEvent.getId()==wordBean.id){
                dataList.remove(i);
                mLoadMoreWrapper.notifyDataSetChanged();
                // The same index i is used in localData, which only holds while the cached list
                // matches the first rows shown; the size check keeps rows loaded past that list
                // from touching the cache.
                if (localData != null && i < localData.size()) {
                    localData.remove(i);
                    LocalDataManager.saveWordList(mContext, key, localData);
                }
                return;
            }
        }
    }
    /**
     * EventBus delivers onEventMainThread on the main thread, so the adapter can be notified
     * directly here.
     */
    public void onEventMainThread(Event.UpdateWordEvent wordEvent){
        WordBean newWord = wordEvent.getWordBean();
        for (int i = 0; i < dataList.size(); i++) {
            WordBean wordBean = dataList.get(i);
            // Only the first row with a matching id is replaced, and the loop then stops, so later
            // duplicates stay unchanged.
            if(wordBean.id == newWord.id){
                dataList.set(i,newWord);
                mLoadMoreWrapper.notifyDataSetChanged();
                if (localData != null && i < localData.size()) {
                    localData.set(i, newWord);
                    LocalDataManager.saveWordList(mContext, key, localData);
                }
                return;
            }
        }
    }
}
