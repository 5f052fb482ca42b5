/*
 * Binds comment rows for one word entry, each showing an avatar, name, time, linked content and a
 * like control, and sends like requests through a presenter that uses this adapter as its view.
 * Row positions are treated as one past the data index: position-1 reads the row's own comment and
 * position-2 the one before it. Reply taps and the long-press reply option post a ReplyEvent on
 * the default EventBus carrying the data index instead of acting here. Section captions come from
 * the sortType of neighbouring comments.
 */
package com.solradex.sujian.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solradex.common.tools.DateTimeUtils;
import com.solradex.common.tools.DisplayUtils;
import com.solradex.common.tools.StringUtils;
import com.solradex.common.tools.ToastUtil;
import com.solradex.sujian.R;
import com.solradex.sujian.common.CommonValue;
import com.solradex.sujian.common.Event;
import com.solradex.sujian.common.GlideUtils;
import com.daimajia.androidanimations.library.YoYo;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.helper.StringSpanHelper;
import com.solradex.sujian.helper.ZanAnimator;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.model.WordComment;
import com.solradex.sujian.mvp.zancomment.ZanCommentPresenter;
import com.solradex.sujian.mvp.zancomment.ZanCommentView;
import com.solradex.sujian.word.TagsActivity;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends CommonAdapter<WordComment> implements ZanCommentView {
    private Context mContext;
    private  int uid;
    /**
     * Total comment count shown in the caption of the latest-comments section; it is fixed at
     * construction.
     */
    private  int commentNum;
    /**
     * Avatar size in pixels (32 dp), used to request an image URL of that size.
     */
    private  int width;
    private WordBean wordBean;
    private ZanCommentPresenter zanCommentPresenter;
    public CommentAdapter(Context context, int layoutId, List<WordComment> list,int commentNum,WordBean wordBean) {
        super(context, layoutId, list);
        mContext=context;
        width= DisplayUtils.dip2px(mContext,32);
        // The logged-in user's id, read once; it decides whether the long-press menu offers delete
        // or report.
        uid= LocalDataManager.getUserInfo(mContext).uid;
        this.commentNum=commentNum;
        this.wordBean=wordBean;
        zanCommentPresenter=new ZanCommentPresenter(this);
    }

    @Override
    public void convert(ViewHolder holder, final WordComment bean, final int position) {
        final TextView tvUserName=holder.getView(R.id.tvUserName);
        final RelativeLayout rlZan=holder.getView(R.id.rlZan);
        final TextView tvContent=holder.getView(R.id.tvContent);
        final TextView tvTime=holder.getView(R.id.tvTime);
        final TextView tvZanNum=holder.getView(R.id.tvZanNum);
        final TextView tvSort=holder.getView(R.id.tvSort);
        final ImageView ivZan=holder.getView(R.id.ivZan);
        final View line=holder.getView(R.id.line);
        // The divider is hidden when position equals the list size, which under the one-row offset
        // is the last comment.
        line.setVisibility(position== mDatas.size()?View.GONE:View.VISIBLE);
        ImageView ivAva=holder.getView(R.id.ivAvatar);
        // Comments written by the entry's own author get an author marker in front of their time.
        boolean isArticleUser=wordBean.uid==bean.uid;
        GlideUtils.loadImageView(mContext, CommonValue.getImageUrl(bean.getAvatar(),width,width),ivAva,2);
        tvUserName.setText(bean.nickname);
        tvTime.setText((isArticleUser?"(作者) ":"")+ DateTimeUtils.getStandardDate(bean.createtime));
        tvContent.setText(StringSpanHelper.getComment(mContext,bean));
        //设置文本内容需要加这个
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvZanNum.setText(StringUtils.getCount(bean.zanNum));
        // Liked state (zaned == 1) selects the link colour and the filled icon; any other value
        // shows the gray count and the plain icon.
        tvZanNum.setTextColor(ContextCompat.getColor(mContext,bean.zaned==1?R.color.link:R.color.gray_text));
        ivZan.setImageResource(bean.zaned==1?R.drawable.zr:R.drawable.zp);
        tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        rlZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request carries the like state from before the tap, and the local state then
                // flips without waiting for the server: zaned 0 with 5 likes sends 0, becomes 1
                // and shows 6. 1 - zaned toggles correctly only between 0 and 1.
                zanCommentPresenter.zanComment(bean.id,wordBean.id,bean.zaned);
                bean.zaned = 1-bean.zaned;
                if (bean.zaned == 1){
                    bean.zanNum++;
                }else {
                    bean.zanNum--;
                }
                tvZanNum.setText(StringUtils.getCount(bean.zanNum));
                tvZanNum.setTextColor(ContextCompat.getColor(mContext,bean.zaned==1?R.color.link:R.color.gray_text));
                ivZan.setImageResource(bean.zaned==1?R.drawable.zr:R.drawable.zp);
                // Plays the like animation on the icon for 800 ms.
                YoYo.with(new ZanAnimator()).duration(800).playOn(ivZan);
            }
        });
        // The caption shows on the first comment row (position 1) and wherever sortType differs
        // from the previous comment, so each group's comments must be adjacent. For example,
        // sortTypes 1, 1, 0 give captions on the first and third rows. At position 1 the
        // short-circuit skips reading position-2, which would be -1.
        if (position!=1 && mDatas.get(position-1).sortType == mDatas.get(position-2).sortType){
            tvSort.setVisibility(View.GONE);
        }else {
            tvSort.setVisibility(View.VISIBLE);
            int sortType = mDatas.get(position-1).sortType;
            // sortType 0 labels the latest-comments group with the total count; any other value
            // labels the featured group.
            if (sortType == 0){
                tvSort.setText("最新评论("+commentNum+")");
            }else {
                tvSort.setText("精彩评论");
            }
        }
        holder.getView(R.id.reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the data index rather than the row position, so the receiver can index the
                // comment list directly.
                de.greenrobot.event.EventBus.getDefault().post(new Event.ReplyEvent(position-1));
            }
        });
        holder.getView(R.id.reply).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                List<String> data=new ArrayList<String>();
                data.add("回复评论");
                data.add("复制评论");
                // The third option reads delete for the user's own comment and report for anyone
                // else's.
                data.add(mDatas.get(position-1).uid==uid?"删除评论":"举报评论");
                new MaterialDialog.Builder(mContext)
                        .items(data)

                        .itemsColor(ContextCompat.getColor(mContext, R.color.main_text_color))
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog materialDialog, View view, int which, CharSequence charSequence) {
                                // which is the index of the chosen entry in data, so the cases
                                // follow the order the options were added.
                                switch (which) {
                                    case 0:
                                        de.greenrobot.event.EventBus.getDefault().post(new Event.ReplyEvent(position-1));
                                        break;
                                    case 1:
                                        materialDialog.dismiss();
                                        StringUtils.copy(bean.content,mContext);;
                                        ToastUtil.showToast(mContext,"复制成功");
                                        break;
                                    case 2:
                                        ToastUtil.showToast(mContext,"开发中...");
                                        materialDialog.dismiss();
                                        break;
                                }
                            }
                        }).show();
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }
    /**
     * Opens the tag page, passing the tag's type, id and name as extras.
     */
    public void toTagPage(int tagType,int tagId,String tagName) {
        Intent intent = new Intent(mContext, TagsActivity.class);
        intent.putExtra("tagType",tagType);
        intent.putExtra("tagId",tagId);
        intent.putExtra("tagName",tagName);
        mContext.startActivity(intent);
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void getDataFail(String msg) {

    }

    @Override
    public void zanSuccess(String msg) {

    }
}
