/*
 * Builds a scrolling list of tags under a header that carries a banner image and three shortcut
 * entries, using BaseListFragment for paging and refresh. initData first shows the banner and tag
 * list cached by LocalDataManager, then asks BannerPresenter for a fresh banner, which comes back
 * through showData(FindBanner) and is cached again. The tag list loads through
 * UserTagPresenter.loadFindData with a per-user cache key, and onResume forces a refresh when that
 * key's stored timestamp is more than an hour old. A scroll listener records position and offset,
 * so that a SmoothToTopEvent from EventBus either scrolls back to the top or refreshes.
 */
package com.solradex.sujian.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solradex.common.tools.DisplayUtils;
import com.solradex.common.tools.SPUtil;
import com.solradex.common.tools.StringUtils;
import com.solradex.sujian.PostCardActivity;
import com.solradex.sujian.R;
import com.solradex.sujian.common.CommonValue;
import com.solradex.sujian.common.Event;
import com.solradex.sujian.common.GlideUtils;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.model.FindBanner;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.mvp.base.BaseListFragment;
import com.solradex.sujian.mvp.base.IBaseListView;
import com.solradex.sujian.mvp.findata.BannerPresenter;
import com.solradex.sujian.mvp.findata.BannerView;
import com.solradex.sujian.mvp.tag.TagBean;
import com.solradex.sujian.mvp.user.UserTagPresenter;
import com.solradex.sujian.word.HotWordAlbumActivity;
import com.solradex.sujian.word.TagsActivity;
import com.solradex.sujian.word.WeekHotWordActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FindFragment extends BaseListFragment<UserTagPresenter, TagBean> implements IBaseListView<TagBean>, BannerView {

    TextView tvPostCard;

    TextView tvWeekHot;

    TextView tvHotWordAlbum;
    ImageView ivBanner;

    /**
     * The tag list read from the local cache under key, shown at once in initData.
     */
    List<TagBean> localData;

    BannerPresenter bannerPresenter;

    FindBanner mFindBanner;
    @Override
    protected UserTagPresenter createPresenter() {
        return new UserTagPresenter(this, context);
    }

    @Override
    protected void initView() {
        super.initView();
        // Registration here is paired with unregister in onDestroyView, so onEvent is only
        // delivered while the view exists.
        EventBus.getDefault().register(this);
        hideToolbar();
    }

    @Override
    protected void initEvent() {

        tvPostCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, PostCardActivity.class));
            }
        });

        tvWeekHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, WeekHotWordActivity.class));
            }
        });

        tvHotWordAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, HotWordAlbumActivity.class));
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager= recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    // These two fields are updated on every scroll and read by onEvent to choose
                    // between scrolling and refreshing.
                    firstItemPosition = linearManager.findFirstVisibleItemPosition();
                    //获取scrollY
                    scrollY = getScollYDistance(recyclerView);
                }
            }
        });
    }

    /**
     * The first visible adapter position, last set by the scroll listener; it stays 0 until the
     * list is scrolled.
     */
    int firstItemPosition;

    int scrollY;

    @Override
    protected View getHeaderView() {
        View header = LayoutInflater.from(context).inflate(R.layout.view_find_header, mSwipeRefreshLayout, false);

        ivBanner = header.findViewById(R.id.ivBanner);

        tvPostCard = header.findViewById(R.id.tvPostCard);

        tvWeekHot = header.findViewById(R.id.tvWeekHot);

        tvHotWordAlbum = header.findViewById(R.id.tvHotWordAlbum);

        ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until a banner is known, either from the cache in initData or
                // from showData. The banner's own tagType is passed on, unlike list items, which
                // always pass 1.
                if(mFindBanner != null) {
                    WordBean wordBean = new WordBean();

                    wordBean.tagid = mFindBanner.tagBean.id;
                    wordBean.tagName = mFindBanner.tagBean.name;
                    Intent intent = new Intent(context, TagsActivity.class);
                    intent.putExtra("tagType",mFindBanner.tagType);
                    intent.putExtra("word",wordBean);
                    context.startActivity(intent);
                }
            }
        });

        return header;
    }

    @Override
    protected void initData() {
        // The cache key is per user; a uid of 15 gives "getFindTagList15", and key+"time" holds
        // the timestamp checked in onResume.
        key = "getFindTagList"+uid;

        mFindBanner = LocalDataManager.getFindBanner(context);
        if (mFindBanner != null ) GlideUtils.loadImageView(context,mFindBanner.getPic(),ivBanner);

        localData = LocalDataManager.getUserTagList(context,key);
        if (localData != null && localData.size() > 0 ) showData(localData);

        bannerPresenter = new BannerPresenter(this);

        // The fresh banner arrives through showData(FindBanner), which replaces the cached banner
        // and reloads the image.
        bannerPresenter.getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Times are in seconds: a stored time of 0, as when nothing was saved, makes now - time
        // exceed 3600 and triggers a refresh, while a value saved 1800 seconds ago does not.
        long now = System.currentTimeMillis()/1000;
        long time = (long)SPUtil.get(context,key+"time",(long)0);
        if (now - time  > 60*60) getRefreshData();
    }

    @Override
    protected void loadData() {
        mvpPresenter.loadFindData(page,key);
    }

    @Override
    protected com.zhy.adapter.recyclerview.CommonAdapter<TagBean> getAdapter() {
        // 42 dp is converted to pixels once per adapter and used as both the width and the height
        // of the requested icon image.
        final int width = DisplayUtils.dip2px(context,42);
        return new com.zhy.adapter.recyclerview.CommonAdapter<TagBean>(context, R.layout.item_user_tag, dataList) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final TagBean tagBean, int position) {
                holder.setText(R.id.tvTagName,tagBean.name);

                holder.setText(R.id.tvWordNum,"已发布"+tagBean.wordnum+"个句子");

                RelativeLayout rlMain = holder.getView(R.id.rlMain);

                ImageView ivIcon = holder.getView(R.id.ivIcon);

                // Tags with a blank pic load the app icon instead, so every row sets its icon.
                if (StringUtils.isNotBlank(tagBean.pic)) {
                    GlideUtils.loadImageView(mContext,
                            CommonValue.getImageUrl(tagBean.getPic(),width,width),
                            ivIcon, 2);
                }else{
                    GlideUtils.loadImageView(mContext,R.mipmap.appicon,ivIcon,2);
                }

                rlMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, TagsActivity.class);
                        WordBean wordBean = new WordBean();

                        wordBean.tagid = tagBean.id;
                        wordBean.tagName = tagBean.name;

                        // List items always open TagsActivity with tagType 1, carrying only the
                        // tag's id and name in a WordBean.
                        intent.putExtra("tagType",1);
                        intent.putExtra("word",wordBean);
                        mContext.startActivity(intent);
                    }
                });
            }
        };
    }

    /**
     * Called by EventBus for each SmoothToTopEvent; only events for position 1 act, and all others
     * are ignored.
     */
    public void onEvent(final Event.SmoothToTopEvent event) {
        if (event.getPos() == 1) {
            if (scrollY > 0) {
                // Jumping to item 32 first bounds the animated distance: with firstItemPosition
                // 100, the list snaps to 32 and then animates back over 32 items instead of 100.
                if(firstItemPosition > 32){
                    mRecyclerView.scrollToPosition(32);
                }
                mRecyclerView.smoothScrollToPosition(0);
            }else {
                getRefreshData();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showData(FindBanner findBanner) {
        this.mFindBanner = findBanner;
        // The banner is saved before it is displayed, so the next initData can show it without
        // waiting for the presenter.
        LocalDataManager.saveFindBanner(context,this.mFindBanner);
        GlideUtils.loadImageView(context,findBanner.getPic(),ivBanner);
    }
}
