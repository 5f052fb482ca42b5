/*
 * Shows a fixed list of two recommended apps and opens the detail page for the one tapped.
 * getAdapter fills dataList with both entries and builds the row adapter over that same list.
 * initEvent's click handler then reads the tapped entry back out of dataList by position. Refresh
 * is off and loadData and initData are empty, so the two entries are the whole list.
 */
package com.solradex.sujian.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solradex.common.tools.IntentUtils;
import com.solradex.sujian.R;
import com.solradex.sujian.model.AppInfo;
import com.solradex.sujian.mvp.base.BaseListActivity;
import com.solradex.sujian.mvp.base.BasePresenter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

public class AppListActivity extends BaseListActivity<BasePresenter, AppInfo> {

    @Override
    protected void initView() {
        super.initView();
        initToolbar("应用推荐");
    }

    @Override
    protected boolean canRefresh() {
        // The entries are built in getAdapter rather than fetched, so there is nothing for a
        // refresh to reload.
        return false;
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position is used directly as an index into dataList, the list the adapter
                // was built over.
                AppInfo info = dataList.get(position);
                // The entry's package name is what identifies the app; the third argument is
                // passed as an empty string.
                IntentUtils.launchAppDetail(mContext, info.pkg, "");
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    protected CommonAdapter getAdapter() {
        // Each call appends two more entries to dataList, so this is expected to run once for the
        // screen.
        AppInfo info = new AppInfo();
        info.icon = R.mipmap.umei_icon;
        info.pkg = "me.umeitimes.act.www";
        info.name = "优美时光";
        info.desc = "传递青春正能量（小清新文艺阅读APP）";
        dataList.add(info);

        AppInfo zhuibei = new AppInfo();
        zhuibei.icon = R.mipmap.zhuibei_icon;
        zhuibei.pkg = "com.izhuibei.android";
        zhuibei.name = "追呗";
        zhuibei.desc = "喜欢自己的爱豆，那就大胆去追呗！";
        dataList.add(zhuibei);

        // Each row binds the entry's drawable resource id to the icon and its name and description
        // to the two text views.
        return new CommonAdapter<AppInfo>(mContext, R.layout.item_appinfo, dataList) {
            @Override
            protected void convert(ViewHolder holder, AppInfo info, int position) {
                holder.setImageResource(R.id.ivIcon, info.icon);
                holder.setText(R.id.tvName, info.name);
                holder.setText(R.id.tvDescpt, info.desc);
            }
        };
    }

    @Override
    protected void loadData() {

    }
}
