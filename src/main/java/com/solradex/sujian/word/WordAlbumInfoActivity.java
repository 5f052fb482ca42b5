/*
 * Shows one word album as a list screen: a header with the album's name, picture, sentence count
 * and intro, followed by a paged list of WordBean that AlbumInfoPresenter loads through the
 * BaseListActivity machinery. initView reads the album from the launching intent and builds the
 * cache key. initData then paints the header, shows any cached first page from LocalDataManager
 * and refreshes from the server when that cache is stale. EventBus handlers keep dataList, the
 * localData cache and the album's sentence count in step. A removal request stores its index in
 * removePos, and removeSuccess later applies it to both lists. The activity registers with
 * EventBus in initView and unregisters in onDestroy.
 */
package com.solradex.sujian.word;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.solradex.common.tools.DisplayUtils;
import com.solradex.common.tools.SPUtil;
import com.solradex.common.tools.StringUtils;
import com.solradex.common.views.MoreTextView;
import com.solradex.sujian.R;
import com.solradex.sujian.adapter.WordAdapter;
import com.solradex.sujian.common.Event;
import com.solradex.sujian.common.GlideUtils;
import com.solradex.sujian.common.MyEnums;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.model.WordAlbum;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.mvp.albuminfo.AlbumInfoPresenter;
import com.solradex.sujian.mvp.albuminfo.AlbumInfoView;
import com.solradex.sujian.mvp.base.BaseListActivity;
import com.solradex.sujian.user.UserPageActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

public class WordAlbumInfoActivity extends BaseListActivity<AlbumInfoPresenter, WordBean> implements AlbumInfoView<WordBean> {
    /**
     * Album received under the "data" extra; its id drives the cache key, loading and removal, and
     * its wordnum is decremented locally after each removal.
     */
    WordAlbum wordAlbum;

    TextView tvAlbumName;
    ImageView ivPic;
    TextView tvJoinNum;
    MoreTextView tvIntro;

    /**
     * Measured width of the count label, captured in the first post callback and read by the
     * nested one.
     */
    int joinNumWidth;
    View line1;
    View line2;

    @Bind(R.id.llFav)
    LinearLayout llFav;

    @Bind(R.id.llComment)
    LinearLayout llComment;

    @Bind(R.id.divide_view)
    View divideView;

