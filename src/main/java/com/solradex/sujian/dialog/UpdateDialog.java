/*
 * Offers an app update described by an UpdateInfo: a dialog shows the target version and HTML
 * release notes, and its confirm button either installs an APK already on disk or downloads it
 * first. The APK is looked up as DownloadDir.apkDir plus the version plus ".apk", and it counts as
 * usable only when its MD5 matches UpdateInfo.md5. The constructor builds the dialog at once, so
 * showDialog and dismissDialog can be called any time afterwards. A successful download ends in
 * the same openInstallApk call as a valid local file.
 */
package com.solradex.sujian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solradex.common.tools.DownloadUtils;
import com.solradex.common.tools.MD5Utils;
import com.solradex.common.tools.ToastUtil;
import com.solradex.sujian.R;
import com.solradex.sujian.common.DownloadDir;
import com.solradex.sujian.model.UpdateInfo;

import java.io.File;

public class UpdateDialog {
    public Context mContext;
    public UpdateInfo mUpdateInfo;
    public Dialog updateDialog;
    public UpdateDialog(Context context,UpdateInfo updateInfo){
        mContext = context;
        mUpdateInfo = updateInfo;
        createDialog();
    }

    public void createDialog() {
        // 首先得到整个View
        View view = LayoutInflater.from(mContext).inflate(R.layout.update_app_dialog,null);

        // 获取整个布局
        LinearLayout layout = view.findViewById( R.id.llDialog );

        TextView tvContent = view.findViewById(R.id.tvUpdateInfo);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText("是否升级到"+mUpdateInfo.banben+"版本");

        // The content is rendered as HTML, so tags in the release notes become formatting rather
        // than literal text.
        tvContent.setText(Html.fromHtml(mUpdateInfo.content));

        // 关闭
        LinearLayout llClose  = view.findViewById(R.id.llClose);

        //安装
        TextView tvOk  = view.findViewById(R.id.tvOk);

        final String apkPath = DownloadDir.apkDir + mUpdateInfo.banben + ".apk";
        final File file = new File(apkPath);
        // The label reflects the state when the dialog is built: an existing file with a matching
        // hash reads "安装", while a missing file or any hash mismatch reads "升级".
        if (file.exists() ) {
            String md5 = MD5Utils.encodeMD5(file);
            if (md5.equals(mUpdateInfo.md5)) {
                tvOk.setText("安装");
            }else{
                tvOk.setText("升级");
            }
        }else{
            tvOk.setText("升级");
        }

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                // The file is checked again at click time, since it may have been written or
                // changed between building the dialog and the tap.
                if (file.exists() ) {
                    String md5 = MD5Utils.encodeMD5(file);
                    if (md5.equals(mUpdateInfo.md5)) {
                        openInstallApk(file);
                    }else{
                        downFile();
                    }
                }else{
                    downFile();
                }
            }
        });

        updateDialog = new Dialog(mContext, R.style.update_dialog);// 创建自定义样式dialog
        updateDialog.setCancelable(true);// 是否可以按“返回键”消失
        updateDialog.setContentView(layout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void downFile(){
        File apkDir = new File(DownloadDir.apkDir);
        if (!apkDir.exists()) {
            // Creates DownloadDir.apkDir and any missing parents before the download starts.
            new File(DownloadDir.apkDir).mkdirs();
        }

        DownloadUtils downloadUtils = new DownloadUtils(mContext);
        // The download is saved under the sub-path "/sujian/apk/" as version + ".apk", while
        // onSuccess opens DownloadDir.apkDir + version + ".apk"; the two must name the same file
        // for the install step to find it.
        downloadUtils.downloadFile(mUpdateInfo.loadurl,mContext.getString(R.string.app_name)
                +mUpdateInfo.banben+"版本下载","请稍等...",
                "/sujian/apk/",mUpdateInfo.banben+".apk",new DownloadUtils.DownloadResult(){
                    @Override
                    public void onSuccess() {
                        openInstallApk(new File(DownloadDir.apkDir + mUpdateInfo.banben +".apk"));
                    }

                    @Override
                    public void onFail() {
                        ToastUtil.showToast(mContext,"下载失败...");
                    }
                });
    }

    public void openInstallApk(File file){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog(){
        if (updateDialog != null)
            updateDialog.show();
    }

    public void dismissDialog(){
        if (updateDialog != null)
            updateDialog.dismiss();
    }
}
