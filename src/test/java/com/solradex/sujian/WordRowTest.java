/*
 * Robolectric tests of the actions on one word row, run on the liked-words screen against the
 * server reached through api(). list() builds the state every test shares: an author posts a word,
 * a user likes it, and FavWordActivity opens with that word in row 0; me and word keep who acts
 * and what was posted. row() finds a view in that first row, pick() taps an entry of the topmost
 * dialog, and served() reads the word back so the row can be compared with the server. Screens a
 * row opens are checked through nextStarted and their intent extras.
 */
package com.solradex.sujian;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.model.UserInfo;
import com.solradex.sujian.model.WordAlbum;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.user.FavWordActivity;
import com.solradex.sujian.user.UserPageActivity;
import com.solradex.sujian.word.TagsActivity;
import com.solradex.sujian.word.WordDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Word-row actions (WordAdapter) on the liked-words list. */
public class WordRowTest extends AppTest {
    /**
     * Who acts in the test; set by list() and read by served() and the assertions, so list must
     * run first.
     */
    private UserInfo me;
    /**
     * The posted word as the server returned it, with its id and author uid.
     */
    private WordBean word;

    /** `by` posts a word; `code` (null: the admin, uid 1) likes it and opens the liked list. */
    private FavWordActivity list(String code, String by) throws Exception {
        WordBean w = new WordBean();
        w.content = "句子" + by;
        w.tagName = "话题" + by;
        w.author = "作者" + by;
        w.source = "出处" + by;
        // Posted as the author before me logs in; when by equals code, the liker owns the word.
        word = api().addWord(login(by).uid, new Gson().toJson(w)).toBlocking().first().data;
        // With no code, fetches user 1's info and logs in as that user.
        me = code != null ? login(code) : login(api().getUserInfo(0, 1).toBlocking().first().data);
        // Liked before the screen opens, so the first load already lists the word with one like.
        api().favWord(me.uid, word.id, 0).toBlocking().first();
        FavWordActivity a = start(FavWordActivity.class, null);
        // A bound tvContent in row 0 means the list has loaded.
        waitFor(() -> row(a, R.id.tvContent) != null);
        return a;
    }

    private static View row(FavWordActivity a, int id) {
        // No holder at position 0 means the list is empty or not laid out yet; callers poll on
        // that null.
        RecyclerView.ViewHolder h = laid(a.mRecyclerView).findViewHolderForAdapterPosition(0);
        return h == null ? null : h.itemView.findViewById(id);
    }

    /** Taps the row showing `text` in the list of the dialog on top. */
    private void pick(String text) {
        // Idling first lets the dialog the click posted appear; idling after runs the work the tap
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
        tappable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WordBean served() {
        // First word of the author's list as me sees it; each test uses its own author code, so
        // that author has only this word.
        return api().getUserWordList(me.uid, word.uid, 1).toBlocking().first().data.get(0);
    }

    @Test
    public void likeTogglesRowAndServer() throws Exception {
        FavWordActivity a = list("wrLike", "wrLikeO");
        TextView n = (TextView) row(a, R.id.tvLike);
        assertEquals("1", n.getText().toString());
        // The count drops from 1 to 0 on the tap itself, before the server answers; the server is
        // then polled for the same state.
        row(a, R.id.rlLike).performClick();
        assertEquals("0", n.getText().toString());
        waitFor(() -> served().liked == 0 && served().likenum == 0);
        row(a, R.id.rlLike).performClick();
        assertEquals("1", n.getText().toString());
        waitFor(() -> served().liked == 1 && served().likenum == 1);
    }

    @Test
    public void collectIntoStoredAndNewAlbum() throws Exception {
        FavWordActivity a = list("wrAlbum", "wrAlbumO");
        WordAlbum old = album("旧集wr");
        LocalDataManager.saveUserAblumList(app, "MineAlbumList_" + me.uid, Collections.singletonList(old));
        row(a, R.id.tvPostCard).performClick();
        pick("旧集wr");
        // The row's toast ends with a full-width ！, unlike the detail page's.
        waitFor(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(word.id, api().getAlbumWordList(me.uid, old.id, 1).toBlocking().first().data.get(0).id);

        // Album count from the user info stored on the device, read before any album is made.
        int albums = LocalDataManager.getUserInfo(app).albumnum;
        row(a, R.id.tvPostCard).performClick();
        pick("新建句集");
        // The 新建句集 entry opens a MaterialDialog whose custom view holds the name field; POSITIVE
        // submits it.
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.getCustomView().findViewById(R.id.etAblumName)).setText("新集wr");
        d.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> {
            // The newest album comes first in the server's list; wordnum 1 shows that the word
            // went into the album as it was made.
            WordAlbum n = api().getMineAlbumList(me.uid).toBlocking().first().data.get(0);
            return n.name.equals("新集wr") && n.wordnum == 1;
        });
        // The stored user info counts the new album too: 3 before gives 4 after.
        assertEquals(albums + 1, LocalDataManager.getUserInfo(app).albumnum);
    }

