/*
 * Uploads a local image to Qiniu and reports progress and the outcome to an
 * ImageUploader.UploadListener. The constructor fixes the upload host from
 * CommonValue.QINIU_UP_HOST, so a later change to that field only affects new instances, while
 * each uploadPic call reads the token afresh.
 */
package com.solradex.sujian.helper;

import android.content.Context;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.solradex.common.qiniu.ImageUploader;
import com.solradex.common.tools.SPUtil;
import com.solradex.sujian.common.CommonValue;

import org.json.JSONObject;

/**
 * 上传图片到七牛，token 取自 SP 的 qiniuToken（HomePageActivity 定时更新）。回调都在主线程。
 */
public class QiniuUpload {

    private Context mContext;
    private UploadManager uploadManager;

    public QiniuUpload(Context context) {
        mContext = context;
        ServiceAddress address = new ServiceAddress(CommonValue.QINIU_UP_HOST);
        // dns(null): the system resolver, so any host given in QINIU_UP_HOST resolves as usual.
        Configuration config = new Configuration.Builder()
                .zone(new Zone(address, address))
                .dns(null)
                .build();
        uploadManager = new UploadManager(config);
    }

    public void uploadPic(final String localPath, String key, final ImageUploader.UploadListener listener) {
        // With no stored token an empty string is sent; AlbumTest expects such an upload to end in
        // the failure path.
        String token = (String) SPUtil.get(mContext, "qiniuToken", "");
        // Only the progress handler is set: no extra params, no MIME type, no CRC check and no
        // cancel signal. The listener must not be null, because every callback calls it.
        UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                listener.onPercent(percent);
            }
        }, null);
        // The SDK delivers progress() and complete() on the main thread.
        uploadManager.put(localPath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // On success, the key the callback reports is passed on together with the original
                // local path. Any other response goes to onFailure with just the path.
                if (info.isOK()) {
                    listener.onSuccess(key, localPath);
                } else {
                    listener.onFailure(localPath);
                }
            }
        }, options);
    }
}
