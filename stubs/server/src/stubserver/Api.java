// Stand-in for the app's backend: the /service/ endpoints of ApiStores, on state kept in memory.
package stubserver;

import com.google.gson.Gson;
import com.solradex.sujian.model.FindBanner;
import com.solradex.sujian.model.FontItem;
import com.solradex.sujian.model.HtmlContent;
import com.solradex.sujian.model.HtmlFrom;
import com.solradex.sujian.model.HtmlPicPage;
import com.solradex.sujian.model.JsonResponse;
import com.solradex.sujian.model.TagData;
import com.solradex.sujian.model.UpdateInfo;
import com.solradex.sujian.model.UserInfo;
import com.solradex.sujian.model.WordAlbum;
import com.solradex.sujian.model.WordAlbumItem;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.model.WordComment;
import com.solradex.sujian.mvp.friend.FriendBean;
import com.solradex.sujian.mvp.tag.TagBean;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Api {

    static final Gson GSON = new Gson();
    static final int PAGE_SIZE = 15;
    // likes (words) or zans (comments) from which an item counts as featured (sortType 1)
    static final int FEATURED = 3;
    static final int ADMIN = 1;

    final String base;
    final Map<Integer, UserInfo> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Set<Integer> black = new HashSet<>();
    final Map<Integer, WordBean> words = new LinkedHashMap<>();
    final Map<Integer, WordComment> comments = new LinkedHashMap<>();
    final Map<Integer, WordAlbum> albums = new LinkedHashMap<>();
    // tag type 1 topic, 2 author, 3 source
    final Map<Integer, Map<Integer, TagBean>> tags = new HashMap<>();
    final Map<Integer, Integer> hot = new HashMap<>();
    final Rel likes = new Rel(), reads = new Rel(), zans = new Rel(), follows = new Rel(), items = new Rel();
    final Set<String> qnTokens = new HashSet<>();
    // uploaded files by key, served back by StubServer
    final Map<String, byte[]> files = new HashMap<>();
    int uidSeq, widSeq, cidSeq, aidSeq, tagSeq;

    // Seeds, for what no endpoint creates: pictures, the banner's tag and picture, fonts, update info.
    final List<WordBean> pics = new ArrayList<>();
    final FindBanner banner = new FindBanner();
    public final UpdateInfo update = new UpdateInfo();
    final List<FontItem> fonts = new ArrayList<>();

    Api(String base) {
        this.base = base;
        for (int t = 1; t <= 3; t++) tags.put(t, new LinkedHashMap<>());
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        for (int i = 1; i <= 3; i++) {
            WordBean p = new WordBean();
            p.id = i;
            p.pic = "pic/" + i + ".png";
            p.content = "配图" + i;
            p.readnum = 0;
            pics.add(p);
            files.put(p.pic, png);
        }
        files.put("wx/head.png", png);
        TagBean t = tag(1, 0, "每日一句");
        t.descpt = "每天一句好句子";
        t.pic = "pic/1.png";
        banner.pic = "pic/2.png";
        banner.tagBean = t;
        banner.tagType = 1;
        update.id = 1;
        update.version = 1;
        update.banben = "1.0";
        update.loadurl = base + "apk/sujian.apk";
        update.content = "<p>已是最新版本</p>";
        // row 0 is the system font, never downloaded
        FontItem f = new FontItem();
        f.title = "默认字体";
        f.pic = "default.png";
        fonts.add(f);
        files.put("font/default.png", png);
        // a copy of a font this machine has (stubs/server/fonts), served under its listed name below font/
        FontItem dv = new FontItem();
        dv.title = "DejaVu Sans Mono";
        dv.downloadUrl = "DejaVuSansMono-Oblique.ttf";
        fonts.add(dv);
        try {
            files.put("font/" + dv.downloadUrl, Files.readAllBytes(Paths.get("stubs/server/fonts", dv.downloadUrl)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        byte[] apk = "stand-in apk".getBytes(StandardCharsets.UTF_8);
        files.put("apk/sujian.apk", apk);
        update.md5 = md5(apk);
    }

    public JsonResponse<Object> call(String path, Map<String, String> f, String token) {
        if (path.equals("getHtmlContent")) return html(f.get("html"));
        synchronized (this) {
            Integer me = token == null ? null : tokens.get(token);
            if (me == null && (path.startsWith("user/") || path.equals("checkUserState")))
                return r(-101, "登录已过期，请重新登录", null);
            try {
                return route(path, f, me == null ? 0 : me, token);
            } catch (RuntimeException e) {
                return r(400, "参数错误", null);
            }
        }
    }

    JsonResponse<Object> route(String path, Map<String, String> f, int me, String token) {
        int userid = i(f, "userid"), wid = i(f, "wid"), aid = i(f, "aid");
        switch (path) {
            case "checkUserState":
                return ok(newToken(me));
            case "sjLogin":
                return login(GSON.fromJson(f.get("userInfo"), UserInfo.class));
            case "getSjAppUpdate":
                return ok(update);
            case "getQnToken": {
                String policy = "{\"scope\":\"" + f.get("bucket") + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
                String t = "stub:" + UUID.randomUUID().toString().replace("-", "") + ":"
                        + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
                qnTokens.add(t);
                return ok(t);
            }
            case "user/loginOut":
                tokens.remove(token);
                return ok("已退出登录");

            // words
            case "user/getWordList":
                return ok(page(views(newest(w -> !black.contains(w.uid)), me), f));
            case "user/getMyReadWordList":
                return ok(page(views(byIds(reads.of(me, true)), me), f));
            case "user/getPicList": {
                List<WordBean> l = new ArrayList<>(pics);
                l.sort(Comparator.comparingInt((WordBean p) -> -p.readnum));
                return ok(page(l, f));
            }
            case "user/getWeekHotWordList": {
                String since = fmt(new Date(System.currentTimeMillis() - 7 * 24 * 3600 * 1000L));
                List<WordBean> l = views(newest(w -> w.createtime.compareTo(since) >= 0 && !black.contains(w.uid)), me);
                l.sort(Comparator.comparingInt((WordBean v) -> -(v.likenum + v.commentnum + v.readnum + hot.getOrDefault(v.id, 0))));
                return ok(page(l, f));
            }
            case "user/getUserWordList":
                return ok(page(views(newest(w -> w.uid == userid), me), f));
            case "user/getUserFavWordList":
                return ok(page(views(byIds(likes.of(userid, true)), me), f));
            case "user/getUserTagWordList": {
                int tagid = i(f, "tagid");
                return ok(page(views(newest(w -> w.uid == userid && w.tagid == tagid), me), f));
            }
            case "user/getTagData": {
                int type = i(f, "tagType"), id = i(f, "tagId");
                TagBean t = tags.containsKey(type) ? tags.get(type).get(id) : null;
                if (t == null) return r(404, "话题不存在", null);
                TagData d = new TagData();
                d.tagBean = tagView(type, t, 0);
                d.wordBeenList = page(featured(views(newest(w -> tagOf(w, type) == id), me), v -> v.likenum), f);
                return ok(d);
            }
            case "user/addWord":
                return addWord(GSON.fromJson(f.get("word"), WordBean.class), me);
            case "user/delWord": {
                WordBean w = words.get(GSON.fromJson(f.get("word"), WordBean.class).id);
                if (w == null) return r(404, "句子不存在", null);
                if (w.uid != me) return r(403, "只能删除自己的句子", null);
                words.remove(w.id);
                likes.drop(w.id, false);
                reads.drop(w.id, false);
                items.drop(w.id, false);
                hot.remove(w.id);
                comments.values().removeIf(c -> c.dataId == w.id);
                return ok("删除成功");
            }
            case "user/favWord":
                if (!words.containsKey(wid)) return r(404, "句子不存在", null);
                likes.set(me, wid, i(f, "type") == 0);
                return ok(i(f, "type") == 0 ? "已喜欢" : "已取消喜欢");
            case "user/addReadRecord":
                if (!words.containsKey(wid)) return r(404, "句子不存在", null);
                reads.set(me, wid, true);
                return ok("ok");
            case "user/updateWordHot":
                if (!words.containsKey(wid)) return r(404, "句子不存在", null);
                hot.merge(wid, 1, Integer::sum);
                return ok("ok");
            case "user/updatePicCount":
                for (WordBean p : pics) if (p.id == i(f, "id")) {
                    p.readnum++;
                    return ok("ok");
                }
                return r(404, "图片不存在", null);

            // comments
            case "user/getWordCommentList": {
                List<WordComment> l = new ArrayList<>();
                for (WordComment c : rev(comments.values())) if (c.dataId == wid) l.add(commentView(c, me));
                return ok(page(featured(l, c -> c.zanNum), f));
            }
            case "user/addWordComment": {
                WordComment in = GSON.fromJson(f.get("wordComment"), WordComment.class);
                if (blank(in.content)) return r(400, "评论内容不能为空", null);
                if (!words.containsKey(in.dataId)) return r(404, "句子不存在", null);
                if (black.contains(me)) return r(403, "你已被禁止评论", null);
                WordComment c = new WordComment();
                c.id = ++cidSeq;
                c.dataId = in.dataId;
                c.uid = me;
                c.content = in.content.trim();
                c.createtime = fmt(new Date());
                WordComment to = comments.get(in.commentId);
                if (to != null) {
                    c.commentId = to.id;
                    c.toId = in.toId;
                    c.toName = users.get(to.uid).nickname;
                }
                comments.put(c.id, c);
                return ok(commentView(c, me));
            }
            case "user/zanComment":
                if (!comments.containsKey(i(f, "cid"))) return r(404, "评论不存在", null);
                zans.set(me, i(f, "cid"), i(f, "zaned") == 0);
                return ok("ok");

            // users
            case "user/getUserInfo":
                if (!users.containsKey(userid)) return r(404, "用户不存在", null);
                return ok(userView(userid, me));
            case "user/followUser":
                if (!users.containsKey(userid)) return r(404, "用户不存在", null);
                if (userid == me) return r(400, "不能关注自己", null);
                follows.set(me, userid, i(f, "follow") == 0);
                return ok(i(f, "follow") == 0 ? "关注成功" : "已取消关注");
            case "user/getUserFriendList": {
                List<FriendBean> l = new ArrayList<>();
                for (int id : follows.of(userid, i(f, "type") == 0)) l.add(copy(users.get(id), FriendBean.class));
                return ok(page(l, f));
            }
            case "user/updateUserInfo": {
                UserInfo in = GSON.fromJson(f.get("userInfo"), UserInfo.class), u = users.get(me);
                if (blank(in.nickname)) return r(400, "昵称不能为空", null);
                u.nickname = in.nickname.trim();
                u.descpt = in.descpt;
                u.sex = in.sex;
                u.birthday = in.birthday;
                u.address = in.address;
                u.avatar = in.avatar;
                u.bigpic = in.bigpic;
                return ok("修改成功");
            }
            case "user/pullBlack":
                if (me != ADMIN) return r(403, "没有权限", null);
                if (!users.containsKey(userid)) return r(404, "用户不存在", null);
                if (!black.remove(userid)) black.add(userid);
                return ok(black.contains(userid) ? "已拉黑" : "已取消拉黑");

            // tags
            case "user/getFindBanner": {
                FindBanner b = copy(banner, FindBanner.class);
                b.tagBean = tagView(banner.tagType, banner.tagBean, 0);
                return ok(b);
            }
            case "user/getFindTagList": {
                List<TagBean> l = new ArrayList<>();
                for (TagBean t : tags.get(1).values()) l.add(tagView(1, t, 0));
                l.sort(Comparator.comparingInt((TagBean t) -> -t.wordnum));
                return ok(page(l, f));
            }
            case "user/getUserTagList": {
                List<TagBean> l = new ArrayList<>();
                for (TagBean t : tags.get(1).values()) {
                    TagBean v = tagView(1, t, userid);
                    if (v.userwordnum > 0) l.add(v);
                }
                l.sort(Comparator.comparingInt((TagBean t) -> -t.userwordnum));
                return ok(page(l, f));
            }
            case "user/updateTagBean": {
                if (me != ADMIN) return r(403, "没有权限", null);
                TagBean in = GSON.fromJson(f.get("tagBean"), TagBean.class);
                TagBean t = tags.get(i(f, "tagType")).get(in.id);
                if (t == null) return r(404, "话题不存在", null);
                t.descpt = in.descpt;
                t.pic = in.pic;
                return ok("修改成功");
            }

            // albums
            case "user/getMineAlbumList":
                return ok(albumsOf(me, true));
            case "user/getUserAlbumList": {
                // id 0 stands for the user's liked words
                WordAlbum fav = new WordAlbum();
                fav.uid = userid;
                fav.name = "喜欢的句子";
                fav.wordnum = likes.of(userid, true).size();
                List<WordAlbum> l = new ArrayList<>(Collections.singletonList(fav));
                l.addAll(albumsOf(userid, userid == me));
                return ok(page(l, f));
            }
            case "user/getHotAlbumList": {
                List<WordAlbum> l = new ArrayList<>();
                for (WordAlbum a : rev(albums.values())) if (a.isMe == 0 && items.of(a.id, true).size() > 0) l.add(albumView(a));
                l.sort(Comparator.comparingInt((WordAlbum a) -> -a.wordnum));
                return ok(page(l, f));
            }
            case "user/getAlbumWordList": {
                WordAlbum a = albums.get(aid);
                if (a == null) return r(404, "句集不存在", null);
                if (a.isMe == 1 && a.uid != me) return r(403, "这个句集没有公开", null);
                return ok(page(featured(views(byIds(items.of(aid, true)), me), v -> v.likenum), f));
            }
            case "user/addWordAblum": {
                WordAlbum in = GSON.fromJson(f.get("wordAblum"), WordAlbum.class);
                if (blank(in.name)) return r(400, "句集名称不能为空", null);
                WordAlbum a = new WordAlbum();
                a.id = ++aidSeq;
                a.uid = me;
                a.name = in.name.trim();
                a.descpt = in.descpt;
                a.pic = in.pic;
                a.isMe = in.isMe;
                albums.put(a.id, a);
                return ok(albumView(a));
            }
            case "user/addWordToAlbum":
            case "user/removeAlbumWord": {
                boolean add = path.equals("user/addWordToAlbum");
                if (add) {
                    WordAlbumItem in = GSON.fromJson(f.get("wordAlbumItem"), WordAlbumItem.class);
                    aid = in.aid;
                    wid = in.wid;
                }
                WordAlbum a = albums.get(aid);
                if (a == null) return r(404, "句集不存在", null);
                if (a.uid != me) return r(403, "只能修改自己的句集", null);
                if (!words.containsKey(wid)) return r(404, "句子不存在", null);
                if (add && items.has(aid, wid)) return r(400, "句集里已经有这个句子了", null);
                items.set(aid, wid, add);
                return ok(add ? "添加成功" : "移除成功");
            }
            case "user/updateWordAblum": {
                WordAlbum in = GSON.fromJson(f.get("wordAblum"), WordAlbum.class), a = albums.get(in.id);
                if (a == null) return r(404, "句集不存在", null);
                if (a.uid != me) return r(403, "只能修改自己的句集", null);
                if (blank(in.name)) return r(400, "句集名称不能为空", null);
                a.name = in.name.trim();
                a.descpt = in.descpt;
                a.pic = in.pic;
                a.isMe = in.isMe;
                return ok("修改成功");
            }
            case "user/delMineAlbum":
                for (int id : GSON.fromJson(f.get("ids"), int[].class)) {
                    WordAlbum a = albums.get(id);
                    if (a != null && a.uid == me) {
                        albums.remove(id);
                        items.drop(id, true);
                    }
                }
                return ok("删除成功");
            case "user/getFonts":
                return ok(GSON.toJson(fonts));
        }
        return r(404, "接口不存在", null);
    }

    JsonResponse<Object> login(UserInfo in) {
        UserInfo u = null;
        for (UserInfo x : users.values())
            if (!blank(in.unionid) && in.unionid.equals(x.unionid) || !blank(in.openid) && in.openid.equals(x.openid)) u = x;
        if (u == null) {
            if (blank(in.unionid) && blank(in.openid)) return r(400, "缺少微信账号信息", null);
            u = in;
            u.uid = ++uidSeq;
            u.token = null;
            if (blank(u.nickname)) u.nickname = "素笺用户" + u.uid;
            users.put(u.uid, u);
        } else {
            u.pushid = in.pushid;
            u.phonemodel = in.phonemodel;
            u.version = in.version;
        }
        if (black.contains(u.uid)) return r(403, "账号已被封禁", null);
        UserInfo v = userView(u.uid, u.uid);
        v.token = newToken(u.uid);
        return ok(v);
    }

    JsonResponse<Object> addWord(WordBean in, int me) {
        if (blank(in.content)) return r(400, "句子内容不能为空", null);
        if (black.contains(me)) return r(403, "你已被禁止发布", null);
        String content = in.content.trim();
        for (WordBean w : words.values()) if (w.content.equals(content)) return r(201, "这个句子已经有人发布过了", wordView(w, me));
        WordBean w = new WordBean();
        w.id = ++widSeq;
        w.uid = me;
        w.content = content;
        w.pic = in.pic;
        w.original = in.original;
        w.readnum = 0;
        w.createtime = fmt(new Date());
        TagBean t = tag(1, in.tagid, in.tagName);
        if (t != null) {
            w.tagid = t.id;
            w.tagName = t.name;
        }
        if ((t = tag(2, in.authorid, in.author)) != null) {
            w.authorid = t.id;
            w.author = t.name;
        }
        if ((t = tag(3, in.sourceid, in.source)) != null) {
            w.sourceid = t.id;
            w.source = t.name;
        }
        words.put(w.id, w);
        return ok(wordView(w, me));
    }

    // finds the tag, author or source by id, else by name, else creates it; null without a name
    TagBean tag(int type, int id, String name) {
        Map<Integer, TagBean> m = tags.get(type);
        if (m.containsKey(id)) return m.get(id);
        if (blank(name)) return null;
        for (TagBean t : m.values()) if (t.name.equals(name.trim())) return t;
        TagBean t = new TagBean();
        t.id = ++tagSeq;
        t.name = name.trim();
        m.put(t.id, t);
        return t;
    }

    static int tagOf(WordBean w, int type) {
        return type == 1 ? w.tagid : type == 2 ? w.authorid : w.sourceid;
    }

    TagBean tagView(int type, TagBean t, int userid) {
        TagBean v = copy(t, TagBean.class);
        Set<Integer> us = new HashSet<>();
        for (WordBean w : words.values()) if (tagOf(w, type) == t.id) {
            v.wordnum++;
            us.add(w.uid);
            if (w.uid == userid) v.userwordnum++;
        }
        v.usernum = us.size();
        return v;
    }

    WordBean wordView(WordBean w, int me) {
        WordBean v = copy(w, WordBean.class);
        UserInfo u = users.get(w.uid);
        v.nickname = u.nickname;
        v.avatar = u.avatar;
        v.descpt = u.descpt;
        v.liked = likes.has(me, w.id) ? 1 : 0;
        v.readed = reads.has(me, w.id) ? 1 : 0;
        v.likenum = likes.of(w.id, false).size();
        v.readnum = reads.of(w.id, false).size();
        v.commentnum = (int) comments.values().stream().filter(c -> c.dataId == w.id).count();
        v.sortType = v.likenum >= FEATURED ? 1 : 0;
        return v;
    }

    WordComment commentView(WordComment c, int me) {
        WordComment v = copy(c, WordComment.class);
        UserInfo u = users.get(c.uid);
        v.nickname = u.nickname;
        v.avatar = u.avatar;
        v.zanNum = zans.of(c.id, false).size();
        v.zaned = zans.has(me, c.id) ? 1 : 0;
        v.sortType = v.zanNum >= FEATURED ? 1 : 0;
        return v;
    }

    UserInfo userView(int uid, int me) {
        UserInfo v = copy(users.get(uid), UserInfo.class);
        v.follow = follows.has(me, uid) ? 1 : 0;
        v.follownum = follows.of(uid, true).size();
        v.fansnum = follows.of(uid, false).size();
        v.albumnum = albumsOf(uid, true).size();
        return v;
    }

    WordAlbum albumView(WordAlbum a) {
        WordAlbum v = copy(a, WordAlbum.class);
        v.wordnum = items.of(a.id, true).size();
        return v;
    }

    // newest first; private albums (isMe 1) only for their owner
    List<WordAlbum> albumsOf(int uid, boolean all) {
        List<WordAlbum> l = new ArrayList<>();
        for (WordAlbum a : rev(albums.values())) if (a.uid == uid && (all || a.isMe == 0)) l.add(albumView(a));
        return l;
    }

    String newToken(int uid) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, uid);
        return t;
    }

    List<WordBean> newest(Predicate<WordBean> p) {
        List<WordBean> l = new ArrayList<>();
        for (WordBean w : rev(words.values())) if (p.test(w)) l.add(w);
        return l;
    }

    List<WordBean> byIds(List<Integer> ids) {
        List<WordBean> l = new ArrayList<>();
        for (int id : ids) if (words.containsKey(id)) l.add(words.get(id));
        return l;
    }

    List<WordBean> views(List<WordBean> l, int me) {
        List<WordBean> out = new ArrayList<>();
        for (WordBean w : l) out.add(wordView(w, me));
        return out;
    }

    // featured items first (most first), then the rest in their order
    static <T> List<T> featured(List<T> l, ToIntFunction<T> n) {
        List<T> out = new ArrayList<>();
        for (T v : l) if (n.applyAsInt(v) >= FEATURED) out.add(v);
        out.sort(Comparator.comparingInt(v -> -n.applyAsInt(v)));
        for (T v : l) if (n.applyAsInt(v) < FEATURED) out.add(v);
        return out;
    }

    static <T> List<T> page(List<T> l, Map<String, String> f) {
        int from = Math.max(0, (i(f, "page") - 1) * PAGE_SIZE);
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + PAGE_SIZE)));
    }

    JsonResponse<Object> html(String url) {
        if (blank(url)) return r(400, "链接不能为空", null);
        try {
            URLConnection c = new URL(url.trim()).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            byte[] b = StubServer.readAll(c.getInputStream());
            String cs = first(c.getContentType() + new String(b, StandardCharsets.ISO_8859_1), "charset=[\"']?([\\w-]+)");
            String s = new String(b, cs == null ? "UTF-8" : cs);
            HtmlPicPage p = new HtmlPicPage();
            String title = text(first(s, "<title[^>]*>(.*?)</title>"));
            p.content = title;
            Matcher m = Pattern.compile("<p[\\s>].*?</p>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(s);
            while (m.find()) if (!text(m.group()).isEmpty()) {
                p.content = text(m.group());
                break;
            }
            p.htmlFrom = new HtmlFrom(title, url);
            p.images = new ArrayList<>();
            String img = first(s, "<img[^>]+src\\s*=\\s*[\"']([^\"']+)");
            if (img != null) p.images.add(new URL(new URL(url.trim()), img).toString());
            HtmlContent h = new HtmlContent();
            h.htmlPicPage = p;
            return ok(h);
        } catch (Exception e) {
            return r(400, "网页解析失败", null);
        }
    }

    static String first(String s, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    static String text(String html) {
        if (html == null) return "";
        return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&").replaceAll("\\s+", " ").trim();
    }

    static String fmt(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    static <T> T copy(Object o, Class<T> c) {
        return GSON.fromJson(GSON.toJson(o), c);
    }

    static <T> List<T> rev(Collection<T> c) {
        List<T> l = new ArrayList<>(c);
        Collections.reverse(l);
        return l;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static int i(Map<String, String> f, String k) {
        try {
            return Integer.parseInt(f.get(k).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static JsonResponse<Object> ok(Object data) {
        return r(200, "成功", data);
    }

    static JsonResponse<Object> r(int code, String msg, Object data) {
        JsonResponse<Object> r = new JsonResponse<>();
        r.code = code;
        r.msg = msg;
        r.data = data;
        return r;
    }

    // ordered pairs (a, b), oldest first, such as (uid, wid) for likes
    static class Rel {
        final LinkedHashSet<Long> s = new LinkedHashSet<>();

        static long k(int a, int b) {
            return (long) a << 32 | (b & 0xffffffffL);
        }

        boolean has(int a, int b) {
            return s.contains(k(a, b));
        }

        void set(int a, int b, boolean on) {
            s.remove(k(a, b));
            if (on) s.add(k(a, b));
        }

        // newest first: the b's paired with a (byA), or the a's paired with b
        List<Integer> of(int x, boolean byA) {
            List<Integer> l = new ArrayList<>();
            for (long v : s) if ((byA ? (int) (v >> 32) : (int) v) == x) l.add(0, byA ? (int) v : (int) (v >> 32));
            return l;
        }

        void drop(int x, boolean byA) {
            s.removeIf(v -> (byA ? (int) (v >> 32) : (int) (long) v) == x);
        }
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
