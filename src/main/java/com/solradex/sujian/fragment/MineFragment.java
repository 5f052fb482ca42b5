/*
 * Shows the signed-in user's profile header and a menu of rows that open other screens. The view
 * comes from fragment_mine and its fields are filled by the generated binder. initView then
 * subscribes to the default EventBus and fills the header from locally stored user info, and
 * initEvent wires each row to an activity, a tip or a feedback dialog. An UpdateUserInfo event
 * repaints the header, and onDestroyView unsubscribes, so header updates arrive only while the
 * view exists.
 */
package com.solradex.sujian.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import com.solradex.common.base.BaseFragment;
import com.solradex.common.tools.IntentUtils;
import com.solradex.sujian.R;
import com.solradex.sujian.common.CommonValue;
import com.solradex.sujian.common.Event;
import com.solradex.sujian.common.GlideUtils;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.helper.TipHelper;
import com.solradex.sujian.model.UserInfo;
import com.solradex.sujian.user.FavWordActivity;
import com.solradex.sujian.user.ReadWordActivity;
import com.solradex.sujian.user.SettingActivity;
import com.solradex.sujian.user.UserPageActivity;
import com.solradex.sujian.word.MineWordAlbumActivity;

import de.greenrobot.event.EventBus;

public class MineFragment extends BaseFragment {

    @Bind(R.id.layout_collection)
    RelativeLayout layout_collection;
    @Bind(R.id.layout_read)
    RelativeLayout layout_read;
    @Bind(R.id.ivAvatar)
    ImageView ivAvatar;
    @Bind(R.id.tvUserName)
    TextView tvUserName;
    @Bind(R.id.tvDescpt)
    TextView tvDescpt;
    @Bind(R.id.layout_user_info)
    RelativeLayout layout_user_info;
    @Bind(R.id.layout_setting)
    RelativeLayout layout_setting;
    @Bind(R.id.rl_feedback)
    RelativeLayout rl_feedback;
    @Bind(R.id.layout_wordalbum)
    RelativeLayout layout_wordalbum;
    @Bind(R.id.layout_tags)
    RelativeLayout layout_tags;

    @Override
    protected int getContentViewRes() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        initUserInfo();
    }

    /**
     * EventBus finds this method by its name and parameter type. Any UpdateUserInfo post reloads
     * the whole header from local storage and ignores the event's own content.
     */
    public void onEvent(Event.UpdateUserInfo event) {
        initUserInfo();
    }

    /**
     * Reads user info from LocalDataManager on every call, so the header shows whatever was saved
     * there last. The avatar goes through GlideUtils, while nickname and description are set
     * directly as text.
     */
    public void initUserInfo() {
        UserInfo userInfo = LocalDataManager.getUserInfo(context);
        GlideUtils.loadAvatarView(context, userInfo.getAvatar(), ivAvatar);
        tvUserName.setText(userInfo.nickname);
        tvDescpt.setText(userInfo.getDescpt());
    }

    @Override
    protected void initEvent() {
        layout_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, FavWordActivity.class));
            }
        });
        layout_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ReadWordActivity.class));
            }
        });
        layout_tags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message says that tag subscription and tag management will come in a later
                // version; this row opens no screen.
                TipHelper.tips(context, "后续版本会加入订阅标签的功能，订阅过的标签会优先推送相关句子，标签管理里面会列出你订阅过的标签，方便取消订阅。");
            }
        });
        layout_user_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserPageActivity.class);
                // The uid is read at click time, so the profile that opens matches the stored user
                // even if that user changed after the header was drawn.
                intent.putExtra("userid", LocalDataManager.getUserInfo(context).uid);
                context.startActivity(intent);
            }
        });
        layout_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SettingActivity.class);
                context.startActivity(intent);
            }
        });
        rl_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers two feedback routes: the positive button opens QQ through IntentUtils and
                // the negative one starts an email to CommonValue.EMAIL. The user can also dismiss
                // the dialog without choosing either.
                new MaterialDialog.Builder(context)
                        .title("温馨提示")
                        .content("如有好的建议，可以选择加作者QQ或者发送邮件。")
                        .positiveText("加QQ")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                IntentUtils.toQQ(getActivity(), "YOUR_QQ_APP_ID", "10000");
                            }
                        })
                        .negativeText("发邮件")
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                IntentUtils.toEmail(context, CommonValue.EMAIL);
                            }
                        })
                        .cancelable(true)
                        .show();
            }
        });
        layout_wordalbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MineWordAlbumActivity.class));
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
