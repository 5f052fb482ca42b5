/*
 * Lets the signed-in user edit their profile: avatar, cover, nickname, signature, gender, birthday
 * and city. Each editor changes the in-memory userInfo, sets updateType to say which field
 * changed, then calls loadData, which sends the whole userInfo to the presenter. Image edits first
 * go through a picker and an upload, then send the new image id the same way. On updateSuccess the
 * info is saved locally and only the row named by updateType is redrawn. On getDataFail the
 * in-memory copy is reloaded from storage. updateType is shared state, so it must stay unchanged
 * until the presenter answers.
 */
package com.solradex.sujian.user;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solradex.common.qiniu.ImageUploader;
import com.solradex.common.tools.MD5Utils;
import com.solradex.common.tools.StringUtils;
import com.solradex.common.views.citypickerview.widget.CityPicker;
import com.solradex.sujian.R;
import com.solradex.sujian.SelectPicActivity;
import com.solradex.sujian.common.Event;
import com.solradex.sujian.common.GlideUtils;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.helper.QiniuUpload;
import com.solradex.sujian.model.UserInfo;
import com.solradex.sujian.mvp.base.MvpActivity;
import com.solradex.sujian.mvp.userinfo.UpdateUserInfoPresenter;
import com.solradex.sujian.mvp.userinfo.UpdateUserInfoView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import de.greenrobot.event.EventBus;

import java.io.File;

