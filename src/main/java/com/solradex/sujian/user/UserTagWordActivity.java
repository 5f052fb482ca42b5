/*
 * Lists a user's sentences under one tag. Cached words are shown at once, and the list refreshes
 * from the presenter when the cache is stale. Paging and the list come from BaseListActivity,
 * while this class supplies the tag, the user id, the cache key and the WordAdapter.
 */
package com.solradex.sujian.user;

import android.os.Bundle;

import com.solradex.common.tools.SPUtil;
import com.solradex.sujian.R;
import com.solradex.sujian.adapter.WordAdapter;
import com.solradex.sujian.common.MyEnums;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.mvp.base.BaseListActivity;
import com.solradex.sujian.mvp.tag.TagBean;
import com.solradex.sujian.mvp.wenku.WenkuPresenter;
import com.solradex.sujian.mvp.wenku.WenkuView;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.List;

public class UserTagWordActivity extends BaseListActivity<WenkuPresenter, WordBean> implements WenkuView<WordBean> {

    int userid;
    TagBean tagBean;
    List<WordBean> localData;
    String key;

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras it falls back to uid and an empty TagBean.
        if (bundle != null) {
            tagBean = (TagBean) bundle.getSerializable("tagBean");
            userid = bundle.getInt("uid");
            initToolbar(tagBean.name);
        } else {
            userid = uid;
            tagBean = new TagBean();
        }
        // The key joins the tag id and user id, e.g. tag 5 and user 42 give
        // "getUserTagWordList_5_42". loadData hands the same key to the presenter.
        key = "getUserTagWordList_" + tagBean.id + "_" + userid;
        localData = LocalDataManager.getWordList(mContext, key);
        if (localData != null && localData.size() > 0) {
            showData(localData);
        }
        long nowTime = System.currentTimeMillis() / 1000;
        // Last refresh time, in seconds, is stored under key + "time" and defaults to 0, so a
        // first visit always refreshes. After that, data is refetched only once more than 120
        // seconds have passed.
        long lastTime = (long) SPUtil.get(mContext, key + "time", 0L);
        if (nowTime - lastTime > 120) {
            getRefreshData();
        }
    }

    @Override
    protected WenkuPresenter createPresenter() {
        return new WenkuPresenter(this);
    }

    @Override
    protected void loadData() {
        mvpPresenter.loadUserTagData(userid, tagBean.id, page, key);
    }

    @Override
    protected CommonAdapter<WordBean> getAdapter() {
        return new WordAdapter(mContext, R.layout.item_word, dataList, MyEnums.WordFrom.USERTAG);
    }
}
