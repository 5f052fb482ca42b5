/*
 * Drives the publish screen under Robolectric against the test server's API. Each test fills the
 * content and tag fields and taps the send menu item, or prepares the clipboard or a page to
 * paste. It then checks the toast, dialog or started activity that follows, and reads the user's
 * own words back through mine to see what the server stored. The cases are a first publish, a
 * repeat of the same sentence that leads to the existing word, a pasted link swapped for the
 * page's text, clipboard text filled in when opened from the notice, and input checks that stop
 * sending.
 */
package com.solradex.sujian;

import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solradex.common.tools.StringUtils;
import com.solradex.sujian.model.UserInfo;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.word.PublishActivity;
import com.solradex.sujian.word.WordDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishTest extends AppTest {

    /**
     * Asks for page 1 of the words this user published, as that user, and blocks for the first
     * emission so assertions can follow at once.
     */
    List<WordBean> mine(UserInfo u) {
        return api().getUserWordList(u.uid, u.uid, 1).toBlocking().first().data;
    }

    static EditText field(PublishActivity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Both fields are set before the click so the send handler reads them together; any reply from
     * the server has to be awaited by the caller.
     */
    static void send(PublishActivity a, String content, String tag) {
        field(a, R.id.etContent).setText(content);
        field(a, R.id.etTags).setText(tag);
        shadowOf(a).clickMenuItem(R.id.menu_send);
    }

    @Test
    public void publishThenDuplicateOpensExisting() throws Exception {
        UserInfo u = login("pb1");
        PublishActivity a = start(PublishActivity.class, null);
        send(a, "发布的句子pb1", "标签");
        // Success finishes the activity, while a rejected send leaves it open, so waiting for
        // isFinishing marks the server's reply.
        waitFor(a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The fresh account has no other words, so index 0 is the one just sent.
        WordBean w = mine(u).get(0);
        assertEquals("发布的句子pb1", w.content);
        assertEquals("标签", w.tagName);

        // A second screen sends the same text; the server refuses it, and the dialog's positive
        // button opens the existing word instead of adding another, which the size of 1 below
        // confirms.
        PublishActivity b = start(PublishActivity.class, null);
        send(b, "发布的句子pb1", "标签");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent i = nextStarted(b);
        assertEquals(WordDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(w.id, ((WordBean) i.getSerializableExtra("data")).id);
        assertEquals(1, mine(u).size());
    }

    @Test
    public void pastedLinkIsReplacedByPageText() throws Exception {
        login("pb2");
        // The test server also takes uploads at its root, so the page is stored under the key
        // pb2.html with a token from getQnToken and served back at root plus that key.
        String root = "http://127.0.0.1:" + server.port() + "/";
        String token = api().getQnToken("sujian").toBlocking().first().data;
        new OkHttpClient().newCall(new Request.Builder().url(root).post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token).addFormDataPart("key", "pb2.html")
                .addFormDataPart("file", "pb2.html", RequestBody.create(null, "<title>页</title><p>网页正文</p><img src=\"pic/1.png\">".getBytes("UTF-8")))
                .build()).build()).execute().close();
        PublishActivity a = start(PublishActivity.class, null);
        EditText et = field(a, R.id.etContent);
        // The URL sits after other text; the screen fetches the page and replaces the whole field
        // with the paragraph text, dropping the title, and resolves the image's relative src
        // against root, giving root + "pic/1.png".
        et.setText("看看这个 " + root + "pb2.html");
        waitFor(() -> et.getText().toString().equals("网页正文"));
        assertEquals(root + "pic/1.png", field(a, R.id.tvPicUrl).getText().toString());
    }

    @Test
    public void noticeFillsInClipboardText() {
        // The clipboard is filled before the activity starts because the assertion runs with no
        // waiting, right after creation.
        StringUtils.copy("剪贴板里的句子", app);
        PublishActivity a = start(PublishActivity.class, new Intent().putExtra("from", "notice"));
        assertEquals("剪贴板里的句子", field(a, R.id.etContent).getText().toString());
    }

    @Test
    public void emptySentenceOrNoTagSendsNothing() throws Exception {
        UserInfo u = login("pb4");
        PublishActivity a = start(PublishActivity.class, null);
        // With both fields empty the content check fires first; the next send has content and a
        // tag of one space, so whitespace counts as no tag.
        shadowOf(a).clickMenuItem(R.id.menu_send);
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        send(a, "没有标签的句子", " ");
        assertEquals("请选择一个标签", ShadowToast.getTextOfLatestToast());
        // No dialog, no finish and an empty list show neither attempt stored a word.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(a.isFinishing());
        assertTrue(mine(u).isEmpty());
    }
}
