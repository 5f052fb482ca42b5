/*
 * Edits one word album's name, description, cover image and isOpen switch, and sends each change
 * to the presenter as soon as it is made. Every edit mutates the shared wordAlbum in place,
 * records in updateType which field changed and calls loadData. On success, updateSuccess
 * refreshes only the view that updateType names and posts the album over EventBus. A cover change
 * runs picker, crop into outPath, then upload, and loadData is called only from the upload's
 * success callback.
 */
package com.solradex.sujian.word;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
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
import com.solradex.sujian.model.WordAlbum;
import com.solradex.sujian.mvp.albuminfo.AlbumInfoPresenter;
import com.solradex.sujian.mvp.albuminfo.AlbumInfoView;
import com.solradex.sujian.mvp.base.MvpActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.common.DownLoaderDir;
import com.zhihu.matisse.engine.impl.GlideEngine;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class EditAlbumInfoActivity extends MvpActivity<AlbumInfoPresenter> implements AlbumInfoView {
    @Bind(R.id.tvAlbumName)
    TextView tvAlbumName;
    @Bind(R.id.tvDescpt)
    TextView tvDescpt;
    @Bind(R.id.ivCover)
    ImageView ivCover;
    @Bind(R.id.isOpen)
    Switch isOpen;

    WordAlbum wordAlbum;
    /**
     * Previous cover URL sent with a cover update; it is set only in the upload success callback
     * and cleared by loadData for every other kind of update.
     */
    String oldPic;
    /**
     * Target file of the current crop; onActivityResult uploads it only if the crop activity
     * actually created it.
     */
    String outPath;
    /**
     * Which field the pending update changed: 0 cover, 1 name, 2 description, 3 the isOpen switch.
     * updateSuccess reads it to pick the view to refresh, so a second edit made before the first
     * response arrives overwrites it.
     */
    int updateType;
    /**
     * Dialog titles indexed by the type passed to modifyAlbumInfo: 0 for the name, 1 for the
     * description.
     */
    String[] titles = {"句集名称", "句集描述"};

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_edit_albuminfo;
    }

    @Override
    protected void initView() {
        initToolbar("编辑句集信息");
    }

    @Override
    protected void initEvent() {
        isOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Returns when the switch already matches isMe, so setting it from the stored
                // value sends no request. For example, with isMe 1, a checked event returns here,
                // while an unchecked one sets isMe to 0 and sends an update.
                if (isChecked == (wordAlbum.isMe == 1)) return;
                updateType = 3;
                wordAlbum.isMe = isChecked ? 1 : 0;
                loadData();
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
        } else {
            wordAlbum = (WordAlbum) bundle.getSerializable("data");

        }
        isOpen.setChecked(wordAlbum.isMe == 1);
        tvAlbumName.setText(wordAlbum.name);
        if (StringUtils.isNotBlank(wordAlbum.descpt)) {
            tvDescpt.setText(wordAlbum.descpt);
        }
        if (StringUtils.isNotBlank(wordAlbum.pic)) {
            GlideUtils.loadImageView(mContext, wordAlbum.getPic(), ivCover);
        }

    }

    @OnClick({R.id.llCover, R.id.llAlbumName, R.id.llDescpt})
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
            case R.id.llAlbumName:
                modifyAlbumInfo(0);
                break;
            case R.id.llDescpt:
                modifyAlbumInfo(1);
                break;
        }
    }

    public void modifyAlbumInfo(final int type) {
        new MaterialDialog.Builder(mContext)
                .title(titles[type])
                .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .negativeText(getString(R.string.cancle))
                .positiveText(getString(R.string.submit))
                .input(type == 0 ? wordAlbum.name : wordAlbum.descpt, "", true, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // Blank or whitespace-only input is ignored, leaving the album and
                        // updateType unchanged and sending nothing.
                        if (StringUtils.isNotBlank(input.toString())) {
                            if (type == 0) {
                                wordAlbum.name = input.toString();
                                updateType = 1;
                            } else {
                                wordAlbum.descpt = input.toString();
                                updateType = 2;
                            }
                            loadData();
                        }
                    }
                }).inputRange(0, type == 0 ? 20 : 320).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == SelectPicActivity.REQUEST_IMAGE) {//选择图片
                String path = data.getStringExtra("path");
                // Passes the picked file to the cropper with 3 and 2 as the width and height
                // values; the cropped result returns under CROP_IMAGE.
                doCropPhoto(new File(path), 3, 2);
            } else if (requestCode == SelectPicActivity.CROP_IMAGE) {//裁剪图片
                // Uploads only when a crop was started here and its output file exists, so a crop
                // that wrote nothing is ignored.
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
            // Names the output by whole seconds since the epoch; for example, 12345678 ms gives
            // cropDir followed by 12345.jpg.
            outPath = DownLoaderDir.cropDir + System.currentTimeMillis() / 1000 + ".jpg";
            startActivityForResult(IntentUtils.getCropImageIntent(Uri.fromFile(tempFile), width, height, new File(outPath)), SelectPicActivity.CROP_IMAGE);
        } catch (Exception e) {
            showMsg("图片获取失败");
        }
    }

    public void uploadPic(String imagePath) {
        showProgressDialog("正在上传中...");
        QiniuUpload qiniuUpload = new QiniuUpload(mContext);
        // The remote key is the album prefix plus the MD5 digest that MD5Utils computes from the
        // cropped file.
        String imageName = "album/" + MD5Utils.encodeMD5(new File(imagePath));
        qiniuUpload.uploadPic(imagePath, imageName, new ImageUploader.UploadListener() {
            @Override
            public void onSuccess(String imageUrl, String localImagePath) {
                dismissProgressDialog();
                // The local crop is deleted on both success and failure, so after a failed upload
                // the picture has to be picked and cropped again.
                new File(localImagePath).delete();
                // Keeps the replaced cover URL, or an empty string when there was none, for the
                // presenter to receive with this update.
                if (StringUtils.isNotBlank(wordAlbum.pic)) {
                    oldPic = wordAlbum.pic;
                } else {
                    oldPic = "";
                }
                wordAlbum.pic = imageUrl;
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
        // Any update other than a cover change clears oldPic, so a previous URL is sent only along
        // with a new cover.
        if (updateType > 0) {
            oldPic = "";
        }
        mvpPresenter.modifyAlbumInfo(wordAlbum, oldPic);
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
        // A switch update (3) refreshes no view because the switch already shows the new state;
        // the event is posted for every update type.
        if (updateType == 0) {
            GlideUtils.loadImageView(mContext, wordAlbum.getPic(), ivCover);
        } else if (updateType == 1) {
            tvAlbumName.setText(wordAlbum.name);
        } else if (updateType == 2) {
            tvDescpt.setText(wordAlbum.descpt);
        }
        EventBus.getDefault().post(new Event.UpdateWordAlbumEvent(wordAlbum));
    }

    @Override
    protected AlbumInfoPresenter createPresenter() {
        return new AlbumInfoPresenter(this);
    }
}
