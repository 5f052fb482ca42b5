/*
 * Declares the callback contract for one image upload: progress through onPercent, then either
 * onSuccess with the stored key and local path, or onFailure with the local path.
 */
package com.solradex.common.qiniu;

/**
 * 七牛图片上传, 结果通过 UploadListener 在主线程回调.
 */
public class ImageUploader {

    public interface UploadListener {
        /**
         * @param key 七牛上的文件key, 如 avatar/md5
         */
        void onSuccess(String key, String localPath);

        void onFailure(String localPath);

        void onPercent(double percent);
    }
}
