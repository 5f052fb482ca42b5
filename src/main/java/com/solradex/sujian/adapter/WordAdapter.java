/*
 * Binds each WordBean to a list row and routes the row's taps to likes, tag pages, user pages, the
 * detail page, an options menu and an add-to-album picker. The adapter is itself the view for
 * three presenters. FavWordPresenter is built in the constructor and handles likes and deletes;
 * AdminPresenter and AddWordAlbumPresenter are built on first use. Their results come back through
 * the view callbacks below, which show toasts, post EventBus events or update the album list
 * cached in LocalDataManager under a per-user key. Album picks are kept in shared fields (wid,
 * albumPos, wordAblumList, dialog) between the click and the later callback, so they always hold
 * only the most recent choice.
 */
package com.solradex.sujian.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import com.solradex.common.tools.DateTimeUtils;
import com.solradex.common.tools.DisplayUtils;
import com.solradex.common.tools.StringUtils;
import com.solradex.common.tools.ToastUtil;
import com.solradex.sujian.PostCardActivity;
import com.solradex.sujian.R;
import com.solradex.sujian.common.Event;
import com.solradex.sujian.common.GlideUtils;
import com.solradex.sujian.common.MyEnums;
import com.daimajia.androidanimations.library.YoYo;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.helper.ZanAnimator;
import com.solradex.sujian.model.UserInfo;
import com.solradex.sujian.model.WordAlbum;
import com.solradex.sujian.model.WordAlbumItem;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.mvp.addalbum.AddWordAlbumPresenter;
import com.solradex.sujian.mvp.addalbum.AddWordAlbumView;
import com.solradex.sujian.mvp.admin.AdminPresenter;
import com.solradex.sujian.mvp.admin.AdminView;
import com.solradex.sujian.mvp.favword.FavWordPresenter;
import com.solradex.sujian.mvp.favword.FavWordView;
import com.solradex.sujian.user.UserPageActivity;
import com.solradex.sujian.widget.ListViewDialog;
import com.solradex.sujian.word.TagsActivity;
import com.solradex.sujian.word.WordDetailActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Acting as AddWordAlbumView, AdminView and FavWordView means presenter results for every row
 * arrive at this one instance, not at the row that started them.
 */
public class WordAdapter extends CommonAdapter<WordBean> implements AddWordAlbumView, AdminView, FavWordView {
    private Context mContext;
    /**
     * Which list this adapter serves; it picks the third options-menu entry and whether section
     * labels and divider lines are shown.
     */
    private MyEnums.WordFrom from;
    /**
     * Local user's id, read once in the constructor; compared with a word's uid to offer delete
     * instead of report, and a value of 1 enables the blacklist long press.
     */
    private int uid;
    private FavWordPresenter favWordPresenter;
    private AdminPresenter adminPresenter;
    /**
     * Album list backing the picker, reloaded from the cache each time the picker opens; index 0
     * may hold a placeholder with id 0 that stands for creating a new album.
     */
    private List<WordAlbum> wordAblumList;
    /**
     * Adapter of the current picker dialog, kept so addAlbumSuccess can refresh it after inserting
     * the new album.
     */
    private CommonAdapter adapter;
    private String key;//获取集句的key
    /**
     * Word id remembered when the placeholder is tapped, so addAlbumSuccess can add that word once
     * the new album exists.
     */
    private int wid;
    private AddWordAlbumPresenter addWordAblumPresenter;
    /**
     * Picker dialog from the latest tap, dismissed when an add succeeds or fails.
     */
    private ListViewDialog dialog;
    /**
     * Index into wordAblumList whose wordnum is raised by one in addToAlbumSuccess.
     */
    private int albumPos;
    /**
     * Id of the word being deleted; delSuccess only receives a message, so it reads the id from
     * here for the DelWordEvent.
     */
    private int delId;

    public WordAdapter(Context context, int layoutId, List<WordBean> list, MyEnums.WordFrom from) {
        super(context, layoutId, list);
        this.mContext = context;
        this.from = from;
        // Built eagerly because every row's like button and the delete option use it.
        favWordPresenter = new FavWordPresenter(this);
        uid = LocalDataManager.getUserInfo(context).uid;
        // Per-user cache key for the album list, e.g. uid 42 gives "MineAlbumList_42".
        key = "MineAlbumList_" + uid;
    }

