/*
 * Shows the user's own word albums with a multi-select delete mode. The cached list is shown
 * first, dropping a leading album with id 0, and a reload is requested when its timestamp is over
 * two hours old. A long press enters selection mode, marked by the delete bar being visible; row
 * taps and checkboxes then add or remove album ids in ids, and onSizeChange keeps the toolbar
 * count, select-all label and delete bar in step. Confirming the dialog sends ids to
 * AlbumDelPresenter, and delSuccess removes those albums, saves the list and leaves selection
 * mode.
 */
package com.solradex.sujian.word;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.Gson;
import com.solradex.common.tools.DisplayUtils;
import com.solradex.common.tools.SPUtil;
import com.solradex.common.tools.StringUtils;
import com.solradex.sujian.R;
import com.solradex.sujian.common.CommonValue;
import com.solradex.sujian.common.Event;
import com.solradex.sujian.common.GlideUtils;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.model.WordAlbum;
import com.solradex.sujian.mvp.base.BaseListActivity;
import com.solradex.sujian.mvp.useralbum.AlbumDelPresenter;
import com.solradex.sujian.mvp.useralbum.AlbumDelView;
import com.solradex.sujian.mvp.useralbum.AlbumListPresenter;
import com.solradex.sujian.mvp.useralbum.AlbumListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人句集
 */

public class MineWordAlbumActivity extends BaseListActivity<AlbumListPresenter, WordAlbum> implements AlbumDelView, AlbumListView<WordAlbum> {

    /**
     * The delete bar; its visibility doubles as the selection-mode flag read by rows, clicks and
     * the back key.
     */
    @Bind(R.id.llDel)
    LinearLayout llDel;

    @Bind(R.id.tvDel)
    TextView tvDel;

    @Bind(R.id.ivDel)
    ImageView ivDel;

    /**
     * Select-all action; set in onCreateOptionsMenu, so onSizeChange, showDel and hideDel rely on
     * the menu having been created.
     */
    MenuItem selectMenu;

