/*
 * Builds comment text for display: a reply becomes "回复" + name + "：" + content, with the name made
 * into a clickable span in the link colour. The span class only changes how the name is drawn.
 */
package com.solradex.sujian.helper;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.solradex.common.tools.StringUtils;
import com.solradex.sujian.R;
import com.solradex.sujian.model.WordComment;

public class StringSpanHelper {


    /**
     * 评论回复文本
     */
    public static SpannableString getComment(Context context, WordComment wc) {
        SpannableString ss;
        String toName = wc.toName;
        // With no reply target the content is shown unchanged, with no span.
        if (StringUtils.isBlank(toName)) {
            ss = new SpannableString(wc.content);
        } else {
            String str = "回复" + toName + "：" + wc.content;
            ss = new SpannableString(str);
            // The span starts at index 2, just after the two-character prefix; for a name "ab" it
            // covers indices 2 to 4, leaving out the full-width colon.
            ss.setSpan(new UserNameClickableSpan(context, wc), 2, 2 + toName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }


    /**
     * 评论回复人员信息点击
     */
    public static class UserNameClickableSpan extends ClickableSpan {
        public Context context;
        WordComment wordComment;

        public UserNameClickableSpan(Context context, WordComment wordComment) {
            this.context = context;
            this.wordComment = wordComment;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Link colour without underline, so the name stands out from the comment text.
            ds.setColor(ContextCompat.getColor(context, R.color.link));
            ds.setUnderlineText(false);
            ds.setAntiAlias(true);
        }

        @Override
        public void onClick(View widget) {
        }
    }

}
