/*
 * Drives the card screen, the picture picker and the avatar crop under Robolectric, then checks
 * what the user would see. Each test logs in, starts an activity and clicks its views. It then
 * checks toasts, dialogs, the saved image file and the counters kept in the server state. Before
 * each test, a fresh Media provider is registered under the MediaStore authority, so pickers list
 * only the files that image() writes and registers there. save() is the shared step that saves a
 * card and decodes the result. count() reads server counters while holding the server.api lock,
 * and near() compares colours with a tolerance.
 */
package com.solradex.sujian;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solradex.common.tools.SPUtil;
import com.solradex.sujian.common.DownloadDir;
import com.solradex.sujian.model.Image;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.user.ModifyUserInfoActivity;
import com.solradex.sujian.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.zhihu.matisse.common.DownLoaderDir;
import com.zhihu.matisse.internal.ui.SelectImageActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The unchecked casts are in count(), which reads server state as a Map or a List of WordBean.
 */
@SuppressWarnings("unchecked")
public class CardTest extends AppTest {

    /** MediaStore's images as an in-memory table. */
    public static class Media extends ContentProvider {
        /**
         * Set in onCreate by SQLiteDatabase.create(null), an in-memory database. Each
         * setupContentProvider call in media() builds a new provider, so no rows carry over
         * between tests.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The column names match MediaStore.Images.Media.DATA, MIME_TYPE and DATE_MODIFIED, so
            // the ContentValues built in image() land in these columns.
            db.execSQL("create table m(_data text, mime_type text, date_modified integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String order) {
            // The uri is ignored, so every MediaStore images URI reads this one table. The
            // caller's projection, selection and sort order go to SQLite unchanged, so the
            // activity's own ordering decides what is listed first.
            return db.query("m", p, s, a, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            db.insert("m", null, v);
            // Returns the uri it was given rather than a row URI; image() ignores the result.
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Runs before every test, so each test starts with an empty image table.
     */
    @Before
    public void media() {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /**
     * Chooses template 2, is refused font 1 until it is downloaded, then downloads and selects it,
     * and saves. The test checks the background against paper_03, looks for text-coloured pixels
     * and waits for the word's hot count to reach 1. Picking the first picture and saving again
     * then raises the hot count to 2 and that picture's readnum by one. NATIVE graphics mode is
     * needed because the checks read real rendered pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardFromServerWordOnTemplateInFontAndPicture() throws Exception {
        login("card1");
        WordBean w = word("月光落在card1的窗前", null);
        PostCardActivity a = start(PostCardActivity.class, new Intent().putExtra("word", w));
        TextView tvWord = a.findViewById(R.id.tvWord);
        assertEquals(w.content, tvWord.getText().toString());

        a.findViewById(R.id.tvMuban).performClick();
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.id_recyclerview_horizontal);
        // The template dialog's list lays out after the dialog shows, so position 2's holder can
        // be null at first.
        waitFor(() -> rv.findViewHolderForAdapterPosition(2) != null);
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();

        a.findViewById(R.id.tvFont).performClick();
        ListView fonts = shownList();
        // This first click is on a font not yet downloaded, so it only shows the "download the
        // font first" toast.
        fonts.performItemClick(fonts.getChildAt(1), 1, 1);
        assertEquals("请先下载字体", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tvFont).performClick();
        ListView fonts2 = shownList();
        TextView down = fonts2.getChildAt(1).findViewById(R.id.tvDownload);
        down.performClick();
        // The download finishes off the main thread, and the row's label changes once it
        // completes.
        waitFor(() -> "已下载".equals(down.getText().toString()));
        fonts2.performItemClick(fonts2.getChildAt(1), 1, 1);
        // The fontpos preference records the list index of the chosen font, here 1.
        assertEquals(1, SPUtil.get(app, "fontpos", 0));
        assertNotSame(Typeface.DEFAULT, tvWord.getTypeface());

        Bitmap card = save(a);
        int paper = BitmapFactory.decodeResource(a.getResources(), R.drawable.paper_03).getPixel(0, 0);
        // The pixel at (2,2) sits inside the card's edge and shows its background.
        assertTrue(near(paper, card.getPixel(2, 2)));
        // Guard: paper_01's top-left colour must differ from paper_03's, or the check above would
        // pass even without the template click.
        assertFalse(near(paper, BitmapFactory.decodeResource(a.getResources(), R.drawable.paper_01).getPixel(0, 0)));
        int[] px = new int[card.getWidth() * card.getHeight()];
        card.getPixels(px, 0, card.getWidth(), 0, 0, card.getWidth(), card.getHeight());
        boolean text = false;
        // Scans every pixel for one near the main text colour, which proves the sentence was drawn
        // onto the saved image.
        for (int p : px) text |= near(p, a.getResources().getColor(R.color.main_text_color));
        assertTrue(text);
        // The count reaches the server asynchronously, so it is polled.
        waitFor(() -> count("hot", w.id) == 1);

        a.findViewById(R.id.tvPic).performClick();
        ListView pics = shownList();
        // The item is read before the click, so pic.readnum is the count before this save, and the
        // wait below expects exactly one more.
        WordBean pic = (WordBean) pics.getAdapter().getItem(0);
        pics.performItemClick(pics.getChildAt(0), 0, 0);
        save(a);
        // The hot count reaching 2 shows that every save of the same word counts again.
        waitFor(() -> count("hot", w.id) == 2 && count("pics", pic.id) == pic.readnum + 1);
    }

    /**
     * Thirty fonts are stored as the cached list, and only c9_25.ttf exists on disk. Row 25 must
     * therefore read as downloaded even though ListView recycles its views. Clicking its label
     * must then leave the label visible.
     */
    @Test
    public void downloadedFontInARecycledRowDownloadsNothing() throws Exception {
        login("card9");
        StringBuilder json = new StringBuilder("[");
        // Builds entries of the form {"title":"字体N","downloadUrl":"c9_N.ttf"} for N from 0 to 29,
        // separated by commas.
        for (int i = 0; i < 30; i++) json.append(i > 0 ? "," : "").append("{\"title\":\"字体").append(i).append("\",\"downloadUrl\":\"c9_").append(i).append(".ttf\"}");
        SPUtil.put(app, "lolitfonts", json.append("]").toString());
        SPUtil.put(app, "updateFontTime", System.currentTimeMillis() / 1000);
        new File(DownloadDir.fontDir).mkdirs();
        new File(DownloadDir.fontDir + "c9_25.ttf").createNewFile();
        PostCardActivity a = start(PostCardActivity.class, new Intent().putExtra("word", word("card9的句子", null)));
        a.findViewById(R.id.tvFont).performClick();
        ListView fonts = shownList();
        // scrolled down, the downloaded font's row reuses a view of a font not downloaded
        while (fonts.getLastVisiblePosition() < 25) fonts.scrollListBy(20);
        // ListView children cover only the visible rows, so the child index is 25 minus the first
        // visible position. For example, if row 20 is first, the index is 5.
        TextView down = fonts.getChildAt(25 - fonts.getFirstVisiblePosition()).findViewById(R.id.tvDownload);
        assertEquals("已下载", down.getText().toString());
        down.performClick();
        assertEquals(View.VISIBLE, down.getVisibility());
    }

    /**
     * Saving with no sentence shows "enter a sentence first". A WenkuActivity result then supplies
     * the id, the sentence and a sign, and the sign is shown with a "—— " prefix. Saving counts
     * the word once. Typing a new sentence and saving again must leave that word's count at 1.
     */
    @Test
    public void wenkuResultAndTypingFillTheCard() throws Exception {
        login("card2");
        WordBean w = word("月光落在card2的窗前", null);
        PostCardActivity a = start(PostCardActivity.class, null);
        TextView tvWord = a.findViewById(R.id.tvWord), tvSign = a.findViewById(R.id.tvSign);
        a.findViewById(R.id.tvSave).performClick();
        assertEquals("请先输入句子", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tvWenku).performClick();
        // The Wenku button must start WenkuActivity. Its result is fed back through receiveResult
        // as if that screen had returned OK.
        Intent req = nextStarted(a);
        assertEquals(WenkuActivity.class.getName(), req.getComponent().getClassName());
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().putExtra("id", w.id).putExtra("word", w.content).putExtra("sign", "某人"));
        assertEquals(w.content, tvWord.getText().toString());
        assertEquals("—— 某人", tvSign.getText().toString());
        assertEquals(View.VISIBLE, tvSign.getVisibility());
        save(a);
        waitFor(() -> count("hot", w.id) == 1);
        ((EditText) a.findViewById(R.id.etWord)).setText("自己写的句子");
        assertEquals("自己写的句子", tvWord.getText().toString());
        // requests run at once, so a count sent for the typed sentence would already show
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        try {
            save(a);
        } finally {
            // Cleared in finally, so later code uses the default IO scheduler even if save fails.
            RxJavaHooks.setOnIOScheduler(null);
        }
        // Checked at once, without waitFor: with the immediate scheduler, any request sent by the
        // save above has already finished.
        assertEquals(1, count("hot", w.id));
    }