    /**
     * Ids of the selected albums, in selection order; it is emptied by hideDel and by clearing
     * select-all.
     */
    List<Integer> ids = new ArrayList<>();
    /**
     * Created on the first confirmed delete and reused afterwards.
     */
    AlbumDelPresenter albumDelPresenter;

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        super.initView();
        initToolbar("我的句集");
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_base_listview_del;
    }

    @Override
    protected void initEvent() {
        llDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gson writes the id list as a JSON array, so selecting ids 3 and 7 sends "[3,7]".
                new MaterialDialog.Builder(mContext).title("操作提示").content("确定删除选中句集吗？").negativeText("取消").positiveText("删除").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        if (albumDelPresenter == null)
                            albumDelPresenter = new AlbumDelPresenter(MineWordAlbumActivity.this);
                        albumDelPresenter.delAlbum(new Gson().toJson(ids));
                    }
                }).cancelable(true).show();
            }
        });
    }

    @Override
    protected boolean hasLoadMore() {
        return false;
    }

    @Override
    protected void initData() {
        tvEmpty.setText("暂无句集");
        key = "MineAlbumList_" + uid;
        llDel.setVisibility(View.GONE);
        localData = LocalDataManager.getUserAblumList(mContext, key);
        if (localData != null) {
            // A first cached entry with id 0 is removed before display; only the first position is
            // checked.
            if (localData.size() > 0 && localData.get(0).id == 0)
                localData.remove(0);
            showData(localData);
        }
        // 2*60*60 is 7200 seconds, two hours. Example: saved 10000, now 17300 gives 7300, so a
        // refresh runs; a missing timestamp reads as 0 and so passes.
        boolean requestApi = System.currentTimeMillis() / 1000L - (long) SPUtil.get(mContext, key + "time", 0L) > 2*60*60;
        if (requestApi)
            getRefreshData();
    }

    @Override
    protected AlbumListPresenter createPresenter() {
        return new AlbumListPresenter(this);
    }

    @Override
    protected void loadData() {
        mvpPresenter.loadMineData(page, key);
    }

    @Override
    protected com.zhy.adapter.recyclerview.CommonAdapter<WordAlbum> getAdapter() {
        return new com.zhy.adapter.recyclerview.CommonAdapter<WordAlbum>(mContext, R.layout.item_mine_album, dataList) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final WordAlbum wordAlbum, int position) {
                final ImageView ivIcon = holder.getView(R.id.ivIcon);
                RelativeLayout rlMain = holder.getView(R.id.rlMain);
                final CheckBox checkBox = holder.getView(R.id.checkBox);

                // Check state is rebuilt from ids on each bind, because rows are recycled; the
                // previous album's listener is dropped first, so that this does not fire it.
                // Checkboxes are visible only while the delete bar is visible.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(ids.indexOf(wordAlbum.id) != -1);
                checkBox.setVisibility(llDel.getVisibility());

                holder.setText(R.id.tvAlbumName, wordAlbum.name);
                holder.setText(R.id.tvWordNum, "共收录" + wordAlbum.wordnum + "条句子");

                final int w = DisplayUtils.dip2px(mContext, 42);
                if (StringUtils.isNotBlank(wordAlbum.pic))
                    GlideUtils.loadImageView(mContext, CommonValue.getImageUrl(wordAlbum.getPic(), w, w), ivIcon, 2);
                else
                    GlideUtils.loadImageView(mContext, R.mipmap.appicon, ivIcon, 2);

                rlMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Outside selection mode an album with id above 0 opens its detail page;
                        // every other tap toggles the album's selection.
                        if (wordAlbum.id > 0 && llDel.getVisibility() == View.GONE) {
                            Intent intent = new Intent(mContext, WordAlbumInfoActivity.class);
                            intent.putExtra("data", wordAlbum);
                            mContext.startActivity(intent);
                        } else {
                            //多选删除
                            if (checkBox.isChecked()) {
                                int index = ids.indexOf(wordAlbum.id);
                                if (index != -1) {
                                    ids.remove(index);
                                }
                            } else {
                                if (ids.indexOf(wordAlbum.id) == -1)
                                    ids.add(wordAlbum.id);
                            }
                            checkBox.setChecked(!checkBox.isChecked());
                            onSizeChange();
                        }
                    }
                });

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Handles direct taps on the checkbox; the same guards stop an id from
                        // being added twice.
                        if (isChecked) {
                            if (ids.indexOf(wordAlbum.id) == -1)
                                ids.add(wordAlbum.id);
                        } else {
                            int index = ids.indexOf(wordAlbum.id);
                            if (index != -1) {
                                ids.remove(index);
                            }
                        }
                        onSizeChange();
                    }
                });

                rlMain.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (llDel.getVisibility() == View.GONE) {
                            // Long press enters selection mode with the pressed album already
                            // selected; returning true consumes the press so the click handler
                            // does not also toggle it.
                            ids.add(wordAlbum.id);
                            onSizeChange();
                            showDel();
                        }
                        return true;
                    }
                });
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select, menu);
        selectMenu = menu.findItem(R.id.menu_select);
        // The select-all action stays hidden until showDel.
        selectMenu.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_select:
                // The title tells the state: "取消全选" means every row is selected, so the action
                // clears ids; otherwise each shown album id missing from ids is added.
                if (selectMenu.getTitle().equals("取消全选")) {
                    selectMenu.setTitle("全选");
                    ids.clear();
                } else {
                    for (WordAlbum wordAlbum : dataList) {
                        if (ids.indexOf(wordAlbum.id) == -1)
                            ids.add(wordAlbum.id);
                    }
                    mToolbar.setTitle("已选择" + ids.size() + "项");
                    selectMenu.setTitle("取消全选");
                }
                // Rebinding rebuilds each checkbox from ids with its listener detached, so no
                // listener changes ids during the refresh.
                mHeaderAndFooterWrapper.notifyDataSetChanged();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onSizeChange() {
        // Delete is enabled only with at least one selection. The label switches to "取消全选" when
        // the count equals the list size, e.g. 3 of 3 selected, and back to "全选" at 2 of 3.
        llDel.setEnabled(ids.size() > 0);
        mToolbar.setTitle("已选择" + ids.size() + "项");
        if (ids.size() == dataList.size())
            selectMenu.setTitle("取消全选");
        else
            selectMenu.setTitle("全选");
        tvDel.setSelected(ids.size() > 0);
        ivDel.setSelected(ids.size() > 0);
    }

    public void showDel() {
        llDel.setVisibility(View.VISIBLE);
        llDel.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.down_enter));
        selectMenu.setVisible(true);
        // Pull-to-refresh is off while selecting; the rebind makes each row's checkbox visible,
        // since rows copy the bar's visibility.
        mSwipeRefreshLayout.setEnabled(false);
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    public void hideDel() {
        llDel.setVisibility(View.GONE);
        llDel.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.down_out));
        selectMenu.setVisible(false);
        mSwipeRefreshLayout.setEnabled(true);
        mToolbar.setTitle("我的句集");
        // Leaving selection mode discards the selection, and the rebind hides the checkboxes
        // again.
        ids.clear();
        // After deleting every album the empty view is shown.
        if (dataList.size() == 0)
            mEmptyView.setVisibility(View.VISIBLE);
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back leaves selection mode first and only closes the activity when the bar is hidden.
        if (llDel.getVisibility() == View.VISIBLE)
            hideDel();
        else
            super.onBackPressed();
    }

    public void onEvent(Event.UpdateWordAlbumEvent event) {
        WordAlbum wordAlbum = event.getWordAlbum();
        for (int i = 0; i < dataList.size(); i++) {
            // Replaces the matching album and saves the whole shown list under key, so the cache
            // follows the edit.
            if (wordAlbum.id == dataList.get(i).id) {
                dataList.set(i, wordAlbum);
                mHeaderAndFooterWrapper.notifyItemChanged(i);

                //刷新本地数据
                LocalDataManager.saveUserAblumList(mContext, key, dataList);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void delSuccess() {
        for (int id : ids) {
            for (WordAlbum wordAlbum : dataList) {
                // Each selected id removes its first matching album; the break ends the inner loop
                // right after removal, before the iterator is used again.
                if (wordAlbum.id == id) {
                    dataList.remove(wordAlbum);
                    break;
                }
            }
        }
        LocalDataManager.saveUserAblumList(mContext, key, dataList);
        // hideDel clears ids, so it runs only after the removal loop has used them.
        hideDel();
    }

    @Override
    public void delFail(String msg) {
        // ids and selection mode are kept, so the same albums can be deleted again.
        showMsg(msg);
    }
}
