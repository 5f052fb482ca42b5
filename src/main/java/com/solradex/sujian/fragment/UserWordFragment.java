/*
 * Shows the sentences posted by one user as a paged list, with a first page restored from a local
 * cache so it appears immediately. initData reads the cached list saved under a per-user key and
 * shows it, then asks the presenter to refresh if that cache is older than two minutes. Fresh
 * first pages replace localData, and the EventBus handlers apply deletions and edits to both the
 * visible list and that cache, saving the cache again. Subscription starts in initView and ends in
 * onDestroyView, so events are only handled while the view exists.
 */
package com.solradex.sujian.fragment;

import android.os.Bundle;

import com.solradex.common.tools.DisplayUtils;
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

/**
 * 用户发表的句子
 *
 */
public class UserWordFragment extends BaseListFragment<WenkuPresenter, WordBean> implements WenkuView<WordBean> {


    /**
     * User whose sentences are listed; read from the "uid" argument in onCreate and left at 0 when
     * no arguments are set.
     */
    int uid;
    /**
     * Copy of the first page as it is cached on disk; the event handlers edit it by index and
     * write it back under key.
     */
    List<WordBean> localData;

    @Override
    protected int getHeaderHeight() {
        // Status bar plus a 42dp bar plus a block 0.8 times the screen width; on a 1080px-wide
        // screen the block alone is 864px.
        return DisplayUtils.getStatusBarHeight(context) + DisplayUtils.dip2px(context, 42) + (int) (DisplayUtils.getScreenWidth(context) * 0.8);
    }

    /**
     * Passes uid through the argument bundle so onCreate can read it back.
     */
    public static UserWordFragment newInstance(int uid) {
        UserWordFragment fragment = new UserWordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            uid = bundle.getInt("uid");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView, so the handlers below stop receiving events
        // once the view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        hideToolbar();
    }


    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData() {
        tvEmpty.setText("暂无句子");
        // One cache slot per user, for example uid 7 gives "getUserWordList_7", with its save time
        // stored under "getUserWordList_7time".
        key = "getUserWordList_" + uid;
        localData = LocalDataManager.getWordList(context, key);
        // An empty cache shows nothing here, leaving the list to the refresh below.
        if (localData != null && localData.size() > 0) {
            showData(localData);
        }
        // Times are in seconds; with no saved time oldtime is 0, so the difference is always over
        // 120 and a refresh runs.
        long timestamp = System.currentTimeMillis() / 1000;
        long oldtime = (long) SPUtil.get(context, key + "time", 0L);
        if (timestamp - oldtime > 120) {
            getRefreshData();
        }
    }

    @Override
    protected void loadData() {
        // The key is passed on so the presenter can cache what it loads under the same slot
        // initData reads.
        mvpPresenter.loadUserData(uid, page, key);
    }

    @Override
    protected CommonAdapter<WordBean> getAdapter() {
        return new WordAdapter(context, R.layout.item_word, dataList, MyEnums.WordFrom.USER);
    }

    @Override
    protected WenkuPresenter createPresenter() {
        return new WenkuPresenter(this);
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

    @SuppressWarnings("unused")
    public void onEvent(Event.DelWordEvent event) {
        for (int i = 0; i < dataList.size(); i++) {
            // Only the first item with the deleted id is removed, then the loop stops.
            if (event.getId() == dataList.get(i).id) {
                dataList.remove(i);
                mLoadMoreWrapper.notifyDataSetChanged();
                // The cache is changed only when it has an entry at the same index, so items from
                // later pages leave it untouched.
                if (localData != null && i < localData.size()) {
                    localData.remove(i);
                    LocalDataManager.saveWordList(context, key, localData);
                }
                break;
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(Event.UpdateWordEvent event) {
        WordBean wordBean = event.getWordBean();
        for (int i = 0; i < dataList.size(); i++) {
            // Replaces the matching item with the event's bean and saves the cache at the same
            // index.
            if (dataList.get(i).id == wordBean.id) {
                dataList.set(i, wordBean);
                mLoadMoreWrapper.notifyDataSetChanged();
                if (localData != null && i < localData.size()) {
                    localData.set(i, wordBean);
                    LocalDataManager.saveWordList(context, key, localData);
                }
                break;
            }
        }
    }
}
