/*
 * Builds a card image from a sentence, an optional signature and a font, drawn over a background.
 * The background can be a bundled template, a server picture from WenkuPresenter or a local photo
 * from SelectPicActivity. The sentence comes from the launching intent, from WenkuActivity or from
 * typing. wordId and picId follow every one of these paths, so that saveCard can report to
 * MainPresenter which server word and picture were used. shareCard always saves first, then sends
 * the PNG to WeChat. The font list is cached in shared preferences and refreshed through
 * MainPresenter.loadFonts, which calls back showFonts.
 */
package com.solradex.sujian;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solradex.common.base.UmBaseAdapter;
import com.solradex.common.tools.DisplayUtils;
import com.solradex.common.tools.SPUtil;
import com.solradex.common.tools.StringUtils;
import com.solradex.sujian.adapter.FontAdapter;
import com.solradex.sujian.adapter.GalleryAdapter;
import com.solradex.sujian.common.CommonValue;
import com.solradex.sujian.common.DownloadDir;
import com.solradex.sujian.common.GlideUtils;
import com.solradex.sujian.dialog.ChoiceMubanDialog;
import com.solradex.sujian.model.FontItem;
import com.solradex.sujian.model.UpdateInfo;
import com.solradex.sujian.model.WordBean;
import com.solradex.sujian.mvp.base.MvpActivity;
import com.solradex.sujian.mvp.main.MainPresenter;
import com.solradex.sujian.mvp.main.MainView;
import com.solradex.sujian.mvp.wenku.WenkuPresenter;
import com.solradex.sujian.mvp.wenku.WenkuView;
import com.solradex.sujian.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 制作图文: a sentence on a template, server picture or local picture, saved as a PNG and shared to WeChat.
 */
public class PostCardActivity extends MvpActivity<MainPresenter> implements MainView, WenkuView<WordBean>, View.OnClickListener {
    /**
     * Differs from SelectPicActivity.REQUEST_IMAGE (1001), so onActivityResult can tell a picked
     * word from a picked photo.
     */
    static final int REQUEST_WORD = 1;

    /**
     * flCard is rendered whole into the saved bitmap; ivBg, tvWord and tvSign hold the background,
     * sentence and signature that are shown.
     */
    FrameLayout flCard;
    ImageView ivBg;
    TextView tvWord, tvSign;
    EditText etWord;

