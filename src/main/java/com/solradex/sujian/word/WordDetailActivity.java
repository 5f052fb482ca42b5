/*
 * Shows one word entry from the launching intent as a list header, with its comments paged below
 * it and a text box for posting comments or replies. initView reads the entry and registers for
 * EventBus events, getHeaderView inflates the header views, and initData fills them, wires their
 * click handlers and requests the first comment page. Three presenters do the remote work: the
 * detail presenter loads and posts comments and marks the entry read, the favourite presenter
 * likes or deletes it, and the album presenter creates albums and files the entry into them. Each
 * reports back through the view callbacks here. The reply target, the cached album list under key
 * and the keyboard flag are shared between listeners and callbacks, and dispatchTouchEvent closes
 * the keyboard when a tap lands outside the focused input.
 */
package com.solradex.sujian.word;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import com.solradex.common.tools.DateTimeUtils;
import com.solradex.common.tools.DisplayUtils;
import com.solradex.common.tools.KeyboardUtils;
import com.solradex.common.tools.StringUtils;
import com.solradex.common.tools.ToastUtil;
import com.solradex.common.views.LinearLayoutEx;
import com.solradex.sujian.PostCardActivity;
import com.solradex.sujian.R;
import com.solradex.sujian.adapter.CommentAdapter;
import com.solradex.sujian.common.Event;
import com.solradex.sujian.common.GlideUtils;
import com.daimajia.androidanimations.library.YoYo;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.helper.ZanAnimator;
import com.solradex.sujian.model.UserInfo;
import com.solradex.sujian.model.WordAlbum;
import com.solradex.sujian.model.WordAlbumItem;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.model.WordComment;
import com.solradex.sujian.mvp.addalbum.AddWordAlbumPresenter;
import com.solradex.sujian.mvp.addalbum.AddWordAlbumView;
import com.solradex.sujian.mvp.base.BaseListActivity;
import com.solradex.sujian.mvp.detail.WordDetailPresenter;
import com.solradex.sujian.mvp.detail.WordDetailView;
import com.solradex.sujian.mvp.favword.FavWordPresenter;
import com.solradex.sujian.mvp.favword.FavWordView;
import com.solradex.sujian.user.UserPageActivity;
import com.solradex.sujian.widget.ListViewDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment rows are WordComment items held in the inherited dataList, and the activity is also the
 * view for the album and like or delete presenters.
 */
