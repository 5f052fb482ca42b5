/*
 * Shows the featured word-album list: cached albums stored under a per-user key appear at once,
 * and a server reload is requested when the saved timestamp is over two minutes old. Pages come
 * from the presenter's loadHotData and return through showData, which keeps the first page as
 * localData. An album update posted on the EventBus replaces the matching row in both the shown
 * list and the cache, so the activity stays registered from initView until onDestroy.
 */
package com.solradex.sujian.word;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solradex.common.tools.DisplayUtils;
import com.solradex.common.tools.SPUtil;
import com.solradex.common.tools.StringUtils;
import com.solradex.sujian.R;
import com.solradex.sujian.common.CommonValue;
import com.solradex.sujian.common.Event;
import com.solradex.sujian.common.GlideUtils;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.model.WordAlbum;
import com.solradex.sujian.mvp.base.BaseListActivity;
import com.solradex.sujian.mvp.useralbum.AlbumListPresenter;
import com.solradex.sujian.mvp.useralbum.AlbumListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 热门句集
 */

public class HotWordAlbumActivity extends BaseListActivity<AlbumListPresenter, WordAlbum> implements AlbumListView<WordAlbum> {

    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        initToolbar("句集精选");
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData() {
        // The cache key includes uid, so each user has a separate cached list and a separate
        // timestamp under key + "time".
        key = "getHotWordAblumList_" + uid;
        localData = LocalDataManager.getUserAblumList(mContext, key);
        if (localData != null && localData.size() > 0)
            showData(localData);
        // Seconds since the saved timestamp; a missing entry reads as 0, giving a very large age.
        // Example: saved 1000, now 1130 gives 130, above 120, so a refresh runs; at 1100 the
        // cached list is kept.
        long time = System.currentTimeMillis() / 1000L - (long) SPUtil.get(mContext, key + "time", 0L);
        if (time > 2*60)
            getRefreshData();
    }

    @Override
    protected AlbumListPresenter createPresenter() {
        return new AlbumListPresenter(this);
    }

    @Override
    protected void loadData() {
        mvpPresenter.loadHotData(page, key);
    }

    @Override
    protected com.zhy.adapter.recyclerview.CommonAdapter<WordAlbum> getAdapter() {
        return new com.zhy.adapter.recyclerview.CommonAdapter<WordAlbum>(mContext, R.layout.item_user_album, dataList) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final WordAlbum wordAlbum, int position) {
                final ImageView ivIcon = holder.getView(R.id.ivIcon);
                RelativeLayout rlMain = holder.getView(R.id.rlMain);
                TextView tvSort = holder.getView(R.id.tvSort);
                View topLine = holder.getView(R.id.line);
                View bottomLine = holder.getView(R.id.line2);
                // Hides the divider lines and ranking label of the shared row layout.
                topLine.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
                tvSort.setVisibility(View.GONE);

                holder.setText(R.id.tvAlbumName, wordAlbum.name);
                holder.setText(R.id.tvWordNum, "共收录" + wordAlbum.wordnum + "条句子");

                final int w = DisplayUtils.dip2px(mContext, 42);
                // A blank pic falls back to the app icon; otherwise the image URL is requested at
                // 42dp converted to pixels.
                if (StringUtils.isNotBlank(wordAlbum.pic))
                    GlideUtils.loadImageView(mContext, CommonValue.getImageUrl(wordAlbum.getPic(), w, w), ivIcon, 2);
                else
                    GlideUtils.loadImageView(mContext, R.mipmap.appicon, ivIcon, 2);

                rlMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Albums with id 0 or below do not open a detail page.
                        if (wordAlbum.id > 0) {
                            Intent intent = new Intent(mContext, WordAlbumInfoActivity.class);
                            intent.putExtra("data", wordAlbum);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        };
    }

    @Override
    public void showData(List<WordAlbum> list) {
        // A first page from the server is what the presenter has just cached, so the index
        // pairing in the event handlers below holds against it.
        if (page == 1 && list != null) {
            localData = list;
        }
        super.showData(list);
    }

    public void onEvent(Event.UpdateWordAlbumEvent event) {
        WordAlbum wordAlbum = event.getWordAlbum();
        for (int i = 0; i < dataList.size(); i++) {
            if (wordAlbum.id == dataList.get(i).id) {
                dataList.set(i, wordAlbum);
                mLoadMoreWrapper.notifyItemChanged(i);

                //刷新本地数据
                if (localData != null && i < localData.size()) {
                    localData.set(i, wordAlbum);
                    LocalDataManager.saveUserAblumList(mContext, key, localData);
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
