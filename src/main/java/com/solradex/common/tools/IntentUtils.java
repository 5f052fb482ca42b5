/*
 * Builds and starts platform intents for the app store page, sharing text, QQ chat and email, plus
 * a crop intent that the caller starts itself. All launches go through start, which turns a
 * missing handler app into a toast instead of a crash.
 */
package com.solradex.common.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class IntentUtils {

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(context, "没有找到可以打开的应用");
        }
    }

    /**
     * 打开应用市场的详情页, marketPkg 未用到(调用处都为空, 由系统选择市场)
     */
    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, intent);
    }

    public static void shareAll(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lets the user pick, each time, any app that accepts plain text.
        start(context, Intent.createChooser(intent, "分享到"));
    }

    /**
     * 打开与该QQ号的聊天, appId 未用到(QQ的URL方式不需要)
     */
    public static void toQQ(Context context, String appId, String qq) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
    }

    public static void toEmail(Context context, String address) {
        // ACTION_SENDTO with a mailto: URI limits the handlers to email apps.
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }

    /**
     * 系统裁剪, 按 aspectX:aspectY 裁剪后写入 out
     */
    public static Intent getCropImageIntent(Uri src, int aspectX, int aspectY, File out) {
        // The intent is only built here; the caller launches it for a result.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);
        // With return-data false, the cropped image is not returned in the result extras; it is
        // written to the file given in EXTRA_OUTPUT.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }
}
