/*
 * Screen for writing a word (sentence) and sending it through SubPresenter. initData reads the
 * intent extras, creates the draft wordBean and may lock tag, author or source to values from
 * oldWordBean, depending on tagType. The TextWatchers set up in initEvent copy each edited field
 * into wordBean, and a link typed into the content makes the presenter fetch that page, whose text
 * and first image come back through showHtmlContent. The send menu item checks content and tag
 * before calling addWord, and showData or showFailData handle the result. Because every listener
 * writes into wordBean, wordBean must exist before any watched field changes; each setText in
 * initData runs after it is assigned.
 */
package com.solradex.sujian.word;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import butterknife.Bind;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solradex.common.tools.StringUtils;
import com.solradex.common.views.ScrollEditText;
import com.solradex.sujian.HomePageActivity;
import com.solradex.sujian.R;
import com.solradex.sujian.SplashActivity;
import com.solradex.sujian.common.CommonValue;
import com.solradex.sujian.common.Event;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.model.HtmlContent;
import com.solradex.sujian.model.UserInfo;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.mvp.base.MvpActivity;
import com.solradex.sujian.mvp.sub.SubPresenter;
import com.solradex.sujian.mvp.sub.SubView;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class PublishActivity extends MvpActivity<SubPresenter> implements SubView<String> {
    @Bind(R.id.etContent)
    ScrollEditText etContent;

    @Bind(R.id.etAuthor)
    EditText etAuthor;
    @Bind(R.id.etFrom)
    EditText etFrom;
    @Bind(R.id.etTags)
    EditText etTags;
    @Bind(R.id.tvPicUrl)
    EditText tvPicUrl;
    @Bind(R.id.isMe)
    Switch isMe;
    @Bind(R.id.bottomLine)
    View bottomLine;


    /**
     * wordBean is the draft that gets sent. oldWordBean is the intent's "word" extra and supplies
     * the locked tag, author or source; it is only read when the extras exist and "from" is not
     * "notice".
     */
    WordBean wordBean;
    WordBean oldWordBean;

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    CommonAdapter<String> mAdapter;

    @Override
    protected SubPresenter createPresenter() {
        return new SubPresenter(this);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_publish;
    }

    /**
     * Stays 0 when there are no extras or when opened from a notice, so the tag list is shown.
     */
    int tagType; //0 选择标签 1 指定标签 2 指定作者 3 指定出处
    String from;
    List<String> tags;


    @Override
    protected void initView() {
        initToolbar(getString(R.string.publish));
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为水平方向
        mRecyclerView.setLayoutManager(manager);
    }

    @Override
    protected void initEvent() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit whose text contains a link, as StringUtils.getLink finds it, asks the
                // presenter to load that link; the page returns through showHtmlContent.
                if (s.length() > 0) {
                    String url = StringUtils.getLink(s.toString());
                    if (StringUtils.isNotBlank(url)) {
                        mvpPresenter.loadLink(url);
                    }
                }
                // Stored trimmed, so whitespace-only content counts as blank when sending.
                wordBean.content = s.toString().trim();
            }
        });

        isMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked with a blank author disables the field with the "own work" hint; if an
                // author was already typed, the field stays enabled but is still cleared below.
                if (isChecked) {
                    if (etAuthor.getText().toString().trim().equals("")) {
                        etAuthor.setHint("原创时默认作者是自己");
                        etAuthor.setEnabled(false);
                    }
                } else {
                    etAuthor.setHint("句子作者");
                    etAuthor.setEnabled(true);
                }
                //重置作者为空
                etAuthor.setText("");
                // setText("") above also fires the author watcher; original becomes 1 when checked
                // and 0 otherwise.
                wordBean.author = "";
                wordBean.original = isChecked ? 1 : 0;
            }
        });

        etTags.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                wordBean.tagName = s.toString().trim();
            }
        });

        etFrom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes the book-title marks, so "《红楼梦》" is stored as "红楼梦".
                wordBean.source = s.toString().trim().replace("《", "").replace("》", "");
            }
        });

        etAuthor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                wordBean.author = s.toString().trim();
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        String words = null;
        if (bundle != null) {
            from = bundle.getString("from", "");
            // From a notice, the content is taken from StringUtils.paste and no tag, author or
            // source is locked.
            if (StringUtils.isNotBlank(from) && from.equals("notice")) {
                words = StringUtils.paste(mContext);
            } else {
                tagType = bundle.getInt("tagType");
                oldWordBean = (WordBean) bundle.getSerializable("word");
            }

        }

        if (tagType == 0) { // 可自由选择标签
            initTagAdapter();
            wordBean = new WordBean();
        } else {
            wordBean = new WordBean();
            // Types 1 to 3 read from oldWordBean, so the "word" extra must be present for them.
            // Type 1 hides the tag list and its divider and locks the tag field.
            if (tagType == 1) {
                wordBean.tagid = oldWordBean.tagid;
                wordBean.tagName = oldWordBean.tagName;
                mRecyclerView.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
                // Setting the text fires the tag watcher, which writes tagName again.
                etTags.setText(wordBean.tagName);
                etTags.setEnabled(false);
            } else if (tagType == 2) {
                initTagAdapter();
                wordBean.authorid = oldWordBean.authorid;
                wordBean.author = oldWordBean.author;
                etAuthor.setText(wordBean.author);
                etAuthor.setEnabled(false);
            } else if (tagType == 3) {
                initTagAdapter();
                wordBean.sourceid = oldWordBean.sourceid;
                wordBean.source = oldWordBean.source;
                etFrom.setText(wordBean.source);
                etFrom.setEnabled(false);
                // The author is locked as well only when the old word carries an author id above
                // 0.
                if (oldWordBean.authorid > 0) {
                    wordBean.author = oldWordBean.author;
                    wordBean.authorid = oldWordBean.authorid;
                    etAuthor.setText(wordBean.author);
                    etAuthor.setEnabled(false);
                }
            }
        }
        // words is null except on the notice path, and loadContent ignores blank text.
        loadContent(words);
    }

    /**
     * Fills the horizontal list with CommonValue.getTags(); tapping a tag writes it into etTags,
     * whose watcher then sets wordBean.tagName, and moves the cursor to the end.
     */
    public void initTagAdapter() {
        tags = CommonValue.getTags();
        mAdapter = new CommonAdapter<String>(mContext, R.layout.item_tags, tags) {
            @Override
            protected void convert(ViewHolder holder, String tag, int position) {
                holder.setText(R.id.tvTag, tag);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                String tag = tags.get(position);
                etTags.setText(tag);
                etTags.setSelection(tag.length());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }


    @Override
    public void getDataFail(String msg) {
        showMsg(msg);
    }

    @Override
    public void showData(WordBean data) {
        // Only an id above 0 counts as published; the word is filled with the local user's uid,
        // nickname, avatar and descpt before AddWordEvent is posted on EventBus, then the screen
        // closes. Otherwise nothing happens.
        if (data.id > 0) {
            showMsg("发布成功");
            UserInfo userInfo = LocalDataManager.getUserInfo(mContext);
            data.uid = userInfo.uid;
            data.nickname = userInfo.nickname;
            data.avatar = userInfo.avatar;
            data.descpt = userInfo.descpt;
            de.greenrobot.event.EventBus.getDefault().post(new Event.AddWordEvent(data));
            finish();
        }
    }

    @Override
    public void showFailData(final WordBean data, String msg) {
        // The positive button opens WordDetailActivity with the returned word and closes this
        // screen; the negative button only dismisses the dialog and keeps the draft.
        new MaterialDialog.Builder(PublishActivity.this)
                .title(R.string.dialog_title)
                .content(msg)
                .positiveText("查看")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                        Intent intent = new Intent(mContext, WordDetailActivity.class);
                        intent.putExtra("data", data);
                        startActivity(intent);
                        finish();
                    }
                })
                .negativeText("取消")
                .show();
    }

    /**
     * Replacing the text fires the content watcher, which updates wordBean.content and may request
     * a link again; the cursor goes to the end.
     */
    public void loadContent(String words) {
        if (StringUtils.isNotBlank(words)) {
            etContent.setText(words);
            etContent.setSelection(etContent.getText().length());
        }
    }

    @Override
    public void showHtmlContent(HtmlContent htmlContent) {
        // Only the first image of the page is kept, both in wordBean.pic and in the now-visible
        // tvPicUrl.
        if (htmlContent.htmlPicPage != null) {
            loadContent(htmlContent.htmlPicPage.content);
            if (htmlContent.htmlPicPage.images != null && htmlContent.htmlPicPage.images.size() > 0) {
                wordBean.pic = htmlContent.htmlPicPage.images.get(0);
                tvPicUrl.setText(htmlContent.htmlPicPage.images.get(0));
                tvPicUrl.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When HomePageActivity.visible is 0, SplashActivity is started before this screen closes.
        if (HomePageActivity.visible == 0) {
            startActivity(new Intent(mContext, SplashActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A failed check breaks out with handled still true, so super is skipped and no word is
        // sent.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_send:
                if (StringUtils.isBlank(wordBean.content)) {
                    showMsg("内容不能为空！");
                    break;
                }
                if (StringUtils.isBlank(wordBean.tagName)) {
                    showMsg("请选择一个标签");
                    break;
                }
                // After addWord, control falls into default, so super's return value becomes the
                // result.
                mvpPresenter.addWord(wordBean);
                // falls through to the default handling after sending
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
