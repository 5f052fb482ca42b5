/*
 * Lists the tags a given user has published under, as a page of that user's profile. The uid
 * arrives through the newInstance arguments. initData builds a uid-specific cache key, shows any
 * cached tags, and asks UserTagPresenter for fresh data when the cache timestamp is over two
 * minutes old. Each row opens UserTagWordActivity for that user and tag.
 */
package com.solradex.sujian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solradex.common.tools.DisplayUtils;
import com.solradex.common.tools.SPUtil;
import com.solradex.common.tools.StringUtils;
import com.solradex.sujian.R;
import com.solradex.sujian.common.GlideUtils;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.mvp.base.BaseListFragment;
import com.solradex.sujian.mvp.base.IBaseListView;
import com.solradex.sujian.mvp.tag.TagBean;
import com.solradex.sujian.mvp.user.UserTagPresenter;
import com.solradex.sujian.user.UserTagWordActivity;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.List;

public class UserTagFragment extends BaseListFragment<UserTagPresenter, TagBean> implements IBaseListView<TagBean> {
    /**
     * Stays 0 if the fragment was created without arguments; it is used both in the cache key and
     * in every request.
     */
    int uid;
    List<TagBean> localData;

    @Override
    protected int getHeaderHeight() {
        //状态栏 + 标题栏 + 头图的高度
        int h = (int) (DisplayUtils.getScreenWidth(context) * 0.8);
        // Sum of the status bar, a 42dp title bar and a header image 0.8 times the screen width;
        // on a 1080px-wide screen the image part is 864px.
        return DisplayUtils.getStatusBarHeight(context) + DisplayUtils.dip2px(context, 42) + h;
    }

    public static UserTagFragment newInstance(int uid) {
        UserTagFragment fragment = new UserTagFragment();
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
        }
    }

    @Override
    protected UserTagPresenter createPresenter() {
        return new UserTagPresenter(this,context);
    }

    @Override
    protected void initView() {
        super.initView();
        hideToolbar();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {
        tvEmpty.setText("暂无标签");
        // key must be set before getRefreshData below, because loadData sends it to the presenter.
        key = "getUserTagList" + uid;//注意这里加了uid
        localData = LocalDataManager.getUserTagList(context, key);
        if (localData != null && localData.size() > 0) {
            showData(localData);
        }
        // The threshold is 120 seconds. A missing timestamp reads as 0, so the first visit always
        // loads from the server even after cached tags were shown.
        if (System.currentTimeMillis() / 1000 - (long) SPUtil.get(context, key + "time", (long) 0) > 2 * 60) {
            getRefreshData();
        }
    }

    @Override
    protected void loadData() {
        mvpPresenter.loadData(uid, page, key);
    }


    @Override
    protected CommonAdapter<TagBean> getAdapter() {
        return new CommonAdapter<TagBean>(context, R.layout.item_user_tag, dataList){
            @Override
            protected void convert(ViewHolder holder, final TagBean tagBean, int position) {
                holder.setText(R.id.tvTagName, tagBean.name);
                holder.setText(R.id.tvWordNum, "已发布"+ tagBean.userwordnum +"个句子");
                RelativeLayout rlMain = holder.getView(R.id.rlMain);
                ImageView ivIcon = holder.getView(R.id.ivIcon);


                // Tags without a picture fall back to the app icon; both branches pass the same
                // trailing 2 to GlideUtils.
                if(StringUtils.isNotBlank(tagBean.pic)){
                    GlideUtils.loadImageView(mContext, tagBean.getPic(), ivIcon, 2);
                }else {
                    GlideUtils.loadImageView(mContext, R.mipmap.appicon, ivIcon, 2);
                }

                rlMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, UserTagWordActivity.class);
                        // The profile owner's uid is sent rather than the signed-in user's, so the
                        // next screen is about this user's words under the tag.
                        intent.putExtra("uid", UserTagFragment.this.uid);
                        intent.putExtra("tagBean", tagBean);
                        mContext.startActivity(intent);
                    }
                });
            }
        };
    }


}