    @Override
    public void convert(ViewHolder holder, final WordBean data, final int position) {
        RelativeLayout rlMain = holder.getView(R.id.rlMain);
        View line = holder.getView(R.id.line);
        View line2 = holder.getView(R.id.line2);
        final TextView tvContent = holder.getView(R.id.tvContent);
        tvContent.setMaxLines(6);
        TextView tvSort = holder.getView(R.id.tvSort);
        ImageView ivMore = holder.getView(R.id.ivMore);
        ImageView ivAvatar = holder.getView(R.id.ivAvatar);
        final ImageView ivLike = holder.getView(R.id.ivLike);
        RelativeLayout rlLike = holder.getView(R.id.rlLike);
        TextView tvTag = holder.getView(R.id.tvTag);
        final TextView tvLike = holder.getView(R.id.tvLike);
        TextView tvComment = holder.getView(R.id.tvComment);
        TextView tvPostCard = holder.getView(R.id.tvPostCard);
        TextView tvAuthor = holder.getView(R.id.tvAuthor);
        TextView tvUserName = holder.getView(R.id.tvUserName);
        TextView tvDesc = holder.getView(R.id.tvDesc);
        TextView tvSource = holder.getView(R.id.tvSource);
        GlideUtils.loadImageView(mContext, data.getAvatar(), ivAvatar, 2);
        ivLike.setImageResource(data.liked == 1 ? R.drawable.ic_faved : R.drawable.ic_fav);
        tvComment.setText(StringUtils.getCount(data.commentnum));
        tvLike.setText(StringUtils.getCount(data.likenum));
        tvUserName.setText(data.nickname);
        tvDesc.setText(data.getDescpt());
        if (StringUtils.isNotBlank(data.content)) {
            tvContent.setText(data.content);
            final int paddingTop = DisplayUtils.dip2px(mContext, 3);
            final int padding = DisplayUtils.dip2px(mContext, 6);
            // Line count is only known after layout, so padding is chosen in a posted runnable:
            // one line gets 6dp on all sides, more lines get 3dp on top, 6dp at the sides and none
            // at the bottom.
            tvContent.post(new Runnable() {
                @Override
                public void run() {
                    if (tvContent.getLineCount() == 1) {
                        tvContent.setPadding(padding, padding, padding, padding);
                    } else {
                        tvContent.setPadding(padding, paddingTop, padding, 0);
                    }
                }
            });
        } else {
            // Cleared so a recycled row does not show the previous word's text.
            tvContent.setText("");
        }
        if (StringUtils.isNotBlank(data.author)) {
            tvAuthor.setText(StringUtils.toTag(data.author));
            tvAuthor.setVisibility(View.VISIBLE);
        } else {
            tvAuthor.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(data.tagName)) {
            tvTag.setText(StringUtils.toTag(data.tagName));
            tvTag.setVisibility(View.VISIBLE);
        } else {
            tvTag.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(data.source)) {
            tvSource.setText(StringUtils.toTag(data.source));
            tvSource.setVisibility(View.VISIBLE);
        } else {
            tvSource.setVisibility(View.GONE);
        }
        holder.setText(R.id.tvTime, DateTimeUtils.getStandardDate3(data.createtime));

        // Tag, author and source open TagsActivity with types 1, 2 and 3, matching the values
        // toTagPage documents.
        tvTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTagPage(1, data);
            }
        });
        tvAuthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTagPage(2, data);
            }
        });
        tvSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTagPage(3, data);
            }
        });

        // Sends the request with the old liked state, then flips it locally without waiting: liked
        // 0 becomes 1 and likenum rises by one, liked 1 becomes 0 and likenum falls by one. data
        // is the list's own item, so the new state survives rebinding.
        rlLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favWordPresenter.favWord(data.id, data.liked);
                data.liked = 1 - data.liked;
                if (data.liked == 1) {
                    data.likenum++;
                } else {
                    data.likenum--;
                }
                tvLike.setText(StringUtils.getCount(data.likenum));
                ivLike.setImageResource(data.liked == 1 ? R.drawable.ic_faved : R.drawable.ic_fav);
                // Plays the ZanAnimator effect on the heart icon for 800 ms after each toggle.
                YoYo.with(new ZanAnimator()).duration(800).playOn(ivLike);
            }
        });
        tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserPage(data.uid);
            }
        });
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserPage(data.uid);
            }
        });
        //如果是admin, 长按头像弹出拉黑对话框
        ivAvatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the account with uid 1 gets the blacklist dialog, and the press ends there;
                // for others the long press does nothing here and the tap goes on as a click.
                if (uid == 1) {
                    new MaterialDialog.Builder(mContext)
                            .title("拉黑用户")
                            .content("该用户存在违规信息，所以将其拉入黑名单。")
                            .positiveText("拉黑")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction action) {
                                    // Built only when the admin first confirms a blacklist, since
                                    // no other path needs it.
                                    if (adminPresenter == null) {
                                        adminPresenter = new AdminPresenter(WordAdapter.this);
                                    }
                                    adminPresenter.pullBlack(data.uid);
                                }
                            })
                            .show();
                }
                return uid == 1;
            }
        });
        //添加到句集
        tvPostCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取集句列表
                wordAblumList = LocalDataManager.getUserAblumList(mContext, key);
                // Adds the placeholder only when the list is empty or index 0 has a positive id,
                // so a cached list that already starts with a placeholder does not get a second
                // one. Example: [] becomes [placeholder]; [album 5, album 7] becomes [placeholder,
                // album 5, album 7].
                if (wordAblumList.size() == 0 || wordAblumList.get(0).id > 0) {
                    //新建集句
                    wordAblumList.add(0, new WordAlbum());
                }
                // A fresh picker adapter per tap; the placeholder row shows the create label and
                // add icon, other rows show name, word count and the album picture or the app
                // icon.
                adapter = new CommonAdapter<WordAlbum>(mContext, R.layout.item_addto_ablum, wordAblumList) {
                    @Override
                    protected void convert(ViewHolder holder, final WordAlbum wordAblum, final int index) {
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
                                // The placeholder stores this word's id and opens the create
                                // dialog, and the word is added later from addAlbumSuccess. Any
                                // other row records its index for the count update and sends the
                                // add request at once.
                                if (wordAblum.id == 0) {
                                    wid = data.id;
                                    showAddAblumDialog();
                                } else {
                                    albumPos = index;
                                    addToAlbum(wordAblum.id, data.id);
                                }
                            }
                        });
                    }
                };
                // Replaces the field on every tap, so the success and failure callbacks dismiss
                // the most recently opened picker.
                dialog = new ListViewDialog(mContext, adapter);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more icon and a long press on the row open the same options menu.
                moreOption(data, position);
            }
        });
        rlMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                moreOption(data, position);
                // Returning true consumes the long press so the row's click does not also open the
                // detail page.
                return true;
            }
        });
        rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDetailPage(data);
            }
        });
        // In album and tag lists a section label can appear above a row. position counts the
        // list's header at 0, so this row is mDatas[position - 1]: row 1 always has a label, and
        // from row 2 on it shows when this row's sortType differs from the row before. Example:
        // sortTypes [0, 0, 0, 1] show a label at rows 1 and 4. The text follows this row's
        // sortType: 0 gives "最新句子", anything else "精彩句子".
        if (from == MyEnums.WordFrom.ALBUM || from == MyEnums.WordFrom.TAGS) {
            if (position == 0) {
                tvSort.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            } else if (position == 1) {
                tvSort.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                tvSort.setText(data.sortType == 0 ? "最新句子" : "精彩句子");
            } else {
                if (mDatas.size() > 1) {
                    // mDatas[position - 2] is the previous row's word and mDatas[position - 1]
                    // this row's; for position 3 this compares mDatas[1] with mDatas[2].
                    int sortType = mDatas.get(position - 2).sortType;
                    if (sortType != mDatas.get(position - 1).sortType) {
                        tvSort.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                        line2.setVisibility(View.VISIBLE);
                        tvSort.setText(data.sortType == 0 ? "最新句子" : "精彩句子");
                    } else {
                        tvSort.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                        line2.setVisibility(View.GONE);
                    }
                } else {
                    tvSort.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                }
            }
        } else {
            // Other lists hide both divider lines; tvSort's visibility is left untouched on this
            // path.
            line.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
    }

    /**
     * 更多操作
     */
    public void moreOption(final WordBean wordBean, final int position) {
        // The switch below selects by index, so the order of these adds fixes what each choice
        // does; the third entry is remove-from-album in album lists, otherwise delete for the
        // word's own author or report for anyone else.
        List<CharSequence> items = new ArrayList<CharSequence>();
        items.add("制作图文");
        items.add("复制句子");
        if (from == MyEnums.WordFrom.ALBUM) {
            items.add("移除句集");
        } else {
            items.add(wordBean.uid == uid ? "删除句子" : "举报句子");
        }
        new MaterialDialog.Builder(mContext)
                .items(items)
                .itemsColorRes(R.color.main_text_color)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                        switch (i) {
                            case 0:
                                //制作图文
                                Intent intent = new Intent(mContext, PostCardActivity.class);
                                // The whole word travels to PostCardActivity as an extra.
                                intent.putExtra("word", wordBean);
                                mContext.startActivity(intent);
                                break;
                            case 1:
                                //复制句子
                                materialDialog.dismiss();
                                StringUtils.copy(wordBean.content, mContext);
                                ToastUtil.showToast(mContext, "复制成功");
                                break;
                            case 2:
                                if (from == MyEnums.WordFrom.ALBUM) {
                                    // Only posts a RemoveAlbumWordEvent with the row position;
                                    // this adapter does not change its list here, a subscriber
                                    // does.
                                    de.greenrobot.event.EventBus.getDefault().post(new Event.RemoveAlbumWordEvent(position));
                                } else {
                                    if (wordBean.uid == uid) {//是否是自己的句子
                                        //删除
                                        delId = wordBean.id;
                                        favWordPresenter.delWord(wordBean);
                                    } else {
                                        //举报
                                        ToastUtil.showToast(mContext, "举报功能开发中...");
                                    }
                                }
                                break;
                        }
                    }
                }).show();
    }

    /**
     * 进入标签页
     *
     * @param type 1 tag, 2 作者, 3 出处
     */
    public void toTagPage(int type, WordBean data) {
        // The word is passed along with the type so TagsActivity can read the tag, author or
        // source from it.
        Intent intent = new Intent(mContext, TagsActivity.class);
        intent.putExtra("tagType", type);
        intent.putExtra("word", data);
        mContext.startActivity(intent);
    }


    /**
     * Loading and failure callbacks required by the view interfaces are left empty, so no progress
     * or error is shown from here.
     */
    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void getDataFail(String msg) {

    }

    /**
     * Empty because the like tap already updated the row.
     */
    @Override
    public void favSuccess(String msg) {

    }

    @Override
    public void delSuccess(String msg) {
        ToastUtil.showToast(mContext, "删除成功~");
        // Posts the id saved in moreOption so subscribers can drop the deleted word.
        de.greenrobot.event.EventBus.getDefault().post(new Event.DelWordEvent(delId));
    }

    /**
     * 弹出新建句集窗口
     */
    public void showAddAblumDialog() {
        // Created before the dialog so the checkbox listener can set isMe on the same object that
        // submit sends; until the box is toggled isMe keeps its initial value.
        final WordAlbum wordAblum = new WordAlbum();
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .title("新建句集")
                .customView(R.layout.dialog_add_ablum, true)
                .positiveText("提交")
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction action) {
                        // Reads the field assigned after build; by the time submit is pressed it
                        // is set, and submit is only enabled while the trimmed name is non-empty.
                        String albumName = ablumNameInput.getText().toString().trim();
                        wordAblum.uid = uid;
                        wordAblum.name = albumName;
                        if (addWordAblumPresenter == null) {
                            addWordAblumPresenter = new AddWordAlbumPresenter(WordAdapter.this);
                        }
                        addWordAblumPresenter.addWordAlbum(wordAblum);
                    }
                })
                .build();
        // Input, counter and button are kept in fields so the text watcher and the submit callback
        // can reach them.
        positiveAction = dialog.getActionButton(DialogAction.POSITIVE);
        tvLength = (TextView) dialog.getCustomView().findViewById(R.id.tvLength);
        ablumNameInput = (EditText) dialog.getCustomView().findViewById(R.id.etAblumName);
        ablumNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence chars, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence chars, int i, int i1, int i2) {
                // Counts the trimmed length: "  ab " gives 2 and shows "2/20" in dark grey;
                // whitespace only gives 0, disables submit and greys the counter.
                int length = chars.toString().trim().length();
                positiveAction.setEnabled(length > 0);
                tvLength.setText(length + "/20");
                tvLength.setTextColor(length > 0 ? 0xff555555 : ContextCompat.getColor(mContext, R.color.gray_text));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        CheckBox cbIsme = (CheckBox) dialog.getCustomView().findViewById(R.id.isMe);
        cbIsme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                wordAblum.isMe = isChecked ? 1 : 0;
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Asks for the keyboard once the dialog is showing, so the name field can be typed
                // into at once.
                imm.showSoftInput(ablumNameInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialog.show();
        // Set after show so the empty name cannot be submitted before any text is typed.
        positiveAction.setEnabled(false);
    }

    private EditText ablumNameInput;
    private TextView tvLength;
    private View positiveAction;

    @Override
    public void addAlbumSuccess(WordAlbum wordAblum) {
        // wordAblumList is null only if the picker was never opened. Otherwise the stored album
        // count grows by one, the placeholder at index 0 gives way to the new album and albumPos
        // becomes 0, so addToAlbumSuccess counts the word there; [placeholder, A, B] becomes [new,
        // A, B]. The word saved in wid is then added to the new album.
        if (wordAblumList != null) {
            UserInfo userInfo = LocalDataManager.getUserInfo(mContext);
            userInfo.albumnum += 1;
            LocalDataManager.saveUserInfo(mContext, userInfo);
            //移除新建句集的占位项，新句集放在首位
            if (wordAblumList.get(0).id == 0) {
                wordAblumList.remove(0);
            }
            wordAblumList.add(0, wordAblum);
            albumPos = 0;
            LocalDataManager.saveUserAblumList(mContext, key, wordAblumList);
            adapter.notifyDataSetChanged();
        }
        //将句子添加到集句
        addToAlbum(wordAblum.id, wid);
    }

    /**
     * 将句子添加到集句
     */
    public void addToAlbum(int aid, int wid) {
        // Builds the link record from the local user, album id and word id and sends it; the
        // presenter is made here if the create flow has not made it yet.
        WordAlbumItem wordAblumItem = new WordAlbumItem();
        wordAblumItem.uid = uid;
        wordAblumItem.aid = aid;
        wordAblumItem.wid = wid;
        if (addWordAblumPresenter == null) {
            addWordAblumPresenter = new AddWordAlbumPresenter(this);
        }
        addWordAblumPresenter.addWordToAlbum(wordAblumItem);
    }

    @Override
    public void addToAlbumSuccess(String msg) {
        // Any exception from the saved list or index, such as a null list or an index out of
        // range, is swallowed so the toast and dismiss still run.
        try {
            wordAblumList.get(albumPos).wordnum += 1;
            LocalDataManager.saveUserAblumList(mContext, key, wordAblumList);
        } catch (Exception e) {

        }
        ToastUtil.showToast(mContext, "添加成功！");
        // Null when no picker was ever opened from this adapter.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void addToAlbumFail(String msg) {
        // Shows the presenter's own message, then closes the picker as on success.
        ToastUtil.showToast(mContext, msg);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 进入句子详情页
     */
    public void toDetailPage(WordBean bean) {
        // The whole word is passed as "data"; the detail page reads it from there.
        Intent intent = new Intent(mContext, WordDetailActivity.class);
        intent.putExtra("data", bean);
        mContext.startActivity(intent);
    }

    /**
     * 进入用户主页
     */
    public void toUserPage(int userId) {
        // Only the user id travels; the user page works from that alone.
        Intent intent = new Intent(mContext, UserPageActivity.class);
        intent.putExtra("userid", userId);
        mContext.startActivity(intent);
    }

    @Override
    public void hitSuccess(String msg) {
        // Blacklist success and failure both just show the presenter's message.
        ToastUtil.showToast(mContext, msg);
    }

    @Override
    public void hitFail(String msg) {
        ToastUtil.showToast(mContext, msg);
    }
}