    /**
     * Without WeChat installed, sharing shows the install toast. Once it is installed, sharing
     * saves the card and starts an intent to the com.tencent.mm package. The SendMessageToWX.Req
     * rebuilt from that intent's extras must point at the saved file. Success and user-cancel
     * responses each show their own string.
     */
    @Test
    public void shareSendsSavedCardToWeChat() throws Exception {
        login("card5");
        PostCardActivity a = start(PostCardActivity.class, new Intent().putExtra("word", word("月光落在card5的窗前", null)));
        // Runs pending main-thread work first, as save() does, before the card is shared.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.tvShare).performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        installWeChat();
        WXEntryActivity.type = 1;
        // Drops intents started earlier, so the next started intent read below is the one from
        // this share click.
        shadowOf(app).clearNextStartedActivities();
        a.findViewById(R.id.tvShare).performClick();
        String path = ShadowToast.getTextOfLatestToast().replace("已保存到", "");
        assertTrue(new File(path).isFile());
        Intent sent = nextStarted(a);
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        assertEquals(path, ((WXImageObject) req.message.mediaObject).imagePath);
        // WXEntryActivity.type was set to 1 above, so seeing 0 shows that sharing itself set it.
        assertEquals(0, WXEntryActivity.type);
        SendMessageToWX.Resp r = new SendMessageToWX.Resp();
        wx(r);
        assertEquals(app.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
        // Reuses the same response object, changing only errCode to the cancel code.
        r.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wx(r);
        assertEquals(app.getString(R.string.errcode_cancel), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Three images are registered with modified times 1, 3 and 2. The grid shows a2, the one with
     * time 3, first. The folder list shows all photos (3), DCIM (2) and Pictures (1). Picking
     * Pictures leaves b1 alone, and tapping it returns b1's path with RESULT_OK.
     */
    @Test
    public void selectPicListsFoldersAndReturnsPath() throws Exception {
        image("DCIM/a1.jpg", 1);
        String a2 = image("DCIM/a2.jpg", 3), b1 = image("Pictures/b1.jpg", 2);
        SelectPicActivity s = start(SelectPicActivity.class, null);
        GridView grid = s.findViewById(R.id.gvPics);
        assertEquals(a2, ((Image) grid.getAdapter().getItem(0)).path);
        s.findViewById(R.id.tvDir).performClick();
        ListView dirs = s.findViewById(R.id.lvDirs);
        waitFor(() -> dirs.getChildCount() == 3);
        assertTrue(texts(dirs.getChildAt(0)).containsAll(Arrays.asList("所有照片", "3张")));
        assertTrue(texts(dirs.getChildAt(1)).containsAll(Arrays.asList("DCIM", "2张")));
        assertTrue(texts(dirs.getChildAt(2)).containsAll(Arrays.asList("Pictures", "1张")));
        dirs.performItemClick(dirs.getChildAt(2), 2, 2);
        assertEquals(1, grid.getAdapter().getCount());
        // The view argument is null; only the position 0 reaches the click listener.
        grid.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals(b1, shadowOf(s).getResultIntent().getStringExtra("path"));
    }

    /**
     * Follows the avatar flow from the profile screen through Matisse's grid into
     * SelectImageActivity and confirms the crop. The result must be a JPEG under cropDir, 640 by
     * 640, cut from the 800 by 600 source that image() writes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarPickerCropsToSquareJpeg() throws Exception {
        login("card4");
        String p = image("DCIM/c.jpg", 9);
        ModifyUserInfoActivity m = start(ModifyUserInfoActivity.class, null);
        m.findViewById(R.id.llAvatar).performClick();
        Intent pick = nextStarted(m);
        assertEquals(MatisseActivity.class.getName(), pick.getComponent().getClassName());
        MatisseActivity g = start(MatisseActivity.class, pick);
        ((GridView) g.findViewById(com.zhihu.matisse.R.id.matisse_grid)).performItemClick(null, 0, 0);
        Intent crop = nextStarted(g);
        assertEquals(SelectImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen receives the picked file's path in the "data" extra.
        assertEquals(p, crop.getStringExtra("data"));
        SelectImageActivity c = start(SelectImageActivity.class, crop);
        // Confirms the crop through its menu item, the same path a toolbar tap takes.
        shadowOf(c).clickMenuItem(com.zhihu.matisse.R.id.menu_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        String out = shadowOf(c).getResultIntent().getStringExtra("path");
        assertTrue(out.startsWith(DownLoaderDir.cropDir));
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decoding through Options also fills outMimeType, which shows the output was written as
        // JPEG.
        Bitmap b = BitmapFactory.decodeFile(out, o);
        assertEquals("image/jpeg", o.outMimeType);
        assertEquals(640, b.getWidth());
        assertEquals(640, b.getHeight());
    }

    /** Saves the card; the toast names the PNG, which has the card's size. */
    private Bitmap save(PostCardActivity a) {
        // Runs pending main-thread work so the card is laid out before it is saved. The path is
        // taken from the toast by removing its "已保存到" prefix. The file must be a PNG under picDir
        // with the same width and height as the flCard view.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.tvSave).performClick();
        String path = ShadowToast.getTextOfLatestToast().replace("已保存到", "");
        assertTrue(path.startsWith(DownloadDir.picDir) && path.endsWith(".png"));
        Bitmap b = BitmapFactory.decodeFile(path);
        View card = a.findViewById(R.id.flCard);
        assertEquals(card.getWidth(), b.getWidth());
        assertEquals(card.getHeight(), b.getHeight());
        return b;
    }

    /**
     * Waits until the latest dialog is a showing AlertDialog whose list has at least one child, so
     * callers can click rows by child index straight away.
     */
    private ListView shownList() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getChildCount() > 0);
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /**
     * Writes an 800 by 600 JPEG at quality 90 under external storage, then registers it in the
     * Media table with that path. The modified value controls the order in which pickers list the
     * images. Returns the file path for comparison with what the screens return.
     */
    private String image(String name, long modified) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The 800 by 600 size is not square, so the 640 by 640 avatar check needs a real crop
            // and scale.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, f.getPath());
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        v.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return f.getPath();
    }

    /**
     * Each of red, green and blue must differ by at most 11, and alpha is ignored. For example,
     * 0x808080 against 0x8A8A8A differs by 10 per channel and is near; against 0x8C8C8C it differs
     * by 12 and is not.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
                && Math.abs(Color.blue(a) - Color.blue(b)) < 12;
    }

    /** The server's hot count of a word, or the use count of a picture. */
    private int count(String name, int id) throws Exception {
        // Reads while holding the server.api monitor, as LoginFlowTest does, so the read does not
        // overlap code that holds the same lock.
        synchronized (server.api) {
            Object s = serverState(name);
            // Map-shaped state maps id to count, and an id never counted reads as 0.
            if (s instanceof Map) return ((Map<Integer, Integer>) s).getOrDefault(id, 0);
            // List-shaped state is searched for the bean with this id, and its readnum is the
            // count. -1 means the id is absent, which no wait in this file accepts.
            for (WordBean p : (List<WordBean>) s) if (p.id == id) return p.readnum;
            return -1;
        }
    }
}