public class WordDetailActivity extends
    BaseListActivity<WordDetailPresenter, WordComment>
    implements AddWordAlbumView, WordDetailView<WordComment>, FavWordView {

    @Bind(R.id.tvSend)
    TextView tvSend;
    @Bind(R.id.etContent)
    EditText etContent;
    /**
     * The entry being shown. It is read from the intent in initView, changed in place as likes,
     * comments and read state change, and sent in update events.
     */
    WordBean wordBean;
    /**
     * Header views looked up in getHeaderView from the inflated row layout; they are null until
     * that runs.
     */
    ImageView ivPic, ivAvatar, ivMore;
    RelativeLayout rlLike, rlHeader;
    TextView tvContent, tvUserName, tvComment, tvDesc, tvLike;
    ImageView ivLike;
    TextView tvPostCard, tvTime, tvTag, tvAuthor, tvSource;

    /**
     * Set by llMain's keyboard listener; dispatchTouchEvent only hides the keyboard while it is
     * true.
     */
    private boolean isOpen;
    @Bind(R.id.llMain)
    LinearLayoutEx llMain;

    /**
     * The current user's cached albums, reloaded from LocalDataManager on each postcard tap; index
     * 0 may hold the create entry, whose id is 0.
     */
    private List<WordAlbum> wordAblumList;

    /**
     * Album picker opened by the postcard button; it is dismissed when adding to an album succeeds
     * or fails.
     */
    private ListViewDialog dialog;
    private com.zhy.adapter.recyclerview.CommonAdapter adapter;
    /**
     * Id of the entry to file once a new album exists. It is set when the create entry is tapped
     * and used in addAlbumSuccess.
     */
    private int wid;
    /**
     * Index in wordAblumList whose word count is raised when adding succeeds. It is reset to 0
     * after a new album is put at the head.
     */
    private int albumPos;

    /**
     * Reply target copied onto each new comment: author id, nickname and id of the comment picked
     * for reply. The values stay until another comment is picked.
     */
    private int toId;
    private String toName;
    private int commentId;

    /**
     * Views of the latest create-album dialog, kept in fields so the text watcher and submit
     * callback can reach them.
     */
    private EditText ablumNameInput;
    private View positiveAction;
    private TextView tvLength;

    /**
     * Created lazily by whichever of addToAlbum or the create dialog's submit runs first.
     */
    private AddWordAlbumPresenter addWordAblumPresenter;
    private FavWordPresenter favWordPresenter;
    private int middleHeight;
    View headerView;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_word_detail;
    }

    @Override
    protected void initEvent() {

        // 发送文章的评论内容
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only trimmed text is sent; blank or whitespace-only input sends nothing and
                // leaves the keyboard open.
                String content = etContent.getText().toString().trim();
                if (StringUtils.isNotBlank(content)) {
                    // The comment carries the entry id plus the current reply target;
                    // addCommentSuccess fills its author fields from local user info later.
                    WordComment wordComment = new WordComment();
                    wordComment.dataId = wordBean.id;
                    wordComment.toId = toId;
                    wordComment.toName = toName;
                    wordComment.commentId = commentId;
                    wordComment.content = content;

                    KeyboardUtils.hideSoftInput(mContext, etContent);
                    mvpPresenter.addWordComment(wordComment);
                }
            }
        });

        // Keeps isOpen in step with the keyboard as reported by the custom layout, for use by
        // dispatchTouchEvent.
        llMain.setOnSoftKeyboardListener(new LinearLayoutEx.OnSoftKeyboardListener() {
            @Override
            public void onShown() {
                isOpen = true;
            }

            @Override
            public void onHidden() {
                isOpen = false;
            }
        });
    }

    /**
     * 点击评论列表item回复评论
     *
     * @param position
     */
    public void sendToComment(int position) {
        // position must be a valid index into dataList. toId takes the chosen comment's author and
        // commentId the comment's id.
        WordComment wordComment = dataList.get(position);
        toId = wordComment.uid;
        toName = wordComment.nickname;
        commentId = wordComment.id;
        // The hint names the reply target; the next send carries these three values.
        etContent.setHint("回复" + toName + ":");
        KeyboardUtils.showSoftInput(mContext, etContent);
    }

    @Override
    protected RecyclerView.ItemDecoration getDivider() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so ReplyEvent posts reach
        // onEventMainThread only between the two.
        EventBus.getDefault().register(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The intent must carry the entry under "data": getAdapter, initData and loadData
            // dereference wordBean without a null check.
            wordBean = (WordBean) bundle.getSerializable("data");
        }

        super.initView();
        // Per-user album cache key; the postcard picker and the album callbacks read and save the
        // list under it.
        key = "MineAlbumList_" + uid;
        initToolbar(getString(R.string.juzi));
        tvEmpty.setText("还没有人评论哇~");

        favWordPresenter = new FavWordPresenter(this);
    }

    @Override
    protected boolean canRefresh() {
        return false;
    }

    @Override
    protected View getHeaderView() {
        // Inflated with mSwipeRefreshLayout as parent but not attached, so that parent supplies
        // its layout params while the list places the header.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.item_word, mSwipeRefreshLayout, false);
        // The header reuses the single-entry row layout; setEmptyHeight later measures rlHeader.
        rlHeader = headerView.findViewById(R.id.rlMain);
        ivPic = headerView.findViewById(R.id.ivPic);
        ivAvatar = headerView.findViewById(R.id.ivAvatar);
        ivMore = headerView.findViewById(R.id.ivMore);

        rlLike = headerView.findViewById(R.id.rlLike);
        tvContent = headerView.findViewById(R.id.tvContent);
        tvUserName = headerView.findViewById(R.id.tvUserName);
        tvComment = headerView.findViewById(R.id.tvComment);
        tvDesc = headerView.findViewById(R.id.tvDesc);
        tvLike = headerView.findViewById(R.id.tvLike);
        ivLike = headerView.findViewById(R.id.ivLike);
        tvPostCard = headerView.findViewById(R.id.tvPostCard);
        tvTime = headerView.findViewById(R.id.tvTime);
        tvTag = headerView.findViewById(R.id.tvTag);
        tvAuthor = headerView.findViewById(R.id.tvAuthor);
        tvSource = headerView.findViewById(R.id.tvSource);

        return headerView;
    }

    @Override
    protected void initData() {

        tvContent.setText(wordBean.content);
        final int dp3 = DisplayUtils.dip2px(mContext, 3);
        final int dp6 = DisplayUtils.dip2px(mContext, 6);
        // The line count is only known after layout, so the padding choice is posted. One line
        // gets 6dp on every side; more lines get 3dp on top and none at the bottom.
        tvContent.post(new Runnable() {
            @Override
            public void run() {
                int lineCount = tvContent.getLineCount();
                if (lineCount == 1) {
                    tvContent.setPadding(dp6, dp6, dp6, dp6);
                } else {
                    tvContent.setPadding(dp6, dp3, dp6, 0);
                }
            }
        });

        // Tag, author and source each show only when non-blank, and their listeners below open the
        // tag page with types 1, 2 and 3.
        if (StringUtils.isNotBlank(wordBean.tagName)) {
            tvTag.setText(StringUtils.toTag(wordBean.tagName));
            tvTag.setVisibility(View.VISIBLE);
        } else {
            tvTag.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(wordBean.author)) {
            tvAuthor.setText(StringUtils.toTag(wordBean.author));
            tvAuthor.setVisibility(View.VISIBLE);
        } else {
            tvAuthor.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(wordBean.source)) {
            tvSource.setText(StringUtils.toTag(wordBean.source));
            tvSource.setVisibility(View.VISIBLE);
        } else {
            tvSource.setVisibility(View.GONE);
        }
        tvDesc.setText(wordBean.getDescpt());

        if (StringUtils.isNotBlank(wordBean.nickname)) {
            tvUserName.setText(wordBean.nickname);
        }

        if (StringUtils.isNotBlank(wordBean.avatar)) {
            GlideUtils.loadImageView(mContext, wordBean.getAvatar(), ivAvatar, 2);
        }

        if (wordBean.likenum == 0) {
            tvLike.setVisibility(View.GONE);
        } else {
            tvLike.setText(StringUtils.getCount(wordBean.likenum));
        }
        // A liked value of 1 shows ic_faved; any other value shows ic_fav.
        ivLike.setImageResource(wordBean.liked == 1 ? R.drawable.ic_faved : R.drawable.ic_fav);
        tvComment.setText(StringUtils.getCount(wordBean.commentnum));

        tvTime.setText(DateTimeUtils.getStandardDate2(wordBean.createtime));

        tvTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTagPage(1);
            }
        });

        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.showSoftInput(mContext, etContent);
            }
        });

        tvAuthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTagPage(2);
            }
        });

        tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserPage(wordBean);
            }
        });

        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserPage(wordBean);
            }
        });

        tvSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTagPage(3);
            }
        });

        rlLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter receives liked before it flips, which is the current state. The
                // screen then updates at once without waiting for favSuccess.
                favWordPresenter.favWord(wordBean.id, wordBean.liked);

                // 1 - liked swaps 0 and 1. Example: liked 0 and likenum 4 become liked 1 and
                // likenum 5; a second tap returns 0 and 4, and a count of 0 hides the text.
                wordBean.liked = 1 - wordBean.liked;
                if (wordBean.liked == 1) {
                    wordBean.likenum += 1;
                } else {
                    wordBean.likenum -= 1;
                }
                tvLike.setText(StringUtils.getCount(wordBean.likenum));
                tvLike.setVisibility(wordBean.likenum == 0 ? View.GONE : View.VISIBLE);
                ivLike.setImageResource(wordBean.liked == 1 ? R.drawable.ic_faved : R.drawable.ic_fav);

                // The 800 ms animation plays on the icon after every tap, whether liking or
                // unliking.
                YoYo.with(new ZanAnimator()).duration(800).playOn(ivLike);
            }
        });


        tvPostCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cached list must not be null. A create entry goes in at index 0 only when
                // the list is empty or its head is a real album (id > 0), so repeated taps do not
                // stack create entries.
                wordAblumList = LocalDataManager.getUserAblumList(mContext, key);
                if (wordAblumList.size() == 0 || wordAblumList.get(0).id > 0) {
                    WordAlbum wordAblum = new WordAlbum();
                    wordAblumList.add(0, wordAblum);
                }

                // Each tap builds a new adapter and dialog over the same list. Rows with id 0 draw
                // as the create entry; others show name, word count and cover, or the app icon.
                adapter = new com.zhy.adapter.recyclerview.CommonAdapter<WordAlbum>(mContext,
                    R.layout.item_addto_ablum, wordAblumList) {
                    @Override
                    protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder,
                                           final WordAlbum wordAblum, final int position) {

                        RelativeLayout rlMain = holder.getView(R.id.rlMain);
                        ImageView ivIcon = holder.getView(R.id.ivIcon);
                        TextView tvAblumName = holder.getView(R.id.tvAblumName);
                        TextView tvWordNum = holder.getView(R.id.tvWordNum);

                        if (wordAblum.id == 0) {
                            tvAblumName.setText("新建句集");
                            tvWordNum.setVisibility(View.GONE);
                            tvAblumName.setTextColor(0xff777777);
                            ivIcon.setImageResource(R.drawable.ic_add_album);
                        } else {
                            tvAblumName.setText(wordAblum.name);
                            tvWordNum.setVisibility(View.VISIBLE);
                            tvWordNum.setText("共收录" + wordAblum.wordnum + "句");
                            tvAblumName.setTextColor(0xff333333);
                            if (StringUtils.isNotBlank(wordAblum.pic)) {
                                GlideUtils.loadImageView(mContext, wordAblum.getPic(), ivIcon, 3);
                            } else {
                                ivIcon.setImageResource(R.mipmap.appicon);
                            }
                        }

                        rlMain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping create stores the entry id in wid and opens the name
                                // dialog. Tapping an album stores its row in albumPos so
                                // addToAlbumSuccess can raise that album's count.
                                if (wordAblum.id == 0) {
                                    wid = wordBean.id;
                                    showAddAblumDialog();
                                } else {
                                    albumPos = position;
                                    addToAlbum(wordAblum.id, wordBean.id);
                                }
                            }
                        });
                    }
                };

                dialog = new ListViewDialog(mContext, adapter);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });

                ivMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> items = new ArrayList<String>();
                        items.add("制作图文");
                        items.add("复制句子");
                        // isMe compares the entry's author with the logged-in uid and decides
                        // whether the third item deletes or reports.
                        final boolean isMe = wordBean.uid == uid;
                        items.add(isMe ? "删除句子" : "举报句子");
                        new MaterialDialog.Builder(mContext).items(items).itemsColor(ContextCompat.getColor(mContext, R.color.main_text_color)).itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which,
                                                    CharSequence text) {
                                // which is the index into items. 0 opens the card maker with the
                                // entry, 1 copies the text, and 2 deletes the user's own entry
                                // through favWordPresenter or shows a message otherwise.
                                switch (which) {
                                case 0:
                                    Intent intent = new Intent(mContext, PostCardActivity.class);
                                    intent.putExtra("word", wordBean);
                                    mContext.startActivity(intent);
                                    break;
                                case 1:
                                    dialog.dismiss();
                                    StringUtils.copy(wordBean.content, mContext);
                                    ToastUtil.showToast(mContext, "复制成功");
                                    break;
                                case 2:
                                    dialog.dismiss();
                                    if (isMe) {
                                        favWordPresenter.delWord(wordBean);
                                    } else {
                                        showMsg("开发中...");
                                    }
                                    break;
                                }
                            }
                        }).show();
                    }
                });

        // A read-count update is sent only for unread entries; updateReadNumSuccess then marks the
        // entry read locally.
        if (wordBean.readed == 0) {
            mvpPresenter.updateReadNum(wordBean.id);
        }

        // The first comment page is requested after the header is filled, and the empty view is
        // then sized against the header just populated.
        loadData();
        setEmptyHeight();
    }

    public void setEmptyHeight() {
        // UNSPECIFIED specs let rlHeader report its natural height before the list has laid it
        // out.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rlHeader.measure(w, h);
        int height = rlHeader.getMeasuredHeight();


        // Space left below the header is the screen height minus two action-bar heights, 50dp and
        // the header. Example: screen 1920px, action bar 168px and density 3 (50dp = 150px) with a
        // 600px header give 1920 - 336 - 150 - 600 = 834px, above the 630px floor. A 1200px header
        // would give 234px and be raised to 630px.
        int emptyHeight = DisplayUtils.getScreenHeight(mContext) - DisplayUtils.getActionBarHeight(mContext)
            - DisplayUtils.getActionBarHeight(mContext) - DisplayUtils.dip2px(mContext, 50);
        // The minimum height is 210dp.
        int minHeight = DisplayUtils.dip2px(mContext, 210);
        emptyHeight = emptyHeight - height;
        if (emptyHeight < minHeight) {
            emptyHeight = minHeight;
        }

        // The inherited empty view gets full width and this height.
        mEmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emptyHeight));

        System.out.println("measure height=" + height);
    }

    public void addToAlbum(int aid, int wid) {
        // uid is the logged-in user, while aid and wid pick the album and the entry. The result
        // comes back through addToAlbumSuccess or addToAlbumFail.
        WordAlbumItem wordAblumEntry = new WordAlbumItem();
        wordAblumEntry.uid = uid;
        wordAblumEntry.aid = aid;
        wordAblumEntry.wid = wid;

        if (addWordAblumPresenter == null) {
            addWordAblumPresenter = new AddWordAlbumPresenter(this);
        }

        addWordAblumPresenter.addWordToAlbum(wordAblumEntry);
    }

    /**
     * 显示添加句集的dialog
     */
    public void showAddAblumDialog() {
        // The checkbox and submit listeners capture this album object and fill isMe and the name
        // before it is sent.
        final WordAlbum wordAblum = new WordAlbum();

        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
            .title("新建句集")
            .customView(R.layout.dialog_add_ablum, true)
            .positiveText("提交")
            .negativeText(android.R.string.cancel)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Submit is enabled only for non-blank trimmed text, so the name sent is never
                    // empty; the result arrives in addAlbumSuccess.
                    String inputText = ablumNameInput.getText().toString().trim();
                    wordAblum.uid = uid;
                    wordAblum.name = inputText;

                    if (addWordAblumPresenter == null) {
                        addWordAblumPresenter = new AddWordAlbumPresenter(WordDetailActivity.this);
                    }
                    addWordAblumPresenter.addWordAlbum(wordAblum);
                }
            }).build();

        positiveAction = dialog.getActionButton(DialogAction.POSITIVE);
        tvLength = (TextView) dialog.getCustomView().findViewById(R.id.tvLength);
        ablumNameInput = (EditText) dialog.getCustomView().findViewById(R.id.etAblumName);
        ablumNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: "ab " trims to length 2, which enables submit and shows "2/20" in the
                // darker colour. All-space text gives 0, disables submit and keeps the gray
                // colour.
                int length = s.toString().trim().length();
                positiveAction.setEnabled(length > 0);
                tvLength.setText(length + "/20");
                int color = ContextCompat.getColor(mContext, R.color.gray_text);
                if (length > 0) {
                    color = 0xff555555;
                }
                tvLength.setTextColor(color);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        final CheckBox isMe = (CheckBox) dialog.getCustomView().findViewById(R.id.isMe);
        isMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked maps to 1 and unchecked to 0.
                wordAblum.isMe = isChecked ? 1 : 0;
            }
        });

        // Requests the keyboard for the name field once the dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(ablumNameInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        dialog.show();
        // Submit starts disabled; only the text watcher enables it.
        positiveAction.setEnabled(false);
    }

    @Override
    protected boolean hasLoadMore() {
        return true;
    }

    @Override
    protected WordDetailPresenter createPresenter() {
        return new WordDetailPresenter(this);
    }

    @Override
    protected void loadData() {
        // Requests the inherited page number of comments for this entry, with 0 passed as the
        // middle argument.
        mvpPresenter.getCommentList(wordBean.id, 0, page);
    }

    @Override
    protected com.zhy.adapter.recyclerview.CommonAdapter<WordComment> getAdapter() {
        // The adapter receives the comment count and the entry as they are when it is created.
        return new CommentAdapter(mContext, R.layout.item_comment,
            dataList, wordBean.commentnum, wordBean);
    }

    public void toTagPage(int tagType) {
        // tagType selects the field the tag page uses: 1 for tag, 2 for author, 3 for source, as
        // passed by the header listeners.
        Intent intent = new Intent(mContext, TagsActivity.class);
        intent.putExtra("tagType", tagType);
        intent.putExtra("word", wordBean);
        startActivity(intent);

    }

    @Override
    public void updateReadNumSuccess() {
        wordBean.readed = 1;
    }

    @Override
    public void addCommentSuccess(WordComment wordComment) {
        // Author fields are filled from the locally stored user before the comment is shown.
        UserInfo userInfo = LocalDataManager.getUserInfo(mContext);
        wordComment.uid = userInfo.uid;
        wordComment.nickname = userInfo.nickname;
        wordComment.avatar = userInfo.avatar;

        wordBean.commentnum += 1;
        tvComment.setText(StringUtils.getCount(wordBean.commentnum));
        // The newest comment goes to the top, and the inherited mLoadMoreWrapper is notified of
        // the change.
        dataList.add(0, wordComment);
        mLoadMoreWrapper.notifyDataSetChanged();
        etContent.setText("");
        // Subscribers receive the entry with its new comment count.
        EventBus.getDefault().post(new Event.UpdateWordEvent(wordBean));
    }

    @Override
    public void favSuccess(String msg) {
        // Posts the entry the like handler has already updated.
        EventBus.getDefault().post(new Event.UpdateWordEvent(wordBean));
    }

    @Override
    public void delSuccess(String msg) {
        // Subscribers get the deleted entry's id before this screen closes.
        EventBus.getDefault().post(new Event.DelWordEvent(wordBean.id));
        finish();
    }

    public void toUserPage(WordBean bean) {
        Intent intent = new Intent(mContext, UserPageActivity.class);
        intent.putExtra("userid", bean.uid);
        mContext.startActivity(intent);
    }

    /**
     * greenrobot EventBus delivers ReplyEvent here on the main thread. The effect matches
     * sendToComment, except the keyboard is toggled rather than shown, and the event position must
     * index dataList.
     */
    public void onEventMainThread(Event.ReplyEvent replyEvent) {
        int position = replyEvent.getPos();
        WordComment wordComment = dataList.get(position);
        toId = wordComment.uid;
        toName = wordComment.nickname;
        commentId = wordComment.id;
        etContent.setHint("回复" + toName + ":");
        KeyboardUtils.toggleSoftInput(mContext, etContent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a down press while the keyboard is open, a tap outside the focused EditText's
        // vertical band hides the keyboard and consumes the press, so the tapped view never
        // receives it. All other events go to the window first and then to onTouchEvent, without
        // calling super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isOpen) {
                if (isShouldHideInput(v, ev)) {
                    // Skips the hide when the focused view is the send button.
                    if (v.getId() != R.id.tvSend) {
                        hideSoftInput(v.getWindowToken());
                        return true;
                    }
                }
            }
        }
        if(getWindow().superDispatchTouchEvent(ev)){
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only the vertical position is compared. Taps within the input's row keep the keyboard
        // (false), and any other y hides it (true). Example: top 1700 and height 120 give a band
        // of 1700 to 1820; y 1750 returns false and y 500 returns true, and y exactly 1700 or 1820
        // counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            Log.e("EditText","left:"+left+"top:"+top+"bottom:"+bottom +"right:"+right);
            Log.e("EditText","x:"+event.getX()+"y:"+event.getY());
            if (event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                Log.e("EditText","false");
                return false;
            } else {
                Log.e("EditText","true");
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 多种隐藏软件盘方法的其中一种
     *
     * @param token
     */
    private void hideSoftInput(IBinder token) {
        // A null token, as from a view not attached to a window, does nothing.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void addAlbumSuccess(WordAlbum wordAblum) {
        // This branch runs only after the picker was opened. It raises and saves the user's album
        // count, replaces the create entry at index 0 with the new album, saves the list and
        // refreshes the picker, leaving albumPos 0 pointing at the new album.
        if (wordAblumList != null) {
            albumPos = 0;

            UserInfo userInfo = LocalDataManager.getUserInfo(mContext);
            userInfo.albumnum++;
            LocalDataManager.saveUserInfo(mContext, userInfo);

            if (wordAblumList.get(0).id == 0) {
                wordAblumList.remove(0);
            }
            wordAblumList.add(0, wordAblum);
            LocalDataManager.saveUserAblumList(mContext, key, wordAblumList);
            adapter.notifyDataSetChanged();
        }

        // Files the stored entry into the new album whether or not the picker list existed.
        addToAlbum(wordAblum.id, wid);
    }

    @Override
    public void addToAlbumSuccess(String msg) {
        try {
            // Any failure while raising or saving the count is ignored, so the toast and dismissal
            // still run.
            wordAblumList.get(albumPos).wordnum++;
            LocalDataManager.saveUserAblumList(mContext, key, wordAblumList);
        } catch (Exception e) {

        }
        ToastUtil.showToast(mContext, msg);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void addToAlbumFail(String msg) {
        showMsg(msg);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
