/*
 * Lists the friends of one user as rows with an avatar, a nickname, a sex-dependent icon and an
 * optional description, and a tap on a row opens that user's page. newInstance packs uid and type
 * into the arguments, and onCreate reads them back. Both values feed the cache key and the
 * FriendPresenter.loadData call. initData shows any cached list at once and refreshes only when
 * the cached copy is more than two minutes old.
 */
package com.solradex.sujian.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solradex.common.tools.BitmapUtils;
import com.solradex.common.tools.DisplayUtils;
import com.solradex.common.tools.SPUtil;
import com.solradex.common.tools.StringUtils;
import com.solradex.sujian.R;
import com.solradex.sujian.common.CommonValue;
import com.solradex.sujian.common.GlideUtils;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.mvp.base.BaseListFragment;
import com.solradex.sujian.mvp.friend.FriendBean;
import com.solradex.sujian.mvp.friend.FriendPresenter;
import com.solradex.sujian.mvp.friend.FriendView;
import com.solradex.sujian.user.UserPageActivity;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

public class FriendFragment extends BaseListFragment<FriendPresenter, FriendBean> implements FriendView{
    int uid;

    int type;

    /**
     * Arguments survive fragment recreation, unlike constructor parameters, which is why the
     * values go through a Bundle.
     */
    public static FriendFragment newInstance(int uid, int type){
        FriendFragment friendFragment = new FriendFragment();
        Bundle args = new Bundle();
        args.putInt("uid", uid);
        args.putInt("type",type);
        friendFragment.setArguments(args);
        return friendFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments both fields keep their default of 0.
        if (args != null) {
            uid = args.getInt("uid");
            type = args.getInt("type");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        hideToolbar();
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(context, UserPageActivity.class);
                // The tapped position indexes dataList directly to get the user id passed to
                // UserPageActivity.
                intent.putExtra("userid",dataList.get(position).uid);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        tvEmpty.setText("暂无好友");

        // Each list type and user gets its own cache: type 2 with uid 15 gives
        // "getFriendList_2_15".
        key = "getFriendList_"+type+"_"+uid;

        localData = LocalDataManager.getUserFriendList(context,key);
        if (localData != null && localData.size() > 0) showData(localData);

        long nowtime = System.currentTimeMillis()/1000;
        long time = (long)SPUtil.get(context,key+"time",0L);
        // Times are in seconds: a list cached 100 seconds ago is reused as it is, while one cached
        // 121 seconds ago, or never cached (time 0), triggers getRefreshData.
        if (nowtime - time > 120L ) getRefreshData();
    }

    @Override
    protected FriendPresenter createPresenter() {
        return new FriendPresenter(this);
    }

    @Override
    protected void loadData() {
        mvpPresenter.loadData(uid,type,page,key);
    }

    @Override
    protected com.zhy.adapter.recyclerview.CommonAdapter<FriendBean> getAdapter() {
        return new com.zhy.adapter.recyclerview.CommonAdapter<FriendBean>(context, R.layout.item_friend, dataList) {
            @Override
            protected void convert(ViewHolder holder, FriendBean friendBean, int position) {
                ImageView ivAvatar = holder.getView(R.id.ivAvatar);
                // The avatar is requested as a 40 dp square, converted to pixels for
                // CommonValue.getImageUrl.
                GlideUtils.loadAvatarView(mContext,
                        CommonValue.getImageUrl(friendBean.getAvatar(), DisplayUtils.dip2px(mContext,40),DisplayUtils.dip2px(mContext,40)),
                        ivAvatar);

                TextView tvUserName = holder.getView(R.id.tvUserName);
                tvUserName.setText(friendBean.nickname);

                Drawable drawable = null;

                // Only sex 1 uses v4; every other value, including 0, uses vc.
                if (friendBean.sex == 1) {
                    drawable = BitmapUtils.resToDrawable(mContext, R.drawable.v4);
                }else {
                    drawable = BitmapUtils.resToDrawable(mContext, R.drawable.vc);
                }
                // setCompoundDrawables draws nothing without bounds, so the drawable is first
                // given its minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvUserName.setCompoundDrawables(null, null, drawable, null);
                tvUserName.setCompoundDrawablePadding(DisplayUtils.dip2px(mContext,4));

                TextView tvDescpt = holder.getView(R.id.tvDescpt);

                // Both branches set visibility and text, so a recycled row never shows the
                // previous friend's description.
                if (StringUtils.isBlank(friendBean.descpt)) {
                    tvDescpt.setVisibility(View.GONE);
                    tvDescpt.setText("");
                }else {
                    tvDescpt.setVisibility(View.VISIBLE);
                    tvDescpt.setText(friendBean.descpt);
                }
            }
        };
    }
}
