/*
 * Stores model objects as JSON strings through SPUtil and reads them back with Gson. Callers
 * choose the key for most data, while login info, user pages and the banner use fixed or uid-based
 * keys. Most savers also write the current time in seconds under key + "time", which callers such
 * as UserWordFragment compare against to decide whether a cache is stale. List getters return an
 * empty list when nothing is stored. Single-object getters return null in that case, except
 * getUserInfo, which returns a new UserInfo.
 */
package com.solradex.sujian.helper;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.solradex.common.tools.SPUtil;
import com.solradex.common.tools.StringUtils;
import com.solradex.sujian.model.FindBanner;
import com.solradex.sujian.model.UserInfo;
import com.solradex.sujian.model.WordAlbum;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.model.WordComment;
import com.solradex.sujian.mvp.friend.FriendBean;
import com.solradex.sujian.mvp.tag.TagBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LocalDataManager {

    /*
     * 保存文库列表
     */
    public static void saveWordList(Context context, String key, List<WordBean> data) {
        // The whole list is written as one JSON string, replacing whatever was stored under the
        // key.
        String json = new Gson().toJson(data);
        SPUtil.put(context, key, json);
        long timestamp = System.currentTimeMillis() / 1000;
        // Saved in seconds, not milliseconds, matching the seconds-based age check done by
        // callers.
        SPUtil.put(context, key + "time", timestamp);
    }

    public static List<WordBean> getWordList(Context context, String key) {
        List<WordBean> list = new ArrayList<>();
        // The TypeToken keeps the element type, so Gson builds WordBean objects instead of generic
        // maps.
        Type mType = new TypeToken<List<WordBean>>() {
        }.getType();
        String json = (String) SPUtil.get(context, key, "");
        // A missing entry reads as "" and is skipped, so the empty list created above is returned.
        if (StringUtils.isNotBlank(json)) {
            list = new Gson().fromJson(json, mType);
        }
        return list;
    }

    /*
     * 保存用户标签列表
     */
    public static void saveUserTagList(Context context, String key, List<TagBean> data) {
        String json = new Gson().toJson(data);
        SPUtil.put(context, key, json);
        long timestamp = System.currentTimeMillis() / 1000;
        SPUtil.put(context, key + "time", timestamp);
    }

    public static List<TagBean> getUserTagList(Context context, String key) {
        List<TagBean> list = new ArrayList<TagBean>();
        Type mType = new TypeToken<List<TagBean>>() {
        }.getType();
        String json = (String) SPUtil.get(context, key, "");
        if (StringUtils.isNotBlank(json)) {
            list = new Gson().fromJson(json, mType);
        }
        return list;
    }

    /*
     * 保存评论列表
     */
    public static void saveCommentList(Context context, String key, List<WordComment> data) {
        String json = new Gson().toJson(data);
        SPUtil.put(context, key, json);
        long timestamp = System.currentTimeMillis() / 1000;
        SPUtil.put(context, key + "time", timestamp);
    }

    public static List<WordComment> getCommentList(Context context, String key) {
        List<WordComment> list = new ArrayList<>();
        Type mType = new TypeToken<List<WordComment>>() {
        }.getType();
        String json = (String) SPUtil.get(context, key, "");
        if (StringUtils.isNotBlank(json)) {
            list = new Gson().fromJson(json, mType);
        }
        return list;
    }

    /*
     *  保存标签顶部数据
     */
    public static void saveTagBean(Context context, String key, TagBean tb) {
        String json = new Gson().toJson(tb);
        SPUtil.put(context, key, json);
        long timestamp = System.currentTimeMillis() / 1000;
        SPUtil.put(context, key + "time", timestamp);
    }

    public static TagBean getTagBean(Context context, String key) {
        // Stays null when nothing is stored, so callers must check before use.
        TagBean tb = null;
        String json = (String) SPUtil.get(context, key, "");
        if (StringUtils.isNotBlank(json)) {
            tb = new Gson().fromJson(json, TagBean.class);
        }
        return tb;
    }

    /*
     *  保存专辑信息
     */
    public static void saveWordAlbum(Context context, String key, WordAlbum wa) {
        String json = new Gson().toJson(wa);
        SPUtil.put(context, key, json);
        long timestamp = System.currentTimeMillis() / 1000;
        SPUtil.put(context, key + "time", timestamp);
    }

    public static WordAlbum getWordAlbum(Context context, String key) {
        WordAlbum wa = null;
        String json = (String) SPUtil.get(context, key, "");
        if (StringUtils.isNotBlank(json)) {
            wa = new Gson().fromJson(json, WordAlbum.class);
        }
        return wa;
    }

    /*
         *  保存专辑列表
         */
    public static void saveUserAblumList(Context context, String key, List<WordAlbum> waList) {
        // A null list is not saved, so the previous cache and its timestamp stay as they were.
        if (waList != null) {
            String json = new Gson().toJson(waList);
            SPUtil.put(context, key, json);
            long timestamp = System.currentTimeMillis() / 1000;
            SPUtil.put(context, key + "time", timestamp);
        }
    }

    public static List<WordAlbum> getUserAblumList(Context context, String key) {
        List<WordAlbum> list = new ArrayList<>();
        Type mType = new TypeToken<List<WordAlbum>>() {
        }.getType();
        String json = (String) SPUtil.get(context, key, "");
        if (StringUtils.isNotBlank(json)) {
            list = new Gson().fromJson(json, mType);
        }
        return list;
    }
    /**
     * 登录信息
     */

    public static void saveUserInfo(Context context, UserInfo info) {
        // A uid of 0 is treated as logged out: the flag is cleared and the stored info is blanked.
        if (info.uid == 0) {
            SPUtil.put(context, "isLogin", false);
            SPUtil.put(context, "UserInfo", "");
        } else {
            SPUtil.put(context, "isLogin", true);
            SPUtil.put(context, "UserInfo", new Gson().toJson(info));
        }
    }

    public static void saveUserPageInfo(Context context, UserInfo info) {
        // Keyed by uid, for example "UserPageInfo_7", and saved without a timestamp.
        SPUtil.put(context, "UserPageInfo_" + info.uid, new Gson().toJson(info));
    }

    public static UserInfo getUserPageInfo(Context context, int uid) {
        String json = (String) SPUtil.get(context, "UserPageInfo_" + uid, "");
        if (StringUtils.isNotBlank(json)) {
            // Unparseable JSON is caught and returned as null, the same as having nothing stored.
            try {
                return new Gson().fromJson(json, UserInfo.class);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public static UserInfo getUserInfo(Context context) {
        // With nothing stored this default object is returned instead of null.
        UserInfo info = new UserInfo();
        String json = (String) SPUtil.get(context, "UserInfo", "");
        if (StringUtils.isNotBlank(json)) {
            info = new Gson().fromJson(json, UserInfo.class);
        }
        return info;
    }

    /**
     * 轮播图
     */
    public static void saveFindBanner(Context context, FindBanner banner) {
        // Stored under one fixed key, so each save replaces the previous banner.
        SPUtil.put(context, "findBanner", new Gson().toJson(banner));
    }

    public static FindBanner getFindBanner(Context context) {
        FindBanner result = null;
        String json = (String) SPUtil.get(context, "findBanner", "");
        if (StringUtils.isNotBlank(json)) {
            result = new Gson().fromJson(json, FindBanner.class);
        }
        return result;
    }

    /**
     * 用户好友列表
     */
    public static void saveUserFriendList(Context context, String key, List<FriendBean> friendList) {
        // Null or empty lists are skipped, so an empty result keeps the older cached friends and
        // their save time.
        if (friendList != null && friendList.size() != 0) {
            String json = new Gson().toJson(friendList);
            SPUtil.put(context, key, json);
            long timestamp = System.currentTimeMillis() / 1000;
            SPUtil.put(context, key + "time", timestamp);
        }
    }

    public static List<FriendBean> getUserFriendList(Context context, String key) {
        List<FriendBean> list = new ArrayList<FriendBean>();
        Type mType = new TypeToken<List<FriendBean>>() {
        }.getType();
        String json = (String) SPUtil.get(context, key, "");
        if (StringUtils.isNotBlank(json)) {
            list = new Gson().fromJson(json, mType);
        }
        return list;
    }

}
