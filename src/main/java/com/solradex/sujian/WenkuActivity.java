/*
 * Shows a list of word entries, first from a local cache and then from the presenter, and returns
 * the tapped entry to the caller as an activity result. initData builds the per-user key that
 * loadData later passes to the presenter with the page, so initData has to run before any load.
 * The same key with "time" appended names the stored fetch time that decides whether a refresh is
 * needed.
 */
package com.solradex.sujian;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solradex.common.tools.DisplayUtils;
import com.solradex.common.tools.SPUtil;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.mvp.base.BaseListActivity;
import com.solradex.sujian.mvp.wenku.WenkuPresenter;
import com.solradex.sujian.mvp.wenku.WenkuView;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class WenkuActivity extends BaseListActivity<WenkuPresenter, WordBean> implements WenkuView<WordBean> {

    /**
     * Cache key; it stays empty until initData sets it to "getWordList" followed by the user id.
     */
    String key="";
    @Override
    protected void initView() {
        super.initView();
        initToolbar(getString(R.string.wenku));
        // 10 dp converted to pixels and used as left and right padding, so items do not touch the
        // screen edges.
        int pad=DisplayUtils.dip2px(mContext,10);
        mRecyclerView.setPadding(pad,0,pad,0);
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // The caller receives the entry's id, its content under "word" and its author
                // under "sign" with RESULT_OK, and finish then closes this screen.
                Intent intent=new Intent();
                intent.putExtra("id",dataList.get(position).id);
                intent.putExtra("word",dataList.get(position).content);
                intent.putExtra("sign",dataList.get(position).author);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        key="getWordList"+uid;
        List<WordBean>list= LocalDataManager.getWordList(mContext,key);
        // A cached list is shown at once only when it is non-empty; otherwise the screen waits for
        // the refresh.
        if(list!=null&&list.size()>0){
            showData(list);
        }
        // Times are in seconds, and a refresh runs when the stored time is more than 300 seconds
        // old: stored 1000 and now 1400 gives 400 > 300. With no stored time the default of 0
        // makes the gap large, so a first visit always refreshes.
        long currentTime=System.currentTimeMillis()/1000;
        long localTime=(long) SPUtil.get(mContext,key+"time",0L);
        if(currentTime-localTime>5*60){
            getRefreshData();
        }
    }

    @Override
    protected WenkuPresenter createPresenter() {
        return new WenkuPresenter(this);
    }

    @Override
    protected void loadData() {
        mvpPresenter.loadData(page,key);
    }

    @Override
    protected CommonAdapter<WordBean> getAdapter() {
        return new CommonAdapter<WordBean>(this, R.layout.item_wenku,dataList) {
            @Override
            protected void convert(ViewHolder holder, WordBean bean, int i) {
                holder.setText(R.id.tvContent,bean.content);
            }
        };
    }
}
