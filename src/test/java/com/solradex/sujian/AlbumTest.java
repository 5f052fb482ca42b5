/*
 * Checks the word-album screens end to end against the stub server: the user's album list and its
 * cache, the album page, renaming and visibility, cover upload, removing words, and multi-delete.
 * Each test signs in its own user, builds albums and words through the API, and drives the screens
 * by clicks. It then checks the screens, the server's data and the local cache. Helpers find list
 * rows by the text they show, after laying the list out tall enough to hold them.
 */
package com.solradex.sujian;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.solradex.common.tools.MD5Utils;
import com.solradex.common.tools.SPUtil;
import com.solradex.sujian.common.CommonValue;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.model.UserInfo;
import com.solradex.sujian.model.WordAlbum;
import com.solradex.sujian.model.WordAlbumItem;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.user.UserPageActivity;
import com.solradex.sujian.word.EditAlbumInfoActivity;
import com.solradex.sujian.word.MineWordAlbumActivity;
import com.solradex.sujian.word.WordAlbumInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlbumTest extends AppTest {
    /**
     * The signed-in user of the current test. The helpers read its uid, so each test sets it first
     * with login().
     */
    private UserInfo me;

    /**
     * Posts a word through AppTest.word, then files it into the album, blocking for both replies.
     */
    private void word(WordAlbum a, String content) {
        WordAlbumItem i = new WordAlbumItem();
        i.aid = a.id;
        i.wid = word(content, null).id;
        api().addWordToAlbum(me.uid, new Gson().toJson(i)).toBlocking().first();
    }

    /**
     * Fetches the user's album list from the server on each call and returns the album with that
     * id, or null once it is gone.
     */
    private WordAlbum server(int id) {
        for (WordAlbum a : api().getMineAlbumList(me.uid).toBlocking().first().data) if (a.id == id) return a;
        return null;
    }

    private List<String> names(List<WordAlbum> l) {
        List<String> out = new ArrayList<>();
        for (WordAlbum a : l) out.add(a.name);
        return out;
    }

    /**
     * Reads the album list the screens cache locally under the user's key, the same key the first
     * test fills by hand.
     */
    private List<WordAlbum> cache() {
        return LocalDataManager.getUserAblumList(app, "MineAlbumList_" + me.uid);
    }

    /** The laid-out row of the list that shows text, or null. */
    private static View row(RecyclerView rv, String text) {
        laid(rv);
        // Matches with contains over all texts of a row, so a text inside a longer one also
        // matches, and the first matching row wins.
        for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).toString().contains(text)) return rv.getChildAt(i);
        return null;
    }

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recyclerview);
    }

    private WordAlbumInfoActivity openFromMine(MineWordAlbumActivity m, String name) throws Exception {
        // The row only appears after the list reply arrives, so this waits for it. The click fires
        // an intent from the list screen, and the album page is then started from that intent.
        waitFor(() -> row(list(m), name) != null);
        row(list(m), name).findViewById(R.id.rlMain).performClick();
        return start(WordAlbumInfoActivity.class, nextStarted(m));
    }

    @Test
    public void createdAlbumShowsInMineListAndCache() throws Exception {
        me = login("alb1");
        album("句集甲1");
        String key = "MineAlbumList_" + me.uid;
        // fav keeps the default id 0, and old gets 1 << 20, so only old has a nonzero id.
        WordAlbum fav = new WordAlbum(), old = new WordAlbum();
        fav.name = "喜欢的句子1";
        old.id = 1 << 20;
        old.name = "缓存的句集1";
        LocalDataManager.saveUserAblumList(app, key, Arrays.asList(fav, old));
        MineWordAlbumActivity cached = start(MineWordAlbumActivity.class, null);
        // Zeroing the stored time makes the cache look old, so the second screen asks the server,
        // and its reply replaces the cache with the server's list.
        SPUtil.put(app, key + "time", 0L);
        MineWordAlbumActivity m = start(MineWordAlbumActivity.class, null);
        waitFor(() -> row(list(m), "句集甲1") != null);
        assertEquals("[句集甲1]", names(cache()).toString());
        // a cache younger than two hours is shown without asking the server, its id-0 entry dropped
        assertTrue(row(list(cached), "缓存的句集1") != null && row(list(cached), "句集甲1") == null);
        assertNull(row(list(cached), "喜欢的句子1"));
    }

    @Test
    public void rowOpensAlbumWithHeaderAndWords() throws Exception {
        me = login("alb2");
        WordAlbum a = album("句集乙2");
        word(a, "alb2的第一句");
        word(a, "alb2的第二句");
        WordAlbumInfoActivity info = openFromMine(start(MineWordAlbumActivity.class, null), "句集乙2");
        assertEquals(a.id, ((WordAlbum) info.getIntent().getSerializableExtra("data")).id);
        waitFor(() -> row(list(info), "alb2的第一句") != null && row(list(info), "alb2的第二句") != null);
        // The album header is the list's first child and holds the name and the word count.
        List<String> header = texts(list(info).getChildAt(0));
        assertTrue(header.toString(), header.contains("句集乙2") && header.contains("2条句子"));
    }

    @Test
    public void ownerEditsNameAndVisibilityOthersOpenProfile() throws Exception {
        // The first login makes an album owned by another user, so after switching users the test
        // can open an album it does not own.
        me = login("alb3b");
        WordAlbum other = album("别人的句集3");
        me = login("alb3");
        WordAlbum a = album("句集丙3");
        MineWordAlbumActivity m = start(MineWordAlbumActivity.class, null);
        WordAlbumInfoActivity info = openFromMine(m, "句集丙3");
        shadowOf(info).clickMenuItem(R.id.edit);
        EditAlbumInfoActivity e = start(EditAlbumInfoActivity.class, nextStarted(info));
        e.findViewById(R.id.llAlbumName).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText("新名丙3");
        d.getActionButton(DialogAction.POSITIVE).performClick();
        // The rename must reach the server, the list screen behind, the cache, the album page
        // title, and the edit screen itself.
        waitFor(() -> "新名丙3".equals(server(a.id).name));
        waitFor(() -> row(list(m), "新名丙3") != null);
        assertEquals("[新名丙3]", names(cache()).toString());
        assertEquals("新名丙3", ((TextView) info.findViewById(R.id.tvTagName)).getText().toString());
        assertEquals("新名丙3", ((TextView) e.findViewById(R.id.tvAlbumName)).getText().toString());
        e.findViewById(R.id.isOpen).performClick();
        // Clicking isOpen must set the album's isMe field on the server to 1 and leave the new
        // name in place.
        waitFor(() -> server(a.id).isMe == 1);
        assertEquals("新名丙3", server(a.id).name);

        WordAlbumInfoActivity theirs = start(WordAlbumInfoActivity.class, new Intent().putExtra("data", other));
        // For someone else's album, the same edit menu item opens the owner's user page, with the
        // owner's uid in the "userid" extra.
        shadowOf(theirs).clickMenuItem(R.id.edit);
        Intent next = nextStarted(theirs);
        assertEquals(UserPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(other.uid, next.getIntExtra("userid", 0));
    }

    @Test
    public void coverIsCroppedUploadedAndSet() throws Exception {
        me = login("alb4");
        WordAlbum a = album("句集丁4");
        EditAlbumInfoActivity e = start(EditAlbumInfoActivity.class, new Intent().putExtra("data", a));
        ShadowActivity s = shadowOf(e);
        String md5 = null;
        // Runs two rounds of the same pick and crop. The first runs before a Qiniu token is stored
        // and must fail with a toast and no cover. The second stores a token fetched from the
        // server and must succeed.
        for (int k = 0; k < 2; k++) {
            if (k == 1) SPUtil.put(app, "qiniuToken", api().getQnToken("sujian").toBlocking().first().data);
            e.findViewById(R.id.llCover).performClick();
            Intent pick = s.getNextStartedActivityForResult().intent;
            // The picker's result hands back a path, and the screen then starts a crop whose
            // EXTRA_OUTPUT names the file the test fills with a 3x2 JPEG.
            s.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/a.jpg"));
            Intent crop = s.getNextStartedActivityForResult().intent;
            File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            try (FileOutputStream o = new FileOutputStream(out)) {
                Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
            // The upload key is "album/" plus the MD5 of the cropped file, so the md5 kept from
            // the last round names the expected cover.
            md5 = MD5Utils.encodeMD5(out);
            s.receiveResult(crop, Activity.RESULT_OK, new Intent());
            if (k == 0) {
                waitFor(() -> "上传图片失败！".equals(ShadowToast.getTextOfLatestToast()));
                assertNull(server(a.id).pic);
            }
        }
        String key = "album/" + md5;
        waitFor(() -> key.equals(server(a.id).pic));
        // The stub server must then serve the uploaded file at QINIU_URL plus the key, with status
        // 200.
        assertEquals(200, ((HttpURLConnection) new URL(CommonValue.QINIU_URL + key).openConnection()).getResponseCode());
    }

    @Test
    public void removingAWordFromAlbum() throws Exception {
        me = login("alb5");
        WordAlbum a = album("句集戊5");
        word(a, "alb5留下的句子");
        word(a, "alb5移除的句子");
        MineWordAlbumActivity m = start(MineWordAlbumActivity.class, null);
        WordAlbumInfoActivity info = openFromMine(m, "句集戊5");
        waitFor(() -> row(list(info), "alb5移除的句子") != null && row(list(info), "alb5留下的句子") != null);
        // The row's more button opens a dialog whose list holds the remove entry, which is found
        // by its text.
        row(list(info), "alb5移除的句子").findViewById(R.id.ivMore).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        row(d.getRecyclerView(), "移除句集").performClick();
        waitFor(() -> server(a.id).wordnum == 1);
        List<WordBean> left = api().getAlbumWordList(me.uid, a.id, 1).toBlocking().first().data;
        assertEquals("alb5留下的句子", left.get(0).content);
        waitFor(() -> row(list(info), "alb5移除的句子") == null);
        assertTrue(texts(list(info).getChildAt(0)).contains("1条句子"));
        assertEquals("成功移除句集", ShadowToast.getTextOfLatestToast());
        waitFor(() -> row(list(m), "共收录1条句子") != null);
    }

    @Test
    public void selectionHoldsWhileRowsAreRecycled() throws Exception {
        me = login("alb7");
        for (int i = 0; i < 20; i++) album("滚动" + i + "号7");
        MineWordAlbumActivity m = start(MineWordAlbumActivity.class, null);
        RecyclerView rv = list(m);
        waitFor(() -> row(rv, "滚动0号7") != null);
        // Shrinking the list to 300 px leaves room for only a few rows. Scrolling 60 times by 20
        // px moves it 1200 px, so the pressed row's view is recycled for other albums before the
        // delete.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 300);
        String pressed = texts(rv.getChildAt(0)).get(0);
        rv.getChildAt(0).findViewById(R.id.rlMain).performLongClick();
        for (int i = 0; i < 60; i++) rv.scrollBy(0, 20);
        m.findViewById(R.id.llDel).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> m.findViewById(R.id.llDel).getVisibility() == View.GONE);
        List<String> left = names(api().getMineAlbumList(me.uid).toBlocking().first().data);
        // Only the long-pressed album may be deleted: 20 albums become 19, and the pressed name is
        // gone, whatever the recycled view showed later.
        assertTrue(left.toString(), left.size() == 19 && !left.contains(pressed));
    }

    @Test
    public void multiDeleteRemovesSelectedAlbums() throws Exception {
        me = login("alb6");
        album("留下6");
        album("删甲6");
        album("删乙6");
        MineWordAlbumActivity m = start(MineWordAlbumActivity.class, null);
        waitFor(() -> row(list(m), "留下6") != null);
        View llDel = m.findViewById(R.id.llDel);
        Toolbar bar = (Toolbar) m.findViewById(R.id.toolbar);
        // A long press enters selection mode with that row selected, showing the delete bar and
        // the count in the toolbar title.
        row(list(m), "删甲6").findViewById(R.id.rlMain).performLongClick();
        assertEquals(View.VISIBLE, llDel.getVisibility());
        assertEquals("已选择1项", bar.getTitle().toString());
        // The select item toggles between all (3 of 3) and none, and its title flips to match.
        // Deselecting all stays in selection mode, so plain clicks then select rows.
        shadowOf(m).clickMenuItem(R.id.menu_select);
        assertEquals("已选择3项", bar.getTitle().toString());
        assertEquals("取消全选", bar.getMenu().findItem(R.id.menu_select).getTitle().toString());
        shadowOf(m).clickMenuItem(R.id.menu_select);
        assertEquals("全选", bar.getMenu().findItem(R.id.menu_select).getTitle().toString());
        row(list(m), "删甲6").findViewById(R.id.rlMain).performClick();
        row(list(m), "删乙6").findViewById(R.id.rlMain).performClick();
        assertEquals("已选择2项", bar.getTitle().toString());
        llDel.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> llDel.getVisibility() == View.GONE);
        assertEquals("[留下6]", names(api().getMineAlbumList(me.uid).toBlocking().first().data).toString());
        assertEquals("[留下6]", names(cache()).toString());
        assertTrue(row(list(m), "删甲6") == null && row(list(m), "留下6") != null);
        row(list(m), "留下6").findViewById(R.id.rlMain).performLongClick();
        assertEquals("已选择1项", bar.getTitle().toString());
        // The first back press only leaves selection mode and hides the delete bar; a back press
        // outside selection mode closes the screen.
        m.onBackPressed();
        assertEquals(View.GONE, llDel.getVisibility());
        row(list(m), "留下6").findViewById(R.id.rlMain).performLongClick();
        assertEquals("已选择1项", bar.getTitle().toString());
        m.onBackPressed();
        assertFalse(m.isFinishing());
        m.onBackPressed();
        assertTrue(m.isFinishing());
    }
}
