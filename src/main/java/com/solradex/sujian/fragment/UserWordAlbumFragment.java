/*
 * Lists a user's word albums inside their profile page, loading through AlbumListPresenter with a
 * cache keyed by uid. onCreate reads the uid and sets the key, initView subscribes to EventBus,
 * and initData shows cached albums and refreshes when the cache is more than two minutes old.
 * showData keeps localData on the latest first page, so an UpdateWordAlbumEvent can replace an
 * album on screen and in the cache at the same index. onDestroyView ends the subscription.
 */
package com.solradex.sujian.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.solradex.sujian.mvp.base.BaseListFragment;
import com.solradex.sujian.mvp.useralbum.AlbumListPresenter;
import com.solradex.sujian.mvp.useralbum.AlbumListView;
import com.solradex.sujian.user.FavWordActivity;
import com.solradex.sujian.word.WordAlbumInfoActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UserWordAlbumFragment extends BaseListFragment<AlbumListPresenter,WordAlbum> implements AlbumListView<WordAlbum>{
    /**
     * Filled from the arguments set by newInstance; stays 0 if none were given.
     */
    int uid;

    @Override
    protected int getHeaderHeight() {
        //状态栏 + 标题栏 + 头图的高度
        int h = (int) (DisplayUtils.getScreenWidth(context) * 0.8);
        // Same header sum as the tag page: status bar, a 42dp title bar and an image 0.8 of the
        // screen width, which is 864px on a 1080px screen.
        return DisplayUtils.getStatusBarHeight(context) + DisplayUtils.dip2px(context, 42) + h;
    }

    public static UserWordAlbumFragment newInstance(int uid) {
        UserWordAlbumFragment fragment = new UserWordAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null){
            uid = bundle.getInt("uid");
            // key is set only when arguments exist, and initData and loadData both depend on it,
            // so this fragment has to be created through newInstance.
            key = "AlbumList_" +uid;
        }
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroyView, so album updates are applied only while the
        // view exists.
        EventBus.getDefault().register(this);
        super.initView();
        hideToolbar();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {
        tvEmpty.setText("暂无句集");
        localData = LocalDataManager.getUserAblumList(context, key);
        if (localData != null && localData.size() > 0) {
            showData(localData);
        }
        // Refreshes when more than 120 seconds have passed since the time saved under key +
        // "time"; a missing value reads as 0 and forces a load.
        if (System.currentTimeMillis() / 1000 - (long) SPUtil.get(context, key + "time", (long) 0) > 2 * 60) {
            getRefreshData();
        }
    }

    @Override
    protected AlbumListPresenter createPresenter() {
        return new AlbumListPresenter(this);
    }

    @Override
    protected void loadData() {
        mvpPresenter.loadData(uid, page, key);
    }

    @Override
    protected CommonAdapter<WordAlbum> getAdapter() {
        return new CommonAdapter<WordAlbum>(context, R.layout.item_user_album, dataList){
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final WordAlbum wordAlbum, int position) {
                ImageView ivIcon = holder.getView(R.id.ivIcon);
                RelativeLayout rlMain = holder.getView(R.id.rlMain);
                View line1 = holder.getView(R.id.line);
                View line2 = holder.getView(R.id.line2);
                TextView tvSort = holder.getView(R.id.tvSort);
                
                // Every row in this list hides the sort label and both divider lines of
                // item_user_album.
                tvSort.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);


                holder.setText(R.id.tvAlbumName, wordAlbum.name);
                holder.setText(R.id.tvWordNum, "共收录" + wordAlbum.wordnum + "条句子");

                // 42dp converted to pixels, passed as both width and height when asking
                // CommonValue for the image URL, so the requested image matches the icon's size.
                final int length = DisplayUtils.dip2px(UserWordAlbumFragment.this.context, 42);

                if(StringUtils.isNotBlank(wordAlbum.pic)){
                    GlideUtils.loadImageView(mContext, CommonValue.getImageUrl(wordAlbum.getPic(), length, length), ivIcon, 2);
                }else {
                    GlideUtils.loadImageView(mContext, R.mipmap.appicon, ivIcon, 2);
                }
                // An id of 0 marks the favorites entry, which opens FavWordActivity with the
                // owner's uid and the album name as title. Every other album opens its detail
                // screen with the whole WordAlbum attached.
                if(wordAlbum.id==0){
                    rlMain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, FavWordActivity.class);
                            intent.putExtra("userid", UserWordAlbumFragment.this.uid);
                            intent.putExtra("title", wordAlbum.name);
                            mContext.startActivity(intent);
                        }
                    });
                }else {
                    rlMain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, WordAlbumInfoActivity.class);
                            intent.putExtra("data", wordAlbum);
                            mContext.startActivity(intent);
                        }
                    });
                }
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

    /**
     * Replaces the first album whose id matches and redraws only that row. localData is changed at
     * the same index and saved when that index lies within it, so both lists must share one order.
     */
    public void onEvent(Event.UpdateWordAlbumEvent event){
        WordAlbum wordAlbum = event.getWordAlbum();
        for (int i = 0; i < dataList.size(); i++) {
            if (wordAlbum.id== dataList.get(i).id) {
                dataList.set(i, wordAlbum);
                mLoadMoreWrapper.notifyItemChanged(i);
                if (localData != null && i< localData.size()) {
                    localData.set(i, wordAlbum);
                    LocalDataManager.saveUserAblumList(context, key, localData);
                }
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
