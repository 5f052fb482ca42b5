/*
 * Covers the home screen's three tabs and what they open. This includes the recommendation feed's
 * paging, refresh and cache, and how published, liked and deleted words keep the cached feed in
 * step. It also covers the find tab's banner, tags and albums, the mine tab's rows, start-up
 * refreshes and the back key. frag() finds an attached fragment by class, and row() scrolls a
 * RecyclerView and returns the texts of one bound row. field() and size() read BaseListFragment's
 * private state (hasNextPage, dataList) by reflection, so tests can wait on paging without
 * touching the UI.
 */
package com.solradex.sujian;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.solradex.common.tools.SPUtil;
import com.solradex.sujian.common.CommonValue;
import com.solradex.sujian.fragment.FindFragment;
import com.solradex.sujian.fragment.MineFragment;
import com.solradex.sujian.fragment.TuijianFragment;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.model.UserInfo;
import com.solradex.sujian.model.WordAlbum;
import com.solradex.sujian.model.WordAlbumItem;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.mvp.base.BaseListFragment;
import com.solradex.sujian.user.FavWordActivity;
import com.solradex.sujian.user.ReadWordActivity;
import com.solradex.sujian.user.SettingActivity;
import com.solradex.sujian.user.UserPageActivity;
import com.solradex.sujian.word.HotWordAlbumActivity;
import com.solradex.sujian.word.MineWordAlbumActivity;
import com.solradex.sujian.word.TagsActivity;
import com.solradex.sujian.word.PublishActivity;
import com.solradex.sujian.word.WeekHotWordActivity;
import com.solradex.sujian.word.WordDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {
    /**
     * The album is created and login is called again to obtain a token t0. After the activity
     * starts, start-up work must replace that token, store an upload token starting with "stub:"
     * and cache the user's albums. Tab order is find at page 1, mine at 2 and home at 0. No
     * app-update check is recorded and no dialog appears.
     */
    @Test
    public void tabsAndStartUpChecks() throws Exception {
        UserInfo u = login("home1");
        album("首页句集");
        String t0 = login("home1").token;
        HomePageActivity h = start(HomePageActivity.class, null);
        String[] titles = {"发现", "我的", "素笺"};
        int[] tabs = {R.id.rlFind, R.id.rlMine, R.id.rlHome};
        for (int i = 0; i < 3; i++) {
            h.findViewById(tabs[i]).performClick();
            // For example, i = 2 is the home tab, and (2 + 1) % 3 gives page 0.
            assertEquals((i + 1) % 3, h.viewPager.getCurrentItem());
            assertEquals(titles[i], h.getSupportActionBar().getTitle());
        }
        // Advances the main looper's clock 3 seconds so start-up work that is posted with a delay
        // gets to run.
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        waitFor(() -> !t0.equals(LocalDataManager.getUserInfo(app).token)
                && ((String) SPUtil.get(app, "qiniuToken", "")).startsWith("stub:")
                && ((String) SPUtil.get(app, "MineAlbumList_" + u.uid, "")).contains("首页句集"));
        // qiniuTokenTime is in seconds and must lie within the last minute.
        assertTrue((long) SPUtil.get(app, "qiniuTokenTime", 0L) > System.currentTimeMillis() / 1000 - 60);
        // The pause and idle give any later start-up work time to post, so the two checks below
        // cover it too.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("updateAppTime"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Pages through the whole feed by binding its footer row until hasNextPage is false. Refresh
     * then resets the feed to one page, and a new activity shows the cached first page.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void feedRefreshPagingAndCache() throws Exception {
        UserInfo u = login("home2");
        for (int i = 1; i <= 16; i++) word("首页句子" + i, null);
        int t = 0;
        // Counts the server's feed the way the app pages it: pages of 15 until a short page. For
        // example, 20 words give 15 + 5 = 20 and stop; exactly 30 give 15 + 15 + 0.
        for (int p = 1, s = 15; s == 15; p++) t += s = api().getWordList(u.uid, p).toBlocking().first().data.size();
        HomePageActivity h = start(HomePageActivity.class, null);
        TuijianFragment f = frag(h, TuijianFragment.class);
        RecyclerView rv = f.mRecyclerView;
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // The newest word is first. 16 items means the 15 words of page one plus the footer row.
        waitFor(() -> row(rv, 0).contains("首页句子16"));
        assertEquals(16, ad.getItemCount());
        // The first page is also cached under "getWordList" plus the uid.
        assertTrue(((String) SPUtil.get(app, "getWordList" + u.uid, "")).contains("首页句子16"));
        while ((boolean) field(f, "hasNextPage")) {
            int n = size(f);
            // the footer row (after the n words) asks for the next page when bound
            ad.onBindViewHolder(ad.onCreateViewHolder(rv, ad.getItemViewType(n)), n);
            // Waits until the page arrives (dataList grows) or paging ends, so a last page that
            // adds nothing cannot hang the loop.
            waitFor(() -> size(f) != n || !(boolean) field(f, "hasNextPage"));
        }
        // Once no page is left, the item count equals the word total t, with no footer row.
        assertEquals(t, ad.getItemCount());
        assertTrue(row(rv, 15).contains("首页句子1"));
        word("首页句子17", null);
        // Scrolls back to the top so the refreshed first row is bound for the check below.
        row(rv, 0);
        f.onRefresh();
        // Refresh replaces the list with page one only. It holds 15 words with the new word first,
        // and the count of 16 includes the footer again.
        waitFor(() -> size(f) == 15 && row(rv, 0).contains("首页句子17"));
        assertEquals(16, ad.getItemCount());
        HomePageActivity h2 = start(HomePageActivity.class, null);
        // Checked without waiting: a second activity shows the refreshed page from the cache
        // before any request returns.
        assertTrue(row(frag(h2, TuijianFragment.class).mRecyclerView, 0).contains("首页句子17"));
    }

    /**
     * After publishing, the shown list is [new, 丙, 乙, 甲], so shown.get(2) is 乙 and shown.get(1) is
     * 丙. Liking 乙 in its detail page marks it in the cache, and deleting 丙 there removes it from
     * the cache.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void publishedWordKeepsTheCachedFeedInStep() throws Exception {
        UserInfo u = login("home7");
        for (String s : new String[]{"甲", "乙", "丙"}) word("缓存句子" + s, null);
        String key = "getWordList" + u.uid;
        // The cache is seeded before the activity starts, so the fragment's dataList begins from
        // it.
        LocalDataManager.saveWordList(app, key, api().getWordList(u.uid, 1).toBlocking().first().data);
        List<WordBean> shown = (List<WordBean>) field(frag(start(HomePageActivity.class, null), TuijianFragment.class), "dataList");
        PublishTest.send(start(PublishActivity.class, null), "新句子home7", "标签");
        waitFor(() -> "新句子home7".equals(shown.get(0).content));
        // liked in its detail page (UpdateWordEvent), then another deleted there (DelWordEvent)
        WordDetailActivity d = start(WordDetailActivity.class, new Intent().putExtra("data", shown.get(2)));
        laid(d.getWindow().getDecorView()).findViewById(R.id.rlLike).performClick();
        waitFor(() -> cached(key).contains("乙1"));
        // The cache is newest first, and only 乙 carries the like.
        assertEquals("[丙0, 乙1, 甲0]", cached(key).toString());
        WordDetailActivity d2 = start(WordDetailActivity.class, new Intent().putExtra("data", shown.get(1)));
        laid(d2.getWindow().getDecorView()).findViewById(R.id.ivMore).performClick();
        tappable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除句子").performClick();
        // The detail page finishes itself after the deletion, which is the point by which the
        // cache is checked below.
        waitFor(d2::isFinishing);
        assertEquals("[乙1, 甲0]", cached(key).toString());
    }

    /** The cached feed's words of the test above, each with its liked mark. */
    private List<String> cached(String key) {
        List<String> out = new ArrayList<>();
        // Drops the four-character "缓存句子" prefix and appends the liked value. For example, 乙 with
        // liked 1 gives "乙1".
        for (WordBean w : LocalDataManager.getWordList(app, key)) if (w.content.startsWith("缓存句子")) out.add(w.content.substring(4) + w.liked);
        return out;
    }

    /**
     * The find tab must show the server's first find tag in row 1 and load the banner. The banner
     * opens TagsActivity with tagType 1 and a word tagged "每日一句". Week-hot opens
     * WeekHotWordActivity, and the hot-album screen lists the server's first hot album.
     */
    @Test
    public void findBannerTagsWeekHotAndAlbums() throws Exception {
        UserInfo u = login("home3");
        WordBean w = word("发现页句子", "发现话题");
        WordAlbum a = album("发现句集");
        WordAlbumItem it = new WordAlbumItem();
        it.aid = a.id;
        it.wid = w.id;
        // The album item is sent as JSON, linking this test's word to its album.
        api().addWordToAlbum(u.uid, new Gson().toJson(it)).toBlocking().first();
        HomePageActivity h = start(HomePageActivity.class, null);
        h.findViewById(R.id.rlFind).performClick();
        FindFragment f = frag(h, FindFragment.class);
        String tag = api().getFindTagList(u.uid, 1).toBlocking().first().data.get(0).name;
        ImageView iv = h.findViewById(R.id.ivBanner);
        waitFor(() -> row(f.mRecyclerView, 1).contains(tag) && iv.getDrawable() != null);
        row(f.mRecyclerView, 0); // the header, scrolled off when the tags came in after the first layout
        iv.performClick();
        Intent in = nextStarted(h);
        assertEquals(TagsActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(1, in.getIntExtra("tagType", 0));
        assertEquals("每日一句", ((WordBean) in.getSerializableExtra("word")).tagName);
        h.findViewById(R.id.tvWeekHot).performClick();
        assertEquals(WeekHotWordActivity.class.getName(), nextStarted(h).getComponent().getClassName());
        h.findViewById(R.id.tvHotWordAlbum).performClick();
        // Starts the hot-album screen with the intent the click produced, so its extras reach it
        // unchanged.
        HotWordAlbumActivity ha = start(HotWordAlbumActivity.class, nextStarted(h));
        String al = api().getHotAlbumList(u.uid, 1).toBlocking().first().data.get(0).name;
        waitFor(() -> texts(ha.getWindow().getDecorView()).contains(al));
    }

    /**
     * The mine tab shows the user's name. Its five rows open their screens in order, and the last
     * one, user info, carries the logged-in uid as userid.
     */
    @Test
    public void mineShowsUserAndOpensRows() throws Exception {
        UserInfo u = login("home4");
        HomePageActivity h = start(HomePageActivity.class, null);
        h.findViewById(R.id.rlMine).performClick();
        View v = frag(h, MineFragment.class).getView();
        assertEquals("用户home4", ((TextView) v.findViewById(R.id.tvUserName)).getText().toString());
        int[] ids = {R.id.layout_collection, R.id.layout_read, R.id.layout_wordalbum, R.id.layout_setting, R.id.layout_user_info};
        Class<?>[] cls = {FavWordActivity.class, ReadWordActivity.class, MineWordAlbumActivity.class, SettingActivity.class, UserPageActivity.class};
        // After the loop this holds the last started intent, the UserPageActivity one checked
        // below.
        Intent in = null;
        for (int i = 0; i < 5; i++) {
            v.findViewById(ids[i]).performClick();
            in = nextStarted(h);
            assertEquals(cls[i].getName(), in.getComponent().getClassName());
        }
        assertEquals(u.uid, in.getIntExtra("userid", 0));
    }

    /**
     * The feedback dialog's negative button starts a SENDTO mailto intent to CommonValue.EMAIL.
     * The tags row opens a dialog with a fixed notice.
     */
    @Test
    public void feedbackMailsAndTagsShowTip() throws Exception {
        login("home6");
        HomePageActivity h = start(HomePageActivity.class, null);
        h.findViewById(R.id.rlMine).performClick();
        View v = frag(h, MineFragment.class).getView();
        v.findViewById(R.id.rl_feedback).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        Intent in = nextStarted(h);
        assertEquals(Intent.ACTION_SENDTO, in.getAction());
        assertEquals("mailto:" + CommonValue.EMAIL, in.getDataString());
        v.findViewById(R.id.layout_tags).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.getContentView().getText().toString().startsWith("后续版本会加入订阅标签的功能"));
    }

    /**
     * From the mine tab, back returns to the home page without a toast. The next back shows the
     * "press again to exit" toast. After 2.1 seconds that window has passed, so the next back does
     * not finish. An immediate second back then finishes the activity.
     */
    @Test
    public void backKeyGoesHomeThenNeedsDoublePress() throws Exception {
        login("home5");
        // scrollY is static, so it is reset here to keep a value left by an earlier test from
        // changing what back does.
        TuijianFragment.scrollY = 0;
        HomePageActivity h = start(HomePageActivity.class, null);
        h.findViewById(R.id.rlMine).performClick();
        back(h);
        assertEquals(0, h.viewPager.getCurrentItem());
        assertEquals("素笺", h.getSupportActionBar().getTitle());
        assertNull(ShadowToast.getTextOfLatestToast());
        back(h);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);
        back(h);
        assertFalse(h.isFinishing());
        back(h);
        assertTrue(h.isFinishing());
    }

    private static void back(HomePageActivity h) {
        // Sends only the down event, straight to onKeyDown.
        h.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static <T> T frag(HomePageActivity h, Class<T> c) {
        // Returns null when no fragment of that class is attached.
        for (Fragment f : h.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        return null;
    }

    private static List<String> row(RecyclerView rv, int pos) {
        // Scrolls and runs pending main-thread work so the holder can be bound. If it still isn't,
        // an empty list is returned, which lets waitFor poll again.
        rv.scrollToPosition(pos);
        shadowOf(getMainLooper()).idle();
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(pos);
        return vh == null ? new ArrayList<>() : texts(vh.itemView);
    }

    private static int size(Object f) throws Exception {
        return ((List<?>) field(f, "dataList")).size();
    }

    private static Object field(Object o, String name) throws Exception {
        // The lookup is always on BaseListFragment, so it reads only fields declared there,
        // whatever subclass o is.
        Field f = BaseListFragment.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
