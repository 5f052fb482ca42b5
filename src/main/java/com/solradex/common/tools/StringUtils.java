/*
 * String helpers for blank checks, compact counts, tag text, the clipboard, and pulling the first
 * web link out of text.
 */
package com.solradex.common.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Matches http or https followed by URL characters, where the final character cannot be . , ;
     * ! : or ?, so a link that ends a sentence drops the trailing dot.
     */
    private static final Pattern LINK = Pattern.compile("https?://[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]");

    /**
     * null、空串或只有空白时为 true
     */
    public static boolean isBlank(String str) {
        // Unlike isEmpty, whitespace alone counts as blank: "  " is blank but not empty.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 点赞、评论数: 一万以下原样, 以上如 1.2万
     */
    public static String getCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // For example, 12345 gives 1.2345, printed with one decimal as 1.2万; 10000 gives 1.0万.
        return String.format(Locale.CHINA, "%.1f万", count / 10000f);
    }

    /**
     * 标签、作者、出处的显示文字, 如 #标签
     */
    public static String toTag(String str) {
        return "#" + str;
    }

    public static void copy(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held, under the label "text".
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 剪贴板中的文字, 没有时返回 null
     */
    public static String paste(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        // coerceToText turns non-text items, such as a URI, into text, so a present item always
        // yields a string.
        return clip.getItemAt(0).coerceToText(context).toString();
    }

    /**
     * 文本中的第一个 http(s) 链接, 没有时返回 ""
     */
    public static String getLink(String text) {
        Matcher matcher = LINK.matcher(text);
        // find looks for the first match anywhere in the text, not a match of the whole text.
        return matcher.find() ? matcher.group() : "";
    }
}
