/*
 * Shows the words that belong to one tag, author or source, under a header with that entry's name,
 * picture, description and join count. initView picks the kind (tagType) and id from the "word"
 * extra. initData builds the cache keys from them, shows the cached header and list at once, and
 * refreshes from the presenter when the list's stored timestamp is over two minutes old. The
 * presenter answers through showData and showHeader. EventBus handlers keep both the on-screen
 * dataList and the cached localData in step with word edits made elsewhere. initData and
 * showHeader use header fields that only getHeaderView assigns.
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
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.mvp.base.BaseListActivity;
import com.solradex.sujian.mvp.tag.TagBean;
import com.solradex.sujian.mvp.tag.TagPresenter;
import com.solradex.sujian.mvp.tag.TagView;
import com.zhy.adapter.recyclerview.CommonAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TagsActivity extends BaseListActivity<TagPresenter, WordBean> implements TagView<WordBean> {

    @Bind(R.id.llPulish) LinearLayout llPulish;
    @Bind(R.id.llFollow) LinearLayout llFollow;
    /**
     * These header views are not bound by ButterKnife; getHeaderView looks them up, and they stay
     * null until it has run.
     */
    ImageView ivPic;
    TextView tvTagName;
    MoreTextView tvIntro;
    TextView tvJoinNum;
    View line1;
    View line2;

    /**
     * The switch in initView maps 1 to tag, 2 to author and 3 to source; any other value leaves
     * tagId at 0 and tagName null.
     */
    int tagType;
    WordBean wordBean;
    int tagId;
    String tagName;
    /**
     * key names the cached word list and tagBeanKey the cached header; both stay empty until
     * initData fills them.
     */
    String key = "";
    String tagBeanKey = "";

    /**
     * The event handlers edit this list by the same index as dataList, so its order must match the
     * list on screen from position 0.
     */
    List<WordBean> localData;

    @Bind(R.id.divide_view) View divideView;

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected int getHeaderHeight() {
        // For example, a 1080-pixel-wide screen gives a 667-pixel picture (1080 × 0.618 = 667.44,
        // truncated), plus the status bar and action bar heights.
        return DisplayUtils.getStatusBarHeight(mContext) + DisplayUtils.getActionBarHeight(mContext) + (int) (DisplayUtils.getScreenWidth(mContext) * 0.618);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_tags;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        // Registered in initView and unregistered in onDestroy, so the handlers below fire only
        // while the activity exists.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tagType = bundle.getInt("tagType");
            wordBean = (WordBean) bundle.getSerializable("word");
            // finish() only schedules closing; initView goes on, no case matches, and
            // super.initView still runs with tagId 0.
            if (tagType == 0) {
                finish();
            }
            // Cases 1 to 3 read from wordBean, so a bundle that has one of these tagType values
            // must also carry a "word" extra.
            switch (tagType) {
                case 1:
                    tagId = wordBean.tagid;
                    tagName = wordBean.tagName;
                    break;
                case 2:
                    tagId = wordBean.authorid;
                    tagName = wordBean.author;
                    break;
                case 3:
                    tagId = wordBean.sourceid;
                    tagName = wordBean.source;
                    break;
            }
        }
        // Called after tagType, tagId and tagName are set, because the later setup steps build
        // keys and titles from them.
        super.initView();
        initToolbar("话题");
    }

    @Override
    protected void initEvent() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    // While the first visible row is position 0, the toolbar shows the fixed
                    // title; once position 1 is first, it switches to the entry's own name. A
                    // blank name keeps the current title.
                    int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    if (firstVisibleItem == 0) {
                        mToolbar.setTitle("话题");
                    } else if (firstVisibleItem == 1) {
                        if (StringUtils.isNotBlank(tagName)) {
                            mToolbar.setTitle(tagName);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        llPulish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPublish();
            }
        });

        llFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void initData() {
        // For example, tagType 2 and tagId 15 give "tagBean_2_15"; the uid is not part of this
        // key.
        tagBeanKey = "tagBean_" + tagType + "_" + tagId;
        TagBean tagBean = LocalDataManager.getTagBean(mContext, tagBeanKey);
        tvTagName.setText(StringUtils.toTag(tagName));
        if (tagBean != null) {
            showHeader(tagBean);
        } else {
            // With no cached header, the count shows zero until showHeader replaces it.
            tvJoinNum.setText("0人参加");
        }
        // The widths are known only after layout, hence the posts; the second width is read once
        // the first is stored in joinNumWidth.
        tvJoinNum.post(new Runnable() {
            @Override
            public void run() {
                joinNumWidth = tvJoinNum.getMeasuredWidth();
                tvTagName.post(new Runnable() {
                    @Override
                    public void run() {
                        int nameWidth = tvTagName.getMeasuredWidth();
                        // The lines are resized only when the name is wider than the count plus 50
                        // dp. For example, a 400-pixel name, a 100-pixel count and 50 dp = 150
                        // pixels give 400 − 250 = 150 > 0, so each line becomes (400 − 100) / 2 =
                        // 150 pixels wide and 2 dp tall.
                        if (nameWidth - (joinNumWidth + DisplayUtils.dip2px(mContext, 50f)) > 0) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((nameWidth - joinNumWidth) / 2, DisplayUtils.dip2px(mContext, 2));
                            line1.setLayoutParams(params);
                            line2.setLayoutParams(params);
                        }
                    }
                });
            }
        });

        // For example, uid 7, tagType 1 and tagId 42 give "words_7_1_42"; the refresh timestamp is
        // stored under this key plus "time".
        key = "words_" + uid + "_" + tagType + "_" + tagId;
        localData = LocalDataManager.getWordList(mContext, key);
        if (localData != null && localData.size() > 0) {
            showData(localData);
        }

        // The timestamp is in seconds. A missing timestamp reads as 0, which always triggers a
        // refresh, and so does one more than 120 seconds old. A fresh cache is shown without a
        // network call.
        if (System.currentTimeMillis() / 1000 - (long) SPUtil.get(mContext, key + "time", 0l) > 2 * 60) {
            getRefreshData();
        }
    }

    @Override
    protected TagPresenter createPresenter() {
        return new TagPresenter(this);
    }

    @Override
    protected View getHeaderView() {
        // Inflating against mSwipeRefreshLayout with attach false gives the root that parent's
        // layout params without adding it there.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_tag_header, mSwipeRefreshLayout, false);
        RelativeLayout rlPic = view.findViewById(R.id.rlPic);
        // The picture is full width and 0.618 of that tall,
        // matching getHeaderHeight.
        int width = DisplayUtils.getScreenWidth(mContext);
        rlPic.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (width * 0.618)));
        tvTagName = view.findViewById(R.id.tvTagName);
        ivPic = view.findViewById(R.id.ivPic);
        tvJoinNum = view.findViewById(R.id.tvJoinNum);
        tvIntro = view.findViewById(R.id.tvIntro);
        line1 = view.findViewById(R.id.line1);
        line2 = view.findViewById(R.id.line2);
        return view;
    }

    @Override
    protected void loadData() {
        mvpPresenter.loadData(tagType, tagId, page);
    }

    @Override
    protected CommonAdapter<WordBean> getAdapter() {
        // The adapter shares dataList, so the handlers below change the list in place and only
        // need to notify mLoadMoreWrapper.
        return new WordAdapter(mContext, R.layout.item_word, dataList, MyEnums.WordFrom.TAGS);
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
     * Written by the first post in initData and read by the nested post that sizes line1 and
     * line2.
     */
    int joinNumWidth;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add:
                // uid 1 opens tag editing with the last header shown, which is still null if no
                // header has arrived; every other user goes to publishing instead.
                if (uid == 1) {
                    Intent intent = new Intent(mContext, EditTagInfoActivity.class);
                    intent.putExtra("data", tagBean);
                    intent.putExtra("tagType", tagType);
                    startActivity(intent);
                } else {
                    toPublish();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void toPublish() {
        Intent intent = new Intent(mContext, PublishActivity.class);
        // Publishing is given the word that opened this screen and its tagType, so the new word
        // can refer to the same tag, author or source.
        intent.putExtra("word", wordBean);
        intent.putExtra("tagType", tagType);
        startActivity(intent);
    }

    /**
     * The header last passed to showHeader, kept for the edit action in the menu.
     */
    TagBean tagBean;

    @Override
    public void showHeader(TagBean tagBean) {
        // A header can arrive after the activity is destroyed; returning here skips caching it and
        // touching released views.
        if (isDestroy) {
            return;
        }
        this.tagBean = tagBean;
        // The header is cached before a usernum of 0 is raised to 1, and that raise is only for
        // display as "1人参加".
        LocalDataManager.saveTagBean(mContext, tagBeanKey, tagBean);
        if (tagBean.usernum == 0) {
            tagBean.usernum = 1;
        }
        tvJoinNum.setText(tagBean.usernum + "人参加");
        if (StringUtils.isNotBlank(tagBean.descpt)) {
            tvIntro.setVisibility(View.VISIBLE);
            tvIntro.setText(tagBean.descpt);
        } else {
            tvIntro.setVisibility(View.GONE);
        }
        // A blank picture leaves ivPic as it was.
        if (StringUtils.isNotBlank(tagBean.pic)) {
            GlideUtils.loadImageView(mContext, tagBean.getPic(), ivPic);
        }

    }

    /**
     * The new word's id is taken from the field that matches this screen's kind. If it equals
     * tagId, the word goes to the top of the list. The cache is extended only when it already
     * holds entries, so an empty cache stays empty.
     */
    public void onEventMainThread(Event.AddWordEvent event) {
        WordBean wordBean = event.getWordBean();
        int id = 0;
        switch (tagType) {
            case 1:
                id = wordBean.tagid;
                break;
            case 2:
                id = wordBean.authorid;
                break;
            case 3:
                id = wordBean.sourceid;
                break;
        }
        if (id == tagId) {
            dataList.add(0, wordBean);
            mLoadMoreWrapper.notifyDataSetChanged();
            if (localData != null && localData.size() > 0) {
                localData.add(0, wordBean);
                LocalDataManager.saveWordList(mContext, key, localData);
            }
        }
    }

    /**
     * Unlike the other handlers, this onEvent method is delivered on the posting thread, not the
     * main thread. Only the first word with a matching id is removed, and the same index is
     * removed from the cache when it exists there.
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

    /**
     * The first word with a matching id is replaced, and the same cache index is replaced when the
     * cache is long enough.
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

    public void onEventMainThread(Event.UpdateTagBeanEvent event) {
        // Only the id is compared, not tagType, so a tag, author and source that share an id all
        // match.
        if (event.getTagBean().id == tagId) {
            showHeader(event.getTagBean());
        }
    }
}
