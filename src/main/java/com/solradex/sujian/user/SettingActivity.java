/*
 * Builds a fixed settings menu as a list of titles and acts on each tap by matching the tapped
 * title text. The actions are signing out through the event bus, opening store and share intents,
 * clearing the image disk cache on a worker thread, checking for app updates through
 * MainPresenter, and toggling a notification shortcut service. The update check is throttled by a
 * timestamp kept in shared preferences, which showUpdateInfo writes when it shows the update
 * dialog. The cache-clearing thread reports back through a Handler whose pending messages
 * onDestroy removes.
 */
package com.solradex.sujian.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solradex.common.tools.AppUtils;
import com.solradex.common.tools.IntentUtils;
import com.solradex.common.tools.SPUtil;
import com.solradex.sujian.R;
import com.solradex.sujian.common.Event;
import com.solradex.sujian.common.GlideUtils;
import com.solradex.sujian.dialog.UpdateDialog;
import com.solradex.sujian.model.UpdateInfo;
import com.solradex.sujian.mvp.base.BaseListActivity;
import com.solradex.sujian.mvp.main.MainPresenter;
import com.solradex.sujian.mvp.main.MainView;
import com.solradex.sujian.service.NotifyClickService;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import de.greenrobot.event.EventBus;

public class SettingActivity extends BaseListActivity<MainPresenter, String> implements  MainView {

    @Override
    protected void initView() {
        super.initView();
        initToolbar("设置");
    }

    @Override
    protected boolean canRefresh() {
        // The menu is static, so pull-to-refresh is turned off and loadData does nothing.
        return false;
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Actions are chosen by comparing label text, so a label renamed in getAdapter
                // must be renamed here too, or its tap does nothing.
                String title = dataList.get(position);
                if (title.equals("退出登录")) {
                    // Sign-out is only posted as an event; whatever subscribes to LoginOutEvent
                    // does the work.
                    EventBus.getDefault().post(new Event.LoginOutEvent());
                } else if (title.equals("给个好评")) {
                    IntentUtils.launchAppDetail(mContext, AppUtils.getPackageName(mContext), "");
                } else if (title.equals("推荐好友")) {
                    IntentUtils.shareAll(mContext, "素笺——我的句子摘抄本。方便记录和收藏生活中遇到的好句子，支持创建收藏句集。" +
                            "APP下载地址：http://a.app.qq.com/o/simple.jsp?pkgname=" + AppUtils.getPackageName(mContext));
                } else if (title.equals("清理缓存")) {
                    showLoading("正在清理缓存中...");
                    // The disk cache is cleared off the main thread, and the one-second sleep
                    // keeps the loading dialog up at least that long before the handler closes it.
                    new Thread() {
                        @Override
                        public void run() {
                            GlideUtils.GlideClearDiskCache(mContext);
                            try {
                                sleep(1000);
                                // The handler ignores the message code, so any message it receives
                                // ends the loading state and shows the done toast.
                                handler.sendEmptyMessage(291);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } else if (title.equals("应用推荐")) {
                    startActivity(new Intent(mContext, AppListActivity.class));
                }else  if (title.equals("版本检测")) {
                    getAppUpdate();
                }else if(title.equals("快捷发布")){
                    new MaterialDialog.Builder(mContext)
                            .title("快捷发布工具")
                            .content("开启后通知栏会显示一个快速发布句子的快捷方式，点击即可进入发布句子的页面")
                            .positiveText("开启")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction action) {
                                    Intent intent = new Intent(mContext, NotifyClickService.class);
                                    startService(intent);
                                }
                            })
                            .negativeText("关闭")
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction action) {
                                    // Sends an implicit broadcast with the action "Stop"; nothing
                                    // in this class receives it.
                                    Intent intent = new Intent("Stop");
                                    sendBroadcast(intent);
                                }
                            })
                            .cancelable(true)
                            .show();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                return false;
            }
        });
    }

    @Override
    protected void initData() {


    }

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected com.zhy.adapter.recyclerview.CommonAdapter getAdapter() {
        // The order here sets the order of rows on screen, and these labels are the keys the click
        // listener matches.
        dataList.add("清理缓存");
        dataList.add("快捷发布");
        dataList.add("版本检测");
        dataList.add("给个好评");
        dataList.add("推荐好友");
        dataList.add("应用推荐");
        dataList.add("退出登录");
        return new com.zhy.adapter.recyclerview.CommonAdapter<String>(mContext, R.layout.item_setting, dataList) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, String s, int position) {
                holder.setText(R.id.tvTitle, s);
            }

        };
    }

    public void getAppUpdate() {
        long currenttime = System.currentTimeMillis() / 1000L;
        // Times are in seconds since the epoch, and a missing entry defaults to 0, so the first
        // check always goes to the server.
        long updateAppTime = (long) SPUtil.get(mContext, "updateAppTime", (long)0);
        // check again only after 6 hours
        if( currenttime - updateAppTime > 21600){
            showLoading("正在检测最新版本...");
            mvpPresenter.getAppUpdate();
        }else{
            showMsg("已是最新版本！");
        }
    }


    @Override
    public void showQnToken(String token) {

    }

    @Override
    public void showUpdateInfo(UpdateInfo updateInfo) {
        hideLoading();
        // A null result, or a version code no higher than the installed one, counts as up to date.
        if (updateInfo != null && updateInfo.version > AppUtils.getVersionCode(mContext)) {
            new UpdateDialog(mContext, updateInfo).showDialog();
            // The timestamp is stored only here, when a newer version is offered, and this starts
            // the wait that getAppUpdate checks.
            SPUtil.put(mContext, "updateAppTime", System.currentTimeMillis()/1000L);
        } else {
            showMsg("已是最新版本！");
        }
    }

    @Override
    public void showFonts(String fonts) {

    }

    @Override
    public void showUserToken(String token) {

    }

    @Override
    public void getDataFail(String message) {
        // Closes the loading dialog opened by getAppUpdate before showing the error text.
        hideLoading();
        showMsg(message);
    }

    /**
     * Created on the main thread with its Looper, so handleMessage can update the UI even though
     * the message comes from the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideLoading();
            showMsg("清理完成！");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops a pending done message, so no toast runs after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