    @Override
    protected int getHeaderHeight() {
        // Status bar plus action bar plus the picture area, whose height is 0.618 of the screen
        // width as in getHeaderView; a 1080 px wide screen gives a 667 px picture.
        return DisplayUtils.getStatusBarHeight(mContext) + DisplayUtils.getActionBarHeight(mContext) + (int) (DisplayUtils.getScreenWidth(mContext) * 0.618);
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_album_info;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            wordAlbum = (WordAlbum) bundle.getSerializable("data");
            // Album id and uid together give one cache per album and user, e.g. album 12 and uid 5
            // give "getAlbumWordList12_5"; the same key with "time" appended holds the last
            // refresh time.
            key = "getAlbumWordList" + wordAlbum.id + "_" + uid;
        }
        super.initView();
        // The toolbar starts with the album name; the scroll listener in initEvent switches it as
        // the header scrolls.
        initToolbar(wordAlbum.name);
    }

    @Override
    protected void initEvent() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    // Position 0 is the header, so while it is the first visible item the title
                    // shows a fixed label, and once the first list row reaches the top it shows
                    // the album name; later positions leave the title unchanged.
                    int pos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    if (pos == 0) {
                        mToolbar.setTitle("句集");
                    } else if (pos == 1) {
                        mToolbar.setTitle(wordAlbum.name);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        llFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void initData() {
        if (wordAlbum != null) {
            showHeader(wordAlbum);
        } else {
            tvJoinNum.setText("0" + "条句子");
        }

        // Each post runs after layout, so the measured widths are available; the count is measured
        // first because the album-name check needs it.
        tvJoinNum.post(new Runnable() {
            @Override
            public void run() {
                joinNumWidth = tvJoinNum.getMeasuredWidth();
                tvAlbumName.post(new Runnable() {
                    @Override
                    public void run() {
                        int albumNameWidth = tvAlbumName.getMeasuredWidth();
                        // The lines are resized only when the name is wider than the count plus
                        // 50dp: with a 600 px name, a 200 px count and 50dp = 150 px, 600 − 350 >
                        // 0, so each line becomes (600 − 200) / 2 = 200 px wide and 2dp tall.
                        if (albumNameWidth - (joinNumWidth + DisplayUtils.dip2px(mContext, 50)) > 0) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((albumNameWidth - joinNumWidth) / 2, DisplayUtils.dip2px(mContext, 2));
                            line1.setLayoutParams(layoutParams);
                            line2.setLayoutParams(layoutParams);
                        }
                    }
                });
            }
        });

        // The cached list is shown at once so the screen is filled before any network reply.
        localData = LocalDataManager.getWordList(mContext, key);

        if (localData != null && localData.size() > 0) {
            showData(localData);
        }

        // refresh from the server when the cached list is older than 120 seconds
        if (System.currentTimeMillis() / 1000 - (long) SPUtil.get(mContext, key + "time", 0L) > 120) {
            // The stored time is in seconds and defaults to 0, so a list never cached is always
            // fetched; saved at 1000 and checked at 1121 gives 121 > 120, so it refreshes.
            getRefreshData();
        }
    }

    @Override
    protected AlbumInfoPresenter createPresenter() {
        return new AlbumInfoPresenter(this);
    }

    @Override
    protected View getHeaderView() {
        // Inflated against mSwipeRefreshLayout for layout params but not attached; the view is
        // only returned here.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_tag_header, mSwipeRefreshLayout, false);
        RelativeLayout rlPic = headerView.findViewById(R.id.rlPic);
        int width = DisplayUtils.getScreenWidth(mContext);
        // The picture area spans the full screen width at the same 0.618 ratio used in
        // getHeaderHeight.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, (int) (width * 0.618));
        rlPic.setLayoutParams(layoutParams);
        tvAlbumName = headerView.findViewById(R.id.tvTagName);
        ivPic = headerView.findViewById(R.id.ivPic);
        tvJoinNum = headerView.findViewById(R.id.tvJoinNum);
        tvIntro = headerView.findViewById(R.id.tvIntro);
        line1 = headerView.findViewById(R.id.line1);
        line2 = headerView.findViewById(R.id.line2);
        return headerView;
    }

    @Override
    protected void loadData() {
        // The presenter receives key along with the page number, so it can cache the first page
        // under the same key read in initData.
        mvpPresenter.loadData(wordAlbum.id, page, key);
    }

    @Override
    protected CommonAdapter<WordBean> getAdapter() {
        // The adapter shares dataList, so the handlers below change dataList and then notify
        // mLoadMoreWrapper to redraw.
        return new WordAdapter(mContext, R.layout.item_word, dataList, MyEnums.WordFrom.ALBUM);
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_more, menu);
        MenuItem itemEdit = menu.findItem(R.id.edit);
        // The owner sees an edit action and anyone else sees a link to the author's page;
        // onOptionsItemSelected makes the same uid test.
        if (wordAlbum.uid == uid) {
            itemEdit.setTitle("编辑句集信息");
        } else {
            itemEdit.setTitle("作者个人主页");
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.edit:
                if (wordAlbum.uid == uid) {
                    Intent intent = new Intent(mContext, EditAlbumInfoActivity.class);
                    intent.putExtra("data", wordAlbum);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, UserPageActivity.class);
                    intent.putExtra("userid", wordAlbum.uid);
                    startActivity(intent);
                }
                break;
            default:
                // Any other item goes to the base class, and its result is returned.
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    public void showHeader(WordAlbum wordAlbum) {
        // Guards calls that arrive through events or presenter callbacks after the activity is
        // destroyed.
        if (isDestroy) {
            return;
        }
        tvAlbumName.setText(wordAlbum.name);
        tvJoinNum.setText(wordAlbum.wordnum + "条句子");
        // A blank description hides the intro entirely instead of leaving an empty block.
        if (StringUtils.isNotBlank(wordAlbum.descpt)) {
            tvIntro.setVisibility(View.VISIBLE);
            tvIntro.setText(wordAlbum.descpt);
        } else {
            tvIntro.setVisibility(View.GONE);
        }

        // When the album has no picture, no image load is started.
        if (StringUtils.isNotBlank(wordAlbum.pic)) {
            GlideUtils.loadImageView(mContext, wordAlbum.getPic(), ivPic);
        }
    }

    @Override
    public void updateSuccess(String message) {
        
    }

    /**
     * List index of the pending removal: the RemoveAlbumWordEvent handler sets it and
     * removeSuccess reads it, so only one removal at a time is tracked.
     */
    int removePos;

    @Override
    public void removeSuccess(String message) {
        if (isDestroy) {
            return;
        }
        showMsg("成功移除句集");
        // The cache holds only the first page, so an index past its end changes dataList alone;
        // e.g. removing index 25 with a 20-item cache leaves the cache as it is.
        if (localData != null && removePos < localData.size()) {
            localData.remove(removePos);
            LocalDataManager.saveWordList(mContext, key, localData);
        }

        dataList.remove(removePos);

        // The decremented album is broadcast; this activity also receives UpdateWordAlbumEvent and
        // repaints its header through showHeader.
        wordAlbum.wordnum--;
        tvJoinNum.setText(wordAlbum.wordnum + "条句子");
        EventBus.getDefault().post(new Event.UpdateWordAlbumEvent(wordAlbum));
        mLoadMoreWrapper.notifyDataSetChanged();

    }

    public void onEventMainThread(Event.RemoveAlbumWordEvent event) {
        // the adapter position includes the header, so shift it back by one
        removePos = event.getPos() - 1;
        WordBean wordBean = dataList.get(removePos);
        mvpPresenter.removeAlbumWord(wordAlbum.id, wordBean.id);
    }

    public void onEventMainThread(Event.UpdateWordAlbumEvent event) {
        // Only updates for this album's id repaint the header; events for other albums are
        // ignored.
        if (event.getWordAlbum().id == wordAlbum.id) {
            showHeader(event.getWordAlbum());
        }
    }

    /**
     * Removes the first item whose id matches and the cache entry at the same index, then stops;
     * nothing changes when no id matches.
     */
    public void onEvent(Event.DelWordEvent event) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered on destroy so the bus stops delivering events to this activity.
        EventBus.getDefault().unregister(this);
    }
}
