/*
 * Lists a user's favourite sentences: showing a locally cached copy first, then asking the
 * presenter for fresh pages when the last fetch is over two minutes old. The user is taken from
 * the intent extras, or the signed-in uid when there are none. EventBus delete and update events
 * edit dataList and write the same change into localData, the cached first page, at the same index
 * before saving it back. It registers for events in initView and unregisters in onDestroy.
 */
package com.solradex.sujian.user;

import android.os.Bundle;

import com.solradex.common.tools.SPUtil;
import com.solradex.common.tools.StringUtils;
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

public class FavWordActivity extends BaseListActivity<WenkuPresenter, WordBean> implements WenkuView<WordBean> {

    /**
     * This is "FavWordList_" plus the user id; it names the cached list and, with "time" appended,
     * the stored time of the last fetch.
     */
    String key;
    String title;
    /**
     * This mirrors the first page index-for-index; the event handlers rely on that pairing when
     * they edit the cache.
     */
    List<WordBean> localData;
    int userid;

    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        initToolbar("我喜欢的句子");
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
        tvEmpty.setText("暂无喜欢的句子");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If the "userid" extra is missing, this falls back to 0.
            userid = bundle.getInt("userid", 0);
            title = bundle.getString("title", "");
            if (StringUtils.isNotBlank(title)) {
                mToolbar.setTitle(title);
            }
        } else {
            // With no extras at all, the screen shows the signed-in user's own favourites.
            userid = uid;
        }
        // For example, user 42 gives "FavWordList_42" for the list and "FavWordList_42time" for
        // its timestamp.
        key = "FavWordList_" + userid;
        localData = LocalDataManager.getWordList(mContext, key);
        // The cached list is shown at once, before any request returns.
        if (localData != null && localData.size() > 0) {
            showData(localData);
        }
        // The times are in seconds, and a missing timestamp reads as 0, which forces a fetch. For
        // example, a last fetch at 1000 and now at 1100 gives 100, so there is no refresh; at 1121
        // it fetches.
        long cTime = System.currentTimeMillis() / 1000;
        long lastGetTime = (long) SPUtil.get(mContext, key + "time", 0L);
        if (cTime - lastGetTime > 120) {
            getRefreshData();
        }
    }

    @Override
    protected WenkuPresenter createPresenter() {
        return new WenkuPresenter(this);
    }

    @Override
    protected void loadData() {
        // The key is passed along so the presenter can cache the page under the same name read in
        // initData.
        mvpPresenter.loadFavData(userid, page, key);
    }

    @Override
    protected MultiItemTypeAdapter<WordBean> getAdapter() {
        return new WordAdapter(mContext, R.layout.item_word, dataList, MyEnums.WordFrom.FAV);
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
     * This removes only the first row whose id matches. It drops the same index from localData if
     * that index is inside the cached page, then saves the cache.
     */
    public void onEvent(Event.DelWordEvent event) {

        for (int i = 0; i < dataList.size(); i++) {
            WordBean bean = dataList.get(i);
            if (event.getId() == bean.id) {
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
     * This replaces the matching row in place and the same index in the cache, delivered on the
     * main thread by EventBus's onEventMainThread convention.
     */
    public void onEventMainThread(Event.UpdateWordEvent event) {
        WordBean wordBean = event.getWordBean();
        for (int i = 0; i < dataList.size(); i++) {
            WordBean bean = dataList.get(i);
            if (bean.id == wordBean.id) {
                dataList.set(i, wordBean);
                mLoadMoreWrapper.notifyDataSetChanged();
                if (localData != null && i < localData.size()) {
                    localData.set(i, wordBean);
                    LocalDataManager.saveWordList(mContext, key, localData);
                }
                break;
            }
        }
    }
}