    /**
     * Bundled templates; the template dialog's click position indexes this array, and index 0 is
     * the default background that initData sets.
     */
    int[] mubans = {R.drawable.paper_01, R.drawable.paper_02, R.drawable.paper_03, R.drawable.paper_04,
            R.drawable.paper_05, R.drawable.paper_06, R.drawable.paper_07};
    ChoiceMubanDialog mubanDialog;
    WenkuPresenter wenkuPresenter;
    /**
     * Server pictures, kept after the first non-empty load so that later taps open the dialog
     * without fetching again.
     */
    List<WordBean> picList = new ArrayList<>();
    // Ids sent to the server on save; 0 when the sentence is typed or the background is not a server picture.
    int wordId, picId;
    IWXAPI api;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_post_card;
    }

    @Override
    protected void initView() {
        initToolbar(getString(R.string.post_card));
        flCard = findViewById(R.id.flCard);
        ivBg = findViewById(R.id.ivBg);
        tvWord = findViewById(R.id.tvWord);
        tvSign = findViewById(R.id.tvSign);
        etWord = findViewById(R.id.etWord);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    protected void initEvent() {
        etWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // tvWord mirrors the edit box, so the drawn card and the blank check in saveCard
                // always use the current text.
                tvWord.setText(s);
                // A typed sentence has no id; setWord sets the picked word's id after its text.
                wordId = 0;
            }
        });
        findViewById(R.id.tvWenku).setOnClickListener(this);
        findViewById(R.id.tvMuban).setOnClickListener(this);
        findViewById(R.id.tvPic).setOnClickListener(this);
        findViewById(R.id.tvAlbum).setOnClickListener(this);
        findViewById(R.id.tvFont).setOnClickListener(this);
        findViewById(R.id.tvSave).setOnClickListener(this);
        findViewById(R.id.tvShare).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        GlideUtils.loadImageView(mContext, mubans[0], ivBg, 0);
        // Restores the saved font row; setFont falls back to the system font when that row is out
        // of range or its file is missing.
        setFont(getFontList(), (Integer) SPUtil.get(mContext, "fontpos", 0));
        // A word passed in by the caller fills the card and keeps its server id for the save
        // count.
        WordBean word = (WordBean) getIntent().getSerializableExtra("word");
        if (word != null) {
            setWord(word.content, word.author);
            wordId = word.id;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvWenku:
                startActivityForResult(new Intent(mContext, WenkuActivity.class), REQUEST_WORD);
                break;
            case R.id.tvMuban:
                // The dialog is built once and reused; each pick clears picId, because templates
                // have no server id.
                if (mubanDialog == null) {
                    mubanDialog = new ChoiceMubanDialog(mContext, new GalleryAdapter.OnItemClickLitener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            picId = 0;
                            GlideUtils.loadImageView(mContext, mubans[position], ivBg, 0);
                            mubanDialog.dismiss();
                        }
                    });
                }
                mubanDialog.showDialog();
                break;
            case R.id.tvPic:
                // An empty or failed load leaves picList empty, so the next tap fetches again.
                if (picList.size() > 0) {
                    showPicDialog();
                } else {
                    if (wenkuPresenter == null) {
                        wenkuPresenter = new WenkuPresenter(this);
                    }
                    showLoading(getString(R.string.loading));
                    // Requests page 1; showData receives the result, fills picList and opens the
                    // dialog.
                    wenkuPresenter.loadPicData(1, "getPicList" + uid);
                }
                break;
            case R.id.tvAlbum:
                startActivityForResult(new Intent(mContext, SelectPicActivity.class), SelectPicActivity.REQUEST_IMAGE);
                break;
            case R.id.tvFont:
                // The list is refetched when missing or older than a day.
                long fontTime = (long) SPUtil.get(mContext, "updateFontTime", 0L);
                // Times are in seconds: a list stored at time 1000 is fetched again once the
                // current time passes 1000 + 86400.
                if (StringUtils.isBlank((String) SPUtil.get(mContext, "lolitfonts", ""))
                        || System.currentTimeMillis() / 1000 - fontTime > 24 * 3600) {
                    showLoading(getString(R.string.loading));
                    // showFonts receives the response, caches it with the current time and then
                    // opens the dialog.
                    mvpPresenter.loadFonts();
                } else {
                    showFontDialog();
                }
                break;
            case R.id.tvSave:
                saveCard();
                break;
            case R.id.tvShare:
                shareCard();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns no OK result and leaves the card unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_WORD) {
                setWord(data.getStringExtra("word"), data.getStringExtra("sign"));
                // Set after setWord, whose setText resets wordId through the text watcher; a
                // missing id gives 0, which saveCard does not report.
                wordId = data.getIntExtra("id", 0);
            } else if (requestCode == SelectPicActivity.REQUEST_IMAGE) {
                // A local photo has no server id, so it is not counted on save.
                picId = 0;
                GlideUtils.loadImageView(mContext, data.getStringExtra("path"), ivBg);
            }
        }
    }

    private void setWord(String word, String sign) {
        etWord.setText(word);
        // The dash prefix is added even to an empty signature, but the view is then hidden.
        tvSign.setText("—— " + sign);
        tvSign.setVisibility(StringUtils.isNotBlank(sign) ? View.VISIBLE : View.GONE);
    }

    /**
     * The font list from lolitfonts; a font counts as downloaded when FontAdapter's file is in the font folder.
     */
    private List<FontItem> getFontList() {
        // Returns an empty list when nothing is cached; the downloaded flag is recomputed from the
        // files present on every call.
        List<FontItem> list = new ArrayList<>();
        String json = (String) SPUtil.get(mContext, "lolitfonts", "");
        if (StringUtils.isNotBlank(json)) {
            list = new Gson().fromJson(json, new TypeToken<List<FontItem>>() {
            }.getType());
            for (FontItem item : list) {
                item.downloaded = new File(DownloadDir.fontDir + item.downloadUrl).exists();
            }
        }
        return list;
    }

    /**
     * Row 0 is the system font; other rows use their downloaded file.
     */
    private void setFont(List<FontItem> fonts, int pos) {
        Typeface typeface = Typeface.DEFAULT;
        // With three fonts, row 2 loads that font's file if it is downloaded; row 0, row 3 or a
        // font not yet downloaded all give Typeface.DEFAULT.
        if (pos > 0 && pos < fonts.size() && fonts.get(pos).downloaded) {
            typeface = Typeface.createFromFile(DownloadDir.fontDir + fonts.get(pos).downloadUrl);
        }
        tvWord.setTypeface(typeface);
        tvSign.setTypeface(typeface);
    }

    private void showFontDialog() {
        // Reads a fresh list each time, so the downloaded flags match the font files present when
        // the dialog opens.
        final List<FontItem> fonts = getFontList();
        new AlertDialog.Builder(mContext)
                .setAdapter(new FontAdapter(mContext, fonts), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Row 0 needs no file; any other row must be downloaded first, and until
                        // then the choice is neither stored nor applied.
                        if (which > 0 && !fonts.get(which).downloaded) {
                            showMsg("请先下载字体");
                            return;
                        }
                        // Stored before it is applied, so initData restores this row on the next
                        // visit.
                        SPUtil.put(mContext, "fontpos", which);
                        setFont(fonts, which);
                    }
                }).show();
    }

    private void showPicDialog() {
        // Rows are full width and 160 dp tall; a recycled row keeps its ImageView and only loads a
        // new picture.
        final int height = DisplayUtils.dip2px(mContext, 160);
        new AlertDialog.Builder(mContext)
                .setAdapter(new UmBaseAdapter<WordBean>(mContext, picList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        ImageView iv = (ImageView) convertView;
                        if (iv == null) {
                            iv = new ImageView(mContext);
                            iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                        }
                        GlideUtils.loadImageView(mContext, CommonValue.getPicUrl(getItem(position).pic), iv, 3);
                        return iv;
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Keeping the picture's id lets saveCard report its use.
                        picId = picList.get(which).id;
                        GlideUtils.loadImageView(mContext, CommonValue.getPicUrl(picList.get(which).pic), ivBg);
                    }
                }).show();
    }

    /**
     * Saves the card and sends its PNG to a WeChat chat; WXEntryActivity shows the result.
     */
    private void shareCard() {
        if (!api.isWXAppInstalled()) {
            showMsg("请先安装微信客户端");
            return;
        }
        // Sharing writes a new file and reports counts the same way a save does; nothing is sent
        // if the save fails.
        File file = saveCard();
        if (file == null) {
            return;
        }
        WXImageObject image = new WXImageObject();
        image.imagePath = file.getAbsolutePath();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = new WXMediaMessage(image);
        // WXSceneSession sends the image to a chat, not to moments or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // Marks the coming WeChat response as a share for WXEntryActivity; LoginActivity sets 1
        // for a login.
        WXEntryActivity.type = 0;
        api.sendReq(req);
    }

    /**
     * Draws the card into a PNG under picDir, then counts the word and server picture used.
     * Returns the file, or null when nothing was saved.
     */
    private File saveCard() {
        if (StringUtils.isBlank(tvWord.getText().toString())) {
            showMsg("请先输入句子");
            return null;
        }
        // The bitmap takes flCard's current laid-out size, and draw renders the card's view tree
        // into it.
        Bitmap bitmap = Bitmap.createBitmap(flCard.getWidth(), flCard.getHeight(), Bitmap.Config.ARGB_8888);
        flCard.draw(new Canvas(bitmap));
        File dir = new File(DownloadDir.picDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Millisecond timestamps as file names keep one save from overwriting another.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            showMsg("保存失败");
            return null;
        } finally {
            // Runs on both the success and the failure path, once compressing is done or has
            // failed.
            bitmap.recycle();
        }
        showMsg("已保存到" + file.getAbsolutePath());
        // Counts are sent only after the file is written; an id of 0 (typed sentence, template or
        // photo) is skipped.
        if (wordId > 0) {
            mvpPresenter.updateWordCount(wordId);
        }
        if (picId > 0) {
            mvpPresenter.updatePicCount(picId);
        }
        return file;
    }

    @Override
    public void showData(List<WordBean> data) {
        // A null or empty result leaves picList as it was, so the next tap tries again.
        if (data != null && data.size() > 0) {
            picList = data;
            showPicDialog();
        } else {
            showMsg(getString(R.string.empty));
        }
    }

    @Override
    public void showFonts(String response) {
        // A blank response changes neither the cached list nor its time, so the next tap fetches
        // again.
        if (StringUtils.isNotBlank(response)) {
            SPUtil.put(mContext, "lolitfonts", response);
            SPUtil.put(mContext, "updateFontTime", System.currentTimeMillis() / 1000);
            showFontDialog();
        }
    }

    @Override
    public void getDataFail(String msg) {
        showMsg(msg);
    }

    @Override
    public void showQnToken(String model) {
    }

    @Override
    public void showUserToken(String model) {
    }

    @Override
    public void showUpdateInfo(UpdateInfo model) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // wenkuPresenter is created only on the first server-picture request, so it is null until
        // then.
        if (wenkuPresenter != null) {
            wenkuPresenter.detachView();
        }
    }

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter(this);
    }
}
