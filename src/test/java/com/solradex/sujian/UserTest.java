/*
 * Covers the user-facing screens: liked words, read history, tag pages, another user's page with
 * following, profile editing and a tag edited from an admin session. Each test logs in a fresh
 * account, makes data through the API helpers, starts the screen and waits in shows for text to
 * appear in its window. info reads a user back from the server, so changes are checked there as
 * well as in LocalDataManager. picker opens the birthday row's date dialog and finds it by its
 * fragment tag.
 */
package com.solradex.sujian;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solradex.common.tools.SPUtil;
import com.solradex.sujian.helper.LocalDataManager;
import com.solradex.sujian.model.UserInfo;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.mvp.tag.TagBean;
import com.solradex.sujian.user.FavWordActivity;
import com.solradex.sujian.user.ModifyUserInfoActivity;
import com.solradex.sujian.user.ReadWordActivity;
import com.solradex.sujian.user.UserFriendActivity;
import com.solradex.sujian.user.UserPageActivity;
import com.solradex.sujian.user.UserTagWordActivity;
import com.solradex.sujian.word.EditTagInfoActivity;
import com.solradex.sujian.word.PublishActivity;
import com.solradex.sujian.word.TagsActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;

import okio.Okio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserTest extends AppTest {

    /**
     * Reads the user's record from the server, so checks see what was stored rather than what the
     * screen shows.
     */
    private UserInfo info(int userid) {
        return api().getUserInfo(0, userid).toBlocking().first().data;
    }

    private void shows(Activity a, String s) throws Exception {
        // Waits until s is among the texts in the activity's whole window, dialogs aside.
        waitFor(() -> texts(a.getWindow().getDecorView()).contains(s));
    }

    private DatePickerDialog picker(Activity a) {
        // The date dialog is a fragment, so the main looper is idled to commit it before looking
        // it up by tag.
        a.findViewById(R.id.llBirthday).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DatePickerDialog) a.getFragmentManager().findFragmentByTag("Datepickerdialog");
    }

    @Test
    public void favouritesListOwnAndOthersLikes() throws Exception {
        // b likes w while logged in as b; logging in as a switches the session, so the screen
        // opened with no extras lists a's own likes.
        UserInfo b = login("ufav_b");
        WordBean w = word("喜欢的句子ufav", "ufav话题");
        api().favWord(0, w.id, 0).toBlocking().first();
        UserInfo a = login("ufav_a");
        WordBean mine = word("我的句子ufav", null);
        api().favWord(0, mine.id, 0).toBlocking().first();
        FavWordActivity own = start(FavWordActivity.class, null);
        shows(own, mine.content);
        assertFalse(texts(own.getWindow().getDecorView()).contains(w.content));
        // Passing userid lists that user's likes under the given title.
        FavWordActivity other = start(FavWordActivity.class, new Intent().putExtra("userid", b.uid).putExtra("title", "TA喜欢的"));
        shows(other, w.content);
        assertTrue(texts(other.getWindow().getDecorView()).contains("TA喜欢的"));
        assertFalse(texts(other.getWindow().getDecorView()).contains(mine.content));
    }

    @Test
    public void readHistoryListsReadWords() throws Exception {
        login("uread");
        WordBean w = word("读过的句子uread", null);
        word("没读的句子uread", null);
        // Only w gets a read record, so the other word must be absent.
        api().addReadRecord(0, w.id).toBlocking().first();
        ReadWordActivity a = start(ReadWordActivity.class, null);
        shows(a, w.content);
        assertFalse(texts(a.getWindow().getDecorView()).contains("没读的句子uread"));
        // with no extras the tag screen lists the user's own words without a tag
        shows(start(UserTagWordActivity.class, null), "没读的句子uread");
    }

    @Test
    public void tagPageShowsHeaderWordsAndPublishes() throws Exception {
        login("utag");
        WordBean w = word("话题里的句子utag", "utag话题");
        WordBean t = new WordBean();
        t.tagid = w.tagid;
        t.tagName = w.tagName;
        // tagType 1 and a word holding only tagid and tagName are enough for the tag page to load
        // its header and words.
        TagsActivity a = start(TagsActivity.class, new Intent().putExtra("tagType", 1).putExtra("word", t));
        shows(a, w.content);
        shows(a, "1人参加");
        assertTrue(texts(a.getWindow().getDecorView()).contains("#utag话题"));
        // The publish button passes the same tagType and word on to the publish screen.
        a.findViewById(R.id.llPulish).performClick();
        Intent next = nextStarted(a);
        assertEquals(PublishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("tagType", 0));
        assertEquals(w.tagid, ((WordBean) next.getSerializableExtra("word")).tagid);
        // Without tagType the screen finishes at once.
        assertTrue(start(TagsActivity.class, new Intent().putExtra("word", t)).isFinishing());
    }

    @Test
    public void userPageFollowsAndShowsTheirTabs() throws Exception {
        UserInfo b = login("upage_b");
        WordBean w = word("TA的句子upage", "upage标签");
        album("TA的句集upage");
        UserInfo a = login("upage_a");
        UserPageActivity p = start(UserPageActivity.class, new Intent().putExtra("userid", b.uid));
        shows(p, b.nickname);
        shows(p, "TA的句集upage");
        shows(p, w.content);
        shows(p, "upage标签");
        // Following b must raise b's fan count on screen, b's follow and fan numbers on the
        // server, and the follow count stored locally for a.
        p.findViewById(R.id.llFollow).performClick();
        shows(p, "粉丝 1");
        assertEquals(1, info(b.uid).follow);
        assertEquals(1, info(b.uid).fansnum);
        assertEquals(1, LocalDataManager.getUserInfo(app).follownum);
        p.findViewById(R.id.tvFollowNum).performClick();
        // The follow count opens the list with type 0; the fan count opens it with type 1 and b's
        // id, and that list shows a.
        assertEquals(0, nextStarted(p).getIntExtra("type", -1));
        p.findViewById(R.id.tvFansNum).performClick();
        Intent fans = nextStarted(p);
        assertEquals(1, fans.getIntExtra("type", -1));
        assertEquals(b.uid, fans.getIntExtra("userid", 0));
        shows(start(UserFriendActivity.class, fans), a.nickname);
        // Tapping a tag on b's tab opens b's words under it, with uid and a TagBean carrying the
        // tag id.
        tappable(p.findViewById(R.id.viewPager), "upage标签").performClick();
        Intent tag = nextStarted(p);
        assertEquals(b.uid, tag.getIntExtra("uid", 0));
        assertEquals(w.tagid, ((TagBean) tag.getSerializableExtra("tagBean")).id);
        shows(start(UserTagWordActivity.class, tag), w.content);
        // A second tap unfollows, taking the fan count back to 0.
        p.findViewById(R.id.llFollow).performClick();
        shows(p, "粉丝 0");
        assertEquals(0, info(b.uid).follow);
        // An unknown id toasts the server's user-not-found message.
        start(UserPageActivity.class, new Intent().putExtra("userid", 99999));
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editProfileUpdatesServerAndStoredInfo() throws Exception {
        UserInfo me = login("uedit");
        // Stores an upload token so the avatar upload below can go to the test server.
        SPUtil.put(app, "qiniuToken", api().getQnToken("sujian").toBlocking().first().data);
        UserPageActivity page = start(UserPageActivity.class, new Intent().putExtra("userid", me.uid));
        // On one's own page the follow button opens the edit screen instead.
        page.findViewById(R.id.llFollow).performClick();
        Intent edit = nextStarted(page);
        ModifyUserInfoActivity a = start(ModifyUserInfoActivity.class, edit);
        // a birthday dialog closed unchosen sets none
        picker(a).getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_cancel).performClick();

        a.findViewById(R.id.llUserName).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText("新昵称uedit");
        d.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "新昵称uedit".equals(info(me.uid).nickname));
        // The birthday stays null on the server after the cancelled picker.
        assertNull(info(me.uid).birthday);
        shows(page, "新昵称uedit");
        assertEquals("新昵称uedit", LocalDataManager.getUserInfo(app).nickname);

        a.findViewById(R.id.llDescpt).performClick();
        d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText("我的签名uedit");
        d.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "我的签名uedit".equals(info(me.uid).descpt));
        shows(a, "我的签名uedit");
        // Each save keeps earlier fields: the nickname survives the signature update.
        assertEquals("新昵称uedit", info(me.uid).nickname);

        a.findViewById(R.id.llGender).performClick();
        MaterialDialog g = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The options fill in after the dialog shows; the row at index 1 is saved as sex 2 and
        // shown as female.
        waitFor(() -> g.getRecyclerView().getChildCount() == 2);
        g.getRecyclerView().getChildAt(1).performClick();
        waitFor(() -> info(me.uid).sex == 2);
        shows(a, "女");
        assertEquals(2, LocalDataManager.getUserInfo(app).sex);

        DatePickerDialog picker = picker(a);
        // The month is zero-based: 6 is July, so 1995, 6, 3 is saved as 1995-07-03.
        picker.onDayOfMonthSelected(1995, 6, 3);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        waitFor(() -> "1995-07-03".equals(info(me.uid).birthday));
        shows(a, "1995-07-03");
        assertEquals("1995-07-03", LocalDataManager.getUserInfo(app).birthday);

        a.findViewById(R.id.llAvatar).performClick();
        // Choosing an avatar starts the image picker for a result; the result is faked below with
        // the path of a file holding the png bytes.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), pick.intent.getComponent().getClassName());
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        File f = new File(app.getCacheDir(), "uedit.png");
        Files.write(f.toPath(), png);
        // The upload key is avatar/ plus the MD5 of the bytes as 32 lowercase hex digits,
        // zero-padded.
        String key = "avatar/" + String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(png)));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("path", f.getPath()));
        waitFor(() -> key.equals(LocalDataManager.getUserInfo(app).avatar));
        assertEquals(key, info(me.uid).avatar);
        // The bytes served under the key must equal the ones picked.
        assertArrayEquals(png, Okio.buffer(Okio.source(new URL("http://127.0.0.1:" + server.port() + "/" + key).openStream())).readByteArray());
    }

    @Test
    public void adminEditsTagDescription() throws Exception {
        login("utadm");
        // Switches the session to user 1's record, under which the tag page offers the add menu.
        login(info(1));
        WordBean w = word("话题句子utadm", "utadm话题");
        TagsActivity a = start(TagsActivity.class, new Intent().putExtra("tagType", 1).putExtra("word", w));
        shows(a, "1人参加");
        // The add menu opens the tag editor with the tag as a TagBean and the same tagType.
        shadowOf(a).clickMenuItem(R.id.menu_add);
        Intent e = nextStarted(a);
        assertEquals(EditTagInfoActivity.class.getName(), e.getComponent().getClassName());
        assertEquals(w.tagid, ((TagBean) e.getSerializableExtra("data")).id);
        assertEquals(1, e.getIntExtra("tagType", 0));
        start(EditTagInfoActivity.class, e).findViewById(R.id.llDescpt).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText("话题描述utadm");
        d.getActionButton(DialogAction.POSITIVE).performClick();
        // The new description is read back from the server, then must show on the tag page that is
        // still open.
        waitFor(() -> "话题描述utadm".equals(api().getTagData(0, 1, w.tagid, 1).toBlocking().first().data.tagBean.descpt));
        shows(a, "话题描述utadm");
    }
}