    @Test
    public void copyPutsSentenceOnClipboard() throws Exception {
        FavWordActivity a = list("wrCopy", "wrCopyO");
        row(a, R.id.ivMore).performClick();
        pick("复制句子");
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must hold exactly the word's content.
        assertEquals(word.content, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void deleteOwnWordRemovesRow() throws Exception {
        // Same code for author and liker, so the row is one's own word and the menu offers
        // deletion.
        FavWordActivity a = list("wrDel", "wrDel");
        row(a, R.id.ivMore).performClick();
        pick("删除句子");
        // Deleting empties the list, so row 0 has no holder and row() gives null.
        waitFor(() -> row(a, R.id.tvContent) == null);
        assertTrue(api().getUserWordList(me.uid, me.uid, 1).toBlocking().first().data.isEmpty());
    }

    /**
     * Clicks the view in row 0, checks the started activity's class against to, and hands back its
     * intent for extra checks.
     */
    private Intent open(FavWordActivity a, int id, Class<?> to) {
        row(a, id).performClick();
        Intent i = nextStarted(a);
        assertEquals(to.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void rowOpensDetailTagsAndProfile() throws Exception {
        FavWordActivity a = list("wrOpen", "wrOpenO");
        assertEquals(word.id, ((WordBean) open(a, R.id.rlMain, WordDetailActivity.class).getSerializableExtra("data")).id);
        // tvTag, tvAuthor and tvSource open TagsActivity with tagType 1, 2 and 3 in that order;
        // for t = 1 the tvAuthor click expects 2.
        int[] tags = {R.id.tvTag, R.id.tvAuthor, R.id.tvSource};
        for (int t = 0; t < 3; t++) {
            Intent i = open(a, tags[t], TagsActivity.class);
            assertEquals(t + 1, i.getIntExtra("tagType", 0));
            assertEquals(word.id, ((WordBean) i.getSerializableExtra("word")).id);
        }
        // Name and avatar both open the author's profile, passing word.uid as userid.
        assertEquals(word.uid, open(a, R.id.tvUserName, UserPageActivity.class).getIntExtra("userid", 0));
        assertEquals(word.uid, open(a, R.id.ivAvatar, UserPageActivity.class).getIntExtra("userid", 0));
    }

    @Test
    public void cardAndReportFromMoreMenu() throws Exception {
        FavWordActivity a = list("wrCard", "wrCardO");
        row(a, R.id.ivMore).performClick();
        pick("制作图文");
        Intent i = nextStarted(a);
        assertEquals(PostCardActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(word.id, ((WordBean) i.getSerializableExtra("word")).id);
        // a long press on the row opens the menu alone, not the detail page as well
        long t = SystemClock.uptimeMillis();
        // ACTION_DOWN at (5, 5), then one second of looper time so the long-press timeout passes,
        // then ACTION_UP with the same downTime t.
        row(a, R.id.rlMain).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        row(a, R.id.rlMain).dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        pick("举报句子");
        assertEquals("举报功能开发中...", ShadowToast.getTextOfLatestToast());
        // The long press started no activity, so the detail page did not open alongside the menu.
        assertNull(nextStarted(a));
    }

    @Test
    public void adminBlacklistsAuthor() throws Exception {
        login("wrAdmin"); // so that the author is not uid 1 on a fresh server
        FavWordActivity a = list(null, "wrBad");
        // list(null) must have landed on user 1.
        assertEquals(1, me.uid);
        // As admin, a long press on the author's avatar asks for confirmation in a MaterialDialog.
        row(a, R.id.ivAvatar).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "已拉黑".equals(ShadowToast.getTextOfLatestToast()));
        // After the blacklist, the author's sjLogin call to the server is refused with 403.
        assertEquals(403, server.api.call("sjLogin", Collections.singletonMap("userInfo", "{\"openid\":\"wxo_wrBad\"}"), null).code);
    }
}
