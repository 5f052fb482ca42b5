/*
 * Tests the rules shared by the app's network layer and list screens: how ApiCallback routes each
 * response, that the default server's bodies and plain JSON decode alike, how a paged list loads,
 * fails, retries and refreshes, and when the week-hot list uses its cache. front starts a local
 * HttpServer once and keeps it for later tests. The server decodes the form body, logs each
 * request in asked, and answers with either the stub Api's result as plain JSON or the fixed body;
 * front then points CommonValue.API_SERVER_URL at it. Tests change fixed mid-run to make later
 * requests fail.
 */
package com.solradex.sujian;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solradex.common.tools.SPUtil;
import com.solradex.sujian.common.CommonValue;
import com.solradex.sujian.common.Event;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.http.ApiCallback;
import com.solradex.sujian.model.JsonResponse;
import com.solradex.sujian.model.UserInfo;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.user.FavWordActivity;
import com.solradex.sujian.word.MineWordAlbumActivity;
import com.solradex.sujian.word.WeekHotWordActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import okio.Okio;
import rx.Observable;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RulesTest extends AppTest {
    /**
     * Started once and left running, so later tests reuse it and its port.
     */
    static HttpServer front;
    /**
     * Body sent instead of the stub's answer; null means answer normally. Volatile because the
     * server thread reads it while the test thread writes it.
     */
    static volatile String fixed;
    /**
     * Each request as "path page", added on the server thread and polled by waitFor on the test
     * thread, hence a thread-safe list.
     */
    static final List<String> asked = new CopyOnWriteArrayList<>();
    /**
     * Counts TokenExpireEvents delivered while this test is registered on the EventBus.
     */
    int expired;

    public void onEvent(Event.TokenExpireEvent e) {
        expired++;
    }

    /** Points the app at a plain-JSON front of the stub's Api, or at a fixed body when given one. */
    void front(String body) throws IOException {
        // Only the first call creates the server; later calls just swap the body, clear the log
        // and repoint the URL.
        if (front == null) {
            // Port 0 lets the system pick a free port, read back below through getAddress.
            front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            front.createContext("/service/", x -> {
                Map<String, String> f = new HashMap<>();
                // Parses a form-encoded body: pairs split on &, each on its first =, values
                // URL-decoded; a pair with no = is dropped, and names are not decoded.
                for (String kv : Okio.buffer(Okio.source(x.getRequestBody())).readUtf8().split("&")) {
                    String[] p = kv.split("=", 2);
                    if (p.length == 2) f.put(p[0], URLDecoder.decode(p[1], "UTF-8"));
                }
                // substring(9) strips the 9 characters of "/service/", leaving a path such as
                // user/getUserFavWordList; fixed is read once so one reply can't mix two bodies.
                String path = x.getRequestURI().getPath().substring(9), s = fixed;
                // A call with no page field is logged with "null".
                asked.add(path + " " + f.get("page"));
                // The Token header goes through to the stub so it can judge the session.
                byte[] b = (s != null ? s : new Gson().toJson(server.api.call(path, f, x.getRequestHeaders().getFirst("Token")))).getBytes("UTF-8");
                x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                // The length must be the byte count, not the character count, since the bodies
                // carry multi-byte UTF-8 text.
                x.sendResponseHeaders(200, b.length);
                x.getResponseBody().write(b);
                x.close();
            });
            front.start();
        }
        fixed = body;
        asked.clear();
        CommonValue.API_SERVER_URL = "http://127.0.0.1:" + front.getAddress().getPort() + "/service/";
    }

    /** What the callback was given, in order. */
    <T> String call(Observable<JsonResponse<T>> o) {
        List<String> out = new ArrayList<>();
        o.subscribe(new ApiCallback<T>() {
            public void onSuccess(T d) {
                out.add("ok " + new Gson().toJson(d));
            }

            public void onFailure(String m) {
                out.add("fail " + m);
            }

            public void onFailure(T d, String m) {
                out.add(m + " " + new Gson().toJson(d));
            }

            public void onFinish() {
            }
        });
        return String.join("|", out);
    }

    <V extends View> V waitView(android.app.Activity a, int id) throws Exception {
        // For views inflated later, such as the list footer that exists only after scrolling.
        waitFor(() -> a.findViewById(id) != null);
        return a.findViewById(id);
    }

    @Test
    public void callbackRoutesEachCode() throws Exception {
        UserInfo me = login("ti1");
        // A normal reply reaches onSuccess once; no | means no second callback.
        String ok = call(api().getUserInfo(me.uid, me.uid));
        assertTrue(ok, ok.startsWith("ok {") && ok.contains("\"nickname\":\"用户ti1\"") && !ok.contains("|"));
        WordBean w = word("重复的句子ti1", null);
        // Adding a sentence that already exists fails with the existing word as data, which goes
        // to the two-argument onFailure, so the string starts with the message and holds that
        // word's id.
        String dup = call(api().addWord(me.uid, new Gson().toJson(w)));
        assertTrue(dup, dup.startsWith("这个句子已经有人发布过了 {") && dup.contains("\"id\":" + w.id + ",") && !dup.contains("|"));
        // An unknown user id fails without data.
        assertEquals("fail 用户不存在", call(api().getUserInfo(me.uid, 987654)));
        // Saving the changed token makes the next call send it; the stub treats it as expired,
        // which gives no callback and one TokenExpireEvent, and registering only around this call
        // keeps other events out of the count.
        me.token = "expired";
        LocalDataManager.saveUserInfo(app, me);
        EventBus.getDefault().register(this);
        try {
            assertEquals("", call(api().getUserInfo(me.uid, me.uid)));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, expired);
        // A success code with an object where a list belongs ends in the gson format failure.
        front("{\"code\":200,\"msg\":\"成功\",\"data\":{\"id\":1}}");
        assertEquals("fail gson format error!", call(api().getWeekHotWordList(me.uid, 1)));
    }

    @Test
    public void encryptedAndPlainBodiesGiveTheSameDataAndNoCodeFails() throws Exception {
        UserInfo me = login("ti2");
        // The first call uses the app's default server; the second goes through front's plain
        // JSON, and both must give the same string.
        String encrypted = call(api().getUserInfo(me.uid, me.uid));
        assertTrue(encrypted, encrypted.startsWith("ok {") && encrypted.contains("用户ti2"));
        front(null);
        assertEquals(encrypted, call(api().getUserInfo(me.uid, me.uid)));
        // A body with no code field counts as a failure and reports its msg.
        front("{\"msg\":\"没有状态码\",\"data\":[]}");
        assertEquals("fail 没有状态码", call(api().getWeekHotWordList(me.uid, 1)));
    }

    @Test
    public void listPagesByFifteenRetriesAfterFailureAndRefreshReplaces() throws Exception {
        UserInfo me = login("ti3");
        // 18 likes: one page of 15 plus 3, so page 2 is short and ends the list.
        for (int i = 1; i <= 18; i++) {
            api().favWord(me.uid, word("喜欢的句子ti3-" + i, null).id, 0).toBlocking().first();
        }
        front(null);
        FavWordActivity a = start(FavWordActivity.class, null);
        RecyclerView rv = a.mRecyclerView;
        // 15 rows and the load-more row
        waitFor(() -> rv.getAdapter().getItemCount() == 16);
        // The 18th like is already on page 1.
        assertTrue(texts(rv).contains("喜欢的句子ti3-18"));
        // From here every reply is code 500, so scrolling to the load-more row asks for page 2 and
        // fails.
        fixed = "{\"code\":500,\"msg\":\"服务器忙\"}";
        rv.scrollToPosition(15);
        // On failure the footer shows a tap-to-retry label, the server message is toasted and the
        // spinner is hidden.
        TextView over = waitView(a, R.id.tv_over);
        waitFor(() -> "点击重新加载".equals(over.getText().toString()));
        assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.pb_loading).getVisibility());
        // With fixed cleared, a tap on the footer asks for page 2 again and adds 3 rows for 18;
        // the short page ends the list, so no load-more row is counted.
        fixed = null;
        View footer = a.findViewById(R.id.llFooter);
        footer.performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 18);
        // A tap after the last page must not ask again; the log below holds only one retry of page
        // 2.
        footer.performClick();
        // the refresh goes after the page it repeats, whose late answer would add to the new list
        waitFor(() -> asked.size() == 3);
        // from the top, where the refreshed list's load-more row is not shown and asks for nothing
        rv.scrollToPosition(0);
        // Runs main-thread work due within the next second so anything the scroll posted settles
        // before the refresh.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Refresh asks for page 1 again and replaces the 18 rows with 15 and the load-more row
        // instead of appending to them.
        a.onRefresh();
        waitFor(() -> asked.size() == 4 && rv.getAdapter().getItemCount() == 16);
        assertEquals(asList("user/getUserFavWordList 1", "user/getUserFavWordList 2", "user/getUserFavWordList 2",
                "user/getUserFavWordList 1"), asked);
    }

    @Test
    public void listWithoutPagingTakesAFailedReload() throws Exception {
        login("ti5");
        // front(null) comes first so the first load is logged and the cleared log then counts only
        // the refresh.
        album("句集ti5");
        front(null);
        MineWordAlbumActivity m = start(MineWordAlbumActivity.class, null);
        waitFor(() -> texts(laid(m.mRecyclerView)).contains("句集ti5"));
        // Every reply now fails; the refresh must only toast and keep the rows already shown.
        front("{\"code\":500,\"msg\":\"服务器忙\"}");
        // a failure in the answer's handler reaches the main thread's handler, not the test
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler old = main.getUncaughtExceptionHandler();
        List<Throwable> crashes = new ArrayList<>();
        // Collects anything thrown on the main thread so the check below reports it instead of the
        // run ending; finally puts the old handler back.
        main.setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            m.onRefresh();
            waitFor(() -> asked.size() == 1 && "服务器忙".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            main.setUncaughtExceptionHandler(old);
        }
        assertEquals("[]", crashes.toString());
        assertTrue(texts(laid(m.mRecyclerView)).contains("句集ti5"));
    }

    @Test
    public void weekHotAsksOnlyWhenTheCacheIsOld() throws Exception {
        UserInfo me = login("ti4");
        word("本周的句子ti4", null);
        // Fetched straight from the stub before front is set, so it is not logged.
        String top = api().getWeekHotWordList(me.uid, 1).toBlocking().first().data.get(0).content;
        WordBean cached = new WordBean();
        cached.id = 987654;
        cached.content = "缓存的句子ti4";
        String key = "getWeekHotWordList_" + me.uid;
        // Seeds the cache under the key the screen reads.
        LocalDataManager.saveWordList(app, key, Collections.singletonList(cached));
        front(null);
        // Opened right after the cache is saved, this screen shows the cached word without asking.
        WeekHotWordActivity fresh = start(WeekHotWordActivity.class, null);
        // Dating the stamp 121 seconds back makes the cache old, so the next screen fetches, shows
        // the fresh list and overwrites the cache.
        SPUtil.put(app, key + "time", System.currentTimeMillis() / 1000 - 121);
        WeekHotWordActivity old = start(WeekHotWordActivity.class, null);
        waitFor(() -> texts(old.mRecyclerView).contains(top));
        assertFalse(texts(old.mRecyclerView).contains("缓存的句子ti4"));
        assertEquals(top, LocalDataManager.getWordList(app, key).get(0).content);
        assertTrue(texts(fresh.mRecyclerView).contains("缓存的句子ti4"));
        // One request in all, from the second screen, with page 1.
        assertEquals(asList("user/getWeekHotWordList 1"), asked);
    }
}
