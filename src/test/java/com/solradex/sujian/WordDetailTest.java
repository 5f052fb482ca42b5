/*
 * Robolectric tests of the word detail screen, each run against the server reached through api().
 * A test logs in a user, makes a word, opens WordDetailActivity with that word as its "data" extra
 * and taps views. It then polls with waitFor until both the server and the screen show the
 * expected state. fetch and comment read a word or comment back by scanning only the first page
 * the server returns, so an item missing from that page counts as absent. Toasts and dialogs are
 * read through Robolectric's ShadowToast and ShadowDialog.
 */
package com.solradex.sujian;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.model.UserInfo;
import com.solradex.sujian.model.WordAlbum;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.model.WordComment;
import com.solradex.sujian.word.WordDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WordDetailTest extends AppTest {
    /**
     * One Gson for all tests: the api calls take a WordBean or WordComment as a JSON string built
     * with it.
     */
    static final Gson G = new Gson();

    /**
     * Scans page 1 of u's own words, with u.uid as both viewer and author, and gives null when the
     * id is not there; moreMenuDeletesOwnWord takes that null as proof of deletion.
     */
    WordBean fetch(UserInfo u, int id) {
        for (WordBean w : api().getUserWordList(u.uid, u.uid, 1).toBlocking().first().data) if (w.id == id) return w;
        return null;
    }

    /**
     * Matches on exact content, so the first comment with that text wins; each step therefore uses
     * a text no other comment has.
     */
    WordComment comment(UserInfo u, int wid, String text) {
        List<WordComment> l = api().getCommentList(u.uid, wid, 0, 1).toBlocking().first().data;
        for (WordComment c : l) if (c.content.equals(text)) return c;
        return null;
    }

    /**
     * The word is fetched fresh at open time, so the extra carries the server's current counters
     * and flags.
     */
    WordDetailActivity open(UserInfo u, int id) {
        return start(WordDetailActivity.class, new Intent().putExtra("data", fetch(u, id)));
    }

    static View laid(Activity a) {
        return laid(a.getWindow().getDecorView());
    }

    @Test
    public void readAndComments() throws Exception {
        // the old comment's id must differ from its author's, for the reply to tell them apart
        if (serverState("uidSeq").equals(serverState("cidSeq"))) login("wd1x");
        UserInfo u = login("wd1");
        WordBean w = word("详情一", "详情");
        WordComment c = new WordComment();
        c.dataId = w.id;
        c.content = "旧评论";
        // Posted before the page opens, so the first comment load already holds it; cid is kept to
        // check the reply's target later.
        int cid = api().addWordComment(u.uid, G.toJson(c)).toBlocking().first().data.id;
        WordDetailActivity a = open(u, w.id);
        // Opening the page alone must count one read and mark the word as read for u.
        waitFor(() -> fetch(u, w.id).readnum == 1 && fetch(u, w.id).readed == 1);
        View d = a.getWindow().getDecorView();
        waitFor(() -> texts(laid(d)).contains("旧评论"));
        EditText et = a.findViewById(R.id.etContent);
        et.setText("新评论");
        a.findViewById(R.id.tvSend).performClick();
        // the field keeps the text until the answer is shown
        waitFor(() -> comment(u, w.id, "新评论") != null && et.length() == 0 && texts(laid(d)).contains("新评论"));
        ViewGroup rv = a.mRecyclerView;
        assertTrue(texts(rv.getChildAt(1)).contains("新评论"));
        // Two comments now: the old one posted through the api and the one just sent.
        assertEquals("2", ((TextView) d.findViewById(R.id.tvComment)).getText().toString());

        // Tapping the old comment turns the field into a reply to that comment's author, named in
        // the hint.
        tappable(d, "旧评论").performClick();
        assertEquals("回复用户wd1:", et.getHint().toString());
        et.setText("回复内容");
        a.findViewById(R.id.tvSend).performClick();
        waitFor(() -> comment(u, w.id, "回复内容") != null);
        // The reply points at the old comment by commentId and at its author by toId. u wrote the
        // old comment, so toId equals u.uid. The check at the top keeps cid different from that
        // uid, so a swap of the two fields cannot pass.
        assertEquals(cid, comment(u, w.id, "回复内容").commentId);
        assertEquals(u.uid, comment(u, w.id, "回复内容").toId);

        // The like control inside the old comment's row, not the word's own like button.
        tappable(d, "旧评论").findViewById(R.id.rlZan).performClick();
        waitFor(() -> comment(u, w.id, "旧评论").zanNum == 1);
    }

    @Test
    public void failedCommentShowsError() throws Exception {
        UserInfo u = login("wd5");
        WordBean w = word("详情五", "详情");
        WordDetailActivity a = open(u, w.id);
        // Deleted after the page has opened, so sending the comment reaches the server for a word
        // that no longer exists.
        api().delWord(u.uid, G.toJson(w)).toBlocking().first();
        ((EditText) a.findViewById(R.id.etContent)).setText("评论五");
        a.findViewById(R.id.tvSend).performClick();
        // The server's error text for the missing word is what the toast must show.
        waitFor(() -> "句子不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void likeWord() throws Exception {
        UserInfo u = login("wd2");
        WordBean w = word("详情二", "详情");
        laid(open(u, w.id)).findViewById(R.id.rlLike).performClick();
        // One tap must give likenum 1 and liked 1 on the server.
        waitFor(() -> fetch(u, w.id).likenum == 1 && fetch(u, w.id).liked == 1);
    }

    @Test
    public void collectIntoStoredAlbum() throws Exception {
        UserInfo u = login("wd3");
        WordBean w = word("详情三", "详情");
        WordAlbum made = album("我的句集");
        // Seeds the album list stored on the device under MineAlbumList_ plus the uid, so the
        // collect dialog has 我的句集 to offer.
        LocalDataManager.saveUserAblumList(app, "MineAlbumList_" + u.uid, Collections.singletonList(made));
        laid(open(u, w.id)).findViewById(R.id.tvPostCard).performClick();
        View dlg = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Besides the stored albums, the dialog offers the entry for making a new one.
        assertTrue(texts(laid(dlg)).contains("新建句集"));
        tappable(dlg, "我的句集").performClick();
        waitFor(() -> api().getAlbumWordList(u.uid, made.id, 1).toBlocking().first().data.size() == 1);
        // This toast has no trailing ！, unlike the one the word row shows in WordRowTest.
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void moreMenuDeletesOwnWord() throws Exception {
        UserInfo u = login("wd4");
        WordBean w = word("详情四", "详情");
        WordDetailActivity a = open(u, w.id);
        laid(a).findViewById(R.id.ivMore).performClick();
        // The menu of one's own word offers deletion.
        tappable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除句子").performClick();
        // A successful delete closes the page.
        waitFor(a::isFinishing);
        assertNull(fetch(u, w.id));
    }
}
