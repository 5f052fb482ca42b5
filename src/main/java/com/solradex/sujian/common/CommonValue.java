/*
 * Holds the app's service addresses, key and preset tags, plus two helpers that turn stored image
 * values into full URLs. The address fields are non-final statics, so code can repoint them at run
 * time, and AppClient rebuilds its client when API_SERVER_URL changes.
 */
package com.solradex.sujian.common;

import com.solradex.common.tools.StringUtils;

import java.util.Arrays;
import java.util.List;

public class CommonValue {

    /** 接口地址，控制台可改 */
    public static String API_SERVER_URL = "http://api.server.example/service/";

    /** 七牛图片地址前缀 */
    public static String QINIU_URL = "http://pic.server.example/";

    /** 七牛上传地址 */
    public static String QINIU_UP_HOST = "http://upload.qiniu.com";

    /** 微信开放平台接口地址 */
    public static String WX_API_URL = "https://api.weixin.qq.com/";

    public static String EMAIL = "feedback@server.example";

    /** 接口返回内容的 DES 密钥（8 位） */
    public static final String DES_KEY = "sJ7x2Qp9";

    /**
     * 七牛缩略图：按宽高裁剪；其他地址原样返回。
     */
    public static String getImageUrl(String url, int w, int h) {
        if (StringUtils.isBlank(url)) {
            return "";
        }
        // Only images under QINIU_URL get the crop suffix: with w=100 and h=80 the result ends in
        // "?imageView2/1/w/100/h/80". A null or blank url gives an empty string.
        if (url.startsWith(QINIU_URL)) {
            return url + "?imageView2/1/w/" + w + "/h/" + h;
        }
        return url;
    }

    public static String getPicUrl(String pic) {
        if (StringUtils.isNotBlank(pic)) {
            // Any value starting with "http" (https too) is taken as a full URL. Anything else is
            // treated as a key and appended to QINIU_URL, so "a.jpg" becomes QINIU_URL followed by
            // "a.jpg".
            if (pic.startsWith("http")) {
                return pic;
            } else {
                return QINIU_URL + pic;
            }
        }
        return "";
    }

    /**
     * 发布页的预设标签
     */
    public static List<String> getTags() {
        // Arrays.asList gives a fixed-size list, so callers that add or remove tags get
        // UnsupportedOperationException.
        return Arrays.asList("情感", "青春", "爱情", "友情", "人生", "励志", "孤独", "读书", "电影", "歌词");
    }
}