public class ModifyUserInfoActivity extends MvpActivity<UpdateUserInfoPresenter> implements
        UpdateUserInfoView {

    @Bind(R.id.ivAvatar)
    ImageView ivAvatar;
    @Bind(R.id.ivCover)
    ImageView ivCover;
    @Bind(R.id.tvUserName)
    TextView tvUserName;
    @Bind(R.id.tvDescpt)
    TextView tvDescpt;
    @Bind(R.id.tvBirthday)
    TextView tvBirthday;
    @Bind(R.id.tvSex)
    TextView tvSex;
    @Bind(R.id.tvAddress)
    TextView tvAddress;

    UserInfo userInfo;
    /**
     * The remaining codes set by the editors are 3 nickname, 4 gender, 5 birthday, 6 address and 7
     * signature; updateSuccess switches on all seven.
     */
    int updateType;// 1头像  2封面照
    /**
     * Indexes 0 and 1 match modifyUserInfo's type argument (nickname, signature); index 2 titles
     * the gender dialog.
     */
    String[] titles = {"修改昵称", "修改签名", "修改性别", "修改生日"};
    /**
     * This is indexed by sex - 1, so sex 1 shows 男 and sex 2 shows 女.
     */
    String[] genders = {"男", "女"};

    @Override
    protected UpdateUserInfoPresenter createPresenter() {
        return new UpdateUserInfoPresenter(this);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_modify_info;
    }

    @Override
    protected void initView() {
        initToolbar("我的资料");
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {
        // userInfo must be loaded first, because initCity and initUserInfo both read it.
        userInfo = LocalDataManager.getUserInfo(mContext);
        initCity();
        initUserInfo();
    }

    public void initUserInfo() {

        tvUserName.setText(userInfo.nickname);
        if (StringUtils.isNotBlank(userInfo.avatar)) GlideUtils.loadAvatarView(mContext, userInfo.getAvatar(), ivAvatar);
        if (StringUtils.isNotBlank(userInfo.bigpic)) GlideUtils.loadImageView(mContext, userInfo.getBigpic(), ivCover, 2);
        // The address is stored as "province,city" and shown space-separated; for example "广东,深圳"
        // becomes "广东 深圳".
        if (StringUtils.isNotBlank(userInfo.address)) tvAddress.setText(userInfo.address.replace(",", " "));
        if (StringUtils.isNotBlank(userInfo.descpt)) tvDescpt.setText(userInfo.descpt);
        else tvDescpt.setText("填写我的签名");
        // Any sex value other than 2 is shown as 男.
        tvSex.setText(userInfo.sex == 2 ? "女" : "男");
        if (StringUtils.isNotBlank(userInfo.birthday)) tvBirthday.setText(userInfo.birthday);
        else tvBirthday.setText("填写我的生日");
    }

    @OnClick({R.id.llCover, R.id.llDescpt, R.id.llAvatar, R.id.llUserName, R.id.llGender, R.id.llBirthday, R.id.llAddress})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCover:
                // Avatar and cover go through the picker with 1 or 2, which toSelectPic keeps for
                // when the picked image comes back.
                toSelectPic(2);
                break;
            case R.id.llDescpt:
                modifyUserInfo(1);
                break;
            case R.id.llAvatar:
                toSelectPic(1);
                break;
            case R.id.llUserName:
                modifyUserInfo(0);
                break;
            case R.id.llGender:
                showModifyGenderDialog();
                break;
            case R.id.llBirthday:
                showModifyBirthdayDialog();
                break;
            case R.id.llAddress:
                selectCity();
                break;
        }
    }

    public void toSelectPic(int updateType) {
        // The result arrives later in onActivityResult, so the target (1 avatar, 2 cover) is kept
        // in the field for uploadPic and updateSuccess.
        this.updateType = updateType;
        // The picker allows a single JPEG, WEBP or PNG image and returns it under
        // SelectPicActivity.REQUEST_IMAGE.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.WEBP, MimeType.PNG))
                .countable(false)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .clip(640)
                .forResult(SelectPicActivity.REQUEST_IMAGE);
    }

    DatePickerDialog datePickerDialog;
    int year, month, day;

    public void showModifyBirthdayDialog() {

        String birthday = userInfo.birthday;
        if (StringUtils.isNotBlank(birthday)) {
            // The birthday is read as "yyyy-MM-dd" by fixed offsets; for example "1995-03-07"
            // gives 1995, 3 and 7.
            year = Integer.valueOf(birthday.substring(0, 4));
            month = Integer.valueOf(birthday.substring(5, 7));
            day = Integer.valueOf(birthday.substring(8, 10));
        } else {
            // With no stored birthday, the picker opens on 1990-01-01.
            year = 1990;
            month = 1;
            day = 1;
        }

        // The picker's months are zero-based, so it is opened with month - 1 and month + 1 is
        // added back when the date is set.
        datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                try {
                    // The month and day are padded to two digits; for example picker month 2 and
                    // day 5 give "1995-03-05".
                    String monthstr = month + 1 + "";
                    monthstr = monthstr.length() == 1 ? "0" + monthstr : monthstr;
                    String daystr = day + "";
                    daystr = daystr.length() == 1 ? "0" + daystr : daystr;
                    userInfo.birthday = year + "-" + monthstr + "-" + daystr;
                    updateType = 5;
                    loadData();
                } catch (Exception e) {
                }
            }
        }, year, month - 1, day);
        // Only years from 1900 to 2006 can be picked.
        datePickerDialog.setYearRange(1900, 2006);
        datePickerDialog.setAccentColor(getResources().getColor(R.color.colorAccent));
        datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
    }

    CityPicker cityPicker;

    public void initCity() {

        String province = "", city = "";
        if (StringUtils.isNotBlank(userInfo.address)) {
            // A two-part address sets province and city. A one-part address is used for both,
            // matching how onSelected stores an equal pair. Any other count leaves both empty.
            String[] split = userInfo.address.split(",");
            if (split.length == 2) {
                province = split[0];
                city = split[1];
                tvAddress.setText(province + " " + city);
            } else if (split.length == 1) {
                province = split[0];
                city = split[0];
                tvAddress.setText(province);
            }
        } else {
            // With no stored address, the picker opens on 北京 for both province and city.
            province = "北京";
            city = "北京";
        }
        cityPicker = new CityPicker.Builder(this)
                .textSize(18)
                .onlyShowProvinceAndCity(true)
                .province(province)
                .city(city)
                .textColor(Color.BLACK)
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .build();

        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                // An equal province and city is stored once, for example "北京". Otherwise they are
                // joined with a comma, for example "广东,深圳".
                if (citySelected[0].equals(citySelected[1])) {
                    userInfo.address = citySelected[0];
                } else {
                    userInfo.address = citySelected[0] + "," + citySelected[1];
                }
                updateType = 6;
                loadData();
            }
        });
    }

    public void selectCity() {
        cityPicker.show();
    }

    public void showModifyGenderDialog() {
        new MaterialDialog.Builder(this)
                .title(titles[2])
                .items(genders)
                .itemsCallbackSingleChoice(userInfo.sex - 1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Item 0 or 1 becomes sex 1 or 2, the inverse of the preselection above.
                        userInfo.sex = which + 1;
                        updateType = 4;
                        loadData();
                        dialog.dismiss();
                        return true;
                    }
                }).show();
    }

    public void modifyUserInfo(final int type) {
        new MaterialDialog.Builder(mContext)
                .title(titles[type])
                .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .negativeText(getString(R.string.cancle))
                .positiveText(getString(R.string.submit))
                .input(type == 0 ? userInfo.nickname : userInfo.descpt, "", true, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        if (StringUtils.isNotBlank(input.toString())) {
                            if (type == 0) {
                                userInfo.nickname = input.toString();
                                updateType = 3;
                            } else {
                                userInfo.descpt = input.toString();
                                updateType = 7;
                            }
                            loadData();
                        }
                    }
                })
                .inputRange(0, type == 0 ? 20 : 60).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns here without uploading, leaving updateType set but nothing
        // sent.
        if (resultCode != RESULT_OK)
            return;
        if (data != null && requestCode == SelectPicActivity.REQUEST_IMAGE) {//相册选择回调
            uploadPic(data.getStringExtra("path"));
        }
    }

    public void uploadPic(String path) {
        showLoading("正在上传中...");
        QiniuUpload upload = new QiniuUpload(mContext);
        // The object key is the file's MD5 under "avatar/" when updateType is 1 and under "cover/"
        // otherwise. The same image content always maps to the same key.
        String md5 = MD5Utils.encodeMD5(new File(path));
        upload.uploadPic(path, updateType == 1 ? "avatar/" + md5 : "cover/" + md5, new ImageUploader.UploadListener() {
            @Override
            public void onSuccess(String imgId, String path) {
                hideLoading();
                // The file at the path the uploader reports is deleted on both success and
                // failure.
                new File(path).delete();
                if (updateType == 1) {
                    userInfo.avatar = imgId;
                } else {
                    userInfo.bigpic = imgId;
                }
                // The uploaded image id is now in userInfo; loadData sends it with the rest of the
                // profile.
                loadData();
            }

            @Override
            public void onFailure(String localPath) {
                hideLoading();
                new File(localPath).delete();
                showMsg("上传图片失败！");
            }

            @Override
            public void onPercent(double percent) {
            }
        });
    }

    @Override
    public void getDataFail(String msg) {
        showMsg(msg);
        // The failed change is dropped; the stored copy holds the last saved info.
        userInfo = LocalDataManager.getUserInfo(mContext);
    }

    public void loadData() {
        String localpath = "";
        // For image updates, the previous stored avatar or cover is passed as localpath. The
        // stored copy still holds the old value, since saving happens only in updateSuccess. Other
        // update types pass an empty string.
        if (updateType == 1) {
            localpath = LocalDataManager.getUserInfo(mContext).avatar;
        } else if (updateType == 2) {
            localpath = LocalDataManager.getUserInfo(mContext).bigpic;
        }
        mvpPresenter.loadData(userInfo, localpath);
    }

    @Override
    public void updateSuccess(String msg) {
        showMsg("修改成功！");
        // Saving here makes later reloads, such as getDataFail or the next initData, include this
        // change.
        LocalDataManager.saveUserInfo(mContext, userInfo);
        if (updateType == 1) {
            GlideUtils.loadAvatarView(mContext, userInfo.getAvatar(), ivAvatar);
        } else if (updateType == 2) {
            GlideUtils.loadImageView(mContext, userInfo.getBigpic(), ivCover, 2);
        } else if (updateType == 3) {
            tvUserName.setText(userInfo.nickname);
        } else if (updateType == 4) {
            // This maps sex 1 or 2 to the matching entry of genders.
            tvSex.setText(genders[userInfo.sex - 1]);
        } else if (updateType == 5) {
            tvBirthday.setText(userInfo.birthday);
        } else if (updateType == 6) {
            // The address is shown with the comma swapped for a space, as in initUserInfo.
            tvAddress.setText(userInfo.address.replace(",", " "));
        } else if (updateType == 7) {
            tvDescpt.setText(userInfo.descpt);
        }

        // 通知个人信息已更新
        EventBus.getDefault().post(new Event.UpdateUserInfo());
    }
}
