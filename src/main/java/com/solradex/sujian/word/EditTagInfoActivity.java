/*
 * Edits a tag's description and cover image, and sends each change to the presenter as soon as it
 * is made. The tag and its tagType come from the launching intent's extras. Each edit mutates
 * tagBean in place, sets updateType and calls loadData, which passes the tag, the replaced cover
 * URL and tagType to the presenter. On success, updateSuccess refreshes the changed view and posts
 * the tag over EventBus; a new cover first goes through the picker, the crop activity and an
 * upload.
 */
package com.solradex.sujian.word;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solradex.common.qiniu.ImageUploader;
import com.solradex.common.tools.IntentUtils;
import com.solradex.common.tools.MD5Utils;
import com.solradex.common.tools.StringUtils;
import com.solradex.sujian.R;
import com.solradex.sujian.SelectPicActivity;
import com.solradex.sujian.common.Event;
import com.solradex.sujian.common.GlideUtils;
import com.solradex.sujian.helper.QiniuUpload;
import com.solradex.sujian.mvp.albuminfo.AlbumInfoPresenter;
import com.solradex.sujian.mvp.albuminfo.AlbumInfoView;
import com.solradex.sujian.mvp.base.MvpActivity;
import com.solradex.sujian.mvp.tag.TagBean;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.common.DownLoaderDir;
import com.zhihu.matisse.engine.impl.GlideEngine;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class EditTagInfoActivity extends MvpActivity<AlbumInfoPresenter> implements AlbumInfoView {
    @Bind(R.id.tvDescpt)
    TextView tvDescpt;
    @Bind(R.id.ivCover)
    ImageView ivCover;

    TagBean tagBean;
    /**
     * Passed unchanged to the presenter with every update; it is read from the "tagType" extra and
     * is 0 when that extra is absent.
     */
    int tagType;

    String oldPic;
    String outPath;
    /**
     * 0 for a cover change and 1 for a description change; updateSuccess reads it to choose the
     * view to refresh.
     */
    int updateType;
    String[] titles = {"话题描述"};

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_edit_taginfo;
    }

    @Override
    protected void initView() {
        initToolbar("编辑话题信息");
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
        } else {
            tagBean = (TagBean) bundle.getSerializable("data");
            tagType = bundle.getInt("tagType");

        }
        // Views are filled only when a tag was supplied; a blank description or picture leaves the
        // layout's defaults in place.
        if (tagBean != null) {
            if (StringUtils.isNotBlank(tagBean.descpt)) {
                tvDescpt.setText(tagBean.descpt);
            }
            if (StringUtils.isNotBlank(tagBean.pic)) {
                GlideUtils.loadImageView(mContext, tagBean.getPic(), ivCover);
            }
        }
    }

    @OnClick({R.id.llCover, R.id.llDescpt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llCover:
                Matisse.from(this)
                        .choose(MimeType.of(MimeType.JPEG, MimeType.WEBP, MimeType.PNG))
                        .countable(false)
                        .maxSelectable(1)
                        .gridExpectedSize(getResources()
                                .getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .forResult(SelectPicActivity.REQUEST_IMAGE);
                break;
            case R.id.llDescpt:
                modifyTagInfo();
                break;
        }
    }

    public void modifyTagInfo() {
        new MaterialDialog.Builder(mContext)
                .title(titles[0])
                .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .negativeText(getString(R.string.cancle))
                .positiveText(getString(R.string.submit))
                .input(tagBean.descpt, "", true, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // Blank input is ignored, so a description cannot be cleared from here.
                        if (StringUtils.isNotBlank(input.toString())) {

                            tagBean.descpt = input.toString();
                            updateType = 1;
                            loadData();
                        }
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == SelectPicActivity.REQUEST_IMAGE) {//选择图片
                String path = data.getStringExtra("path");
                // Crops the picked file, passing 3 and 2 as the width and height values; the
                // result returns under CROP_IMAGE.
                doCropPhoto(new File(path), 3, 2);
            } else if (requestCode == SelectPicActivity.CROP_IMAGE) {//裁剪图片
                // Uploads only when this activity started the crop and the output file exists.
                if (outPath != null && new File(outPath).exists()) {
                    uploadPic(outPath);
                }
            }
        }
    }

    /**
     * 裁剪
     */
    private void doCropPhoto(File tempFile, int width, int height) {
        try {
            if (!new File(DownLoaderDir.cropDir).exists()) {
                new File(DownLoaderDir.cropDir).mkdirs();
            }
            // Whole seconds since the epoch name the file; for example, 12345678 ms becomes
            // 12345.jpg in the crop directory.
            outPath = DownLoaderDir.cropDir + System.currentTimeMillis() / 1000 + ".jpg";
            startActivityForResult(IntentUtils.getCropImageIntent(Uri.fromFile(tempFile), width, height, new File(outPath)), SelectPicActivity.CROP_IMAGE);
        } catch (Exception e) {
            showMsg("图片获取失败");
        }
    }

    public void uploadPic(String imagePath) {
        showProgressDialog("正在上传中...");
        QiniuUpload qiniuUpload = new QiniuUpload(mContext);
        // The remote key is the tag prefix plus the MD5 digest that MD5Utils computes from the
        // cropped file.
        String imageName = "tag/" + MD5Utils.encodeMD5(new File(imagePath));
        qiniuUpload.uploadPic(imagePath, imageName, new ImageUploader.UploadListener() {
            @Override
            public void onSuccess(String imageUrl, String localImagePath) {
                dismissProgressDialog();
                // The cropped file is deleted whether or not the upload succeeds.
                new File(localImagePath).delete();
                // The replaced URL, or an empty string if the tag had no picture, is sent with the
                // cover update.
                if (StringUtils.isNotBlank(tagBean.pic)) {
                    oldPic = tagBean.pic;
                } else {
                    oldPic = "";
                }
                tagBean.pic = imageUrl;
                updateType = 0;
                loadData();
            }

            @Override
            public void onFailure(String localImagePath) {
                dismissProgressDialog();
                new File(localImagePath).delete();
                showMsg("上传图片失败！");
            }

            @Override
            public void onPercent(double percent) {

            }
        });
    }

    public void loadData() {
        // A description update clears oldPic, so a cover URL kept from an earlier upload is not
        // sent again; only the cover path keeps it.
        if (updateType > 0) {
            oldPic = "";
        }
        mvpPresenter.updateTagBean(tagBean, oldPic, tagType);
    }

    @Override
    public void getDataFail(String message) {

    }

    @Override
    public void showData(List list) {

    }

    @Override
    public void removeSuccess(String message) {

    }

    @Override
    public void updateSuccess(String message) {
        showMsg("更新成功！");
        if (updateType == 0) {
            GlideUtils.loadImageView(mContext, tagBean.getPic(), ivCover);
        } else if (updateType == 1) {
            tvDescpt.setText(tagBean.descpt);
        }
        // Posted after every successful update, whether of the cover or the description.
        EventBus.getDefault().post(new Event.UpdateTagBeanEvent(tagBean));
    }

    @Override
    protected AlbumInfoPresenter createPresenter() {
        return new AlbumInfoPresenter(this);
    }
}
