/*
 * Pairs emoticon codes such as "[微笑]" with drawable resources and turns text containing them into
 * a Spannable with image spans. The characters stay unchanged, so the sent message remains plain
 * text. One fixed list supplies both the panel's order and the replacement pass.
 */
package cube.ware.shixin.ui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import cube.ware.shixin.R;

import java.util.Arrays;
import java.util.List;

/**
 * 表情: 消息里以文字 "[微笑]" 等发送，显示时换成图片
 */
public class SmileUtils {

    public static class Emoticon {
        public final String text;
        public final int resId;

        public Emoticon(String text, int resId) {
            this.text = text;
            this.resId = resId;
        }
    }

    /**
     * Arrays.asList gives a fixed-size list, so the set of emoticons cannot be added to at run
     * time.
     */
    private static final List<Emoticon> emoticons = Arrays.asList(
            new Emoticon("[微笑]", R.drawable.emoticon_1),
            new Emoticon("[大笑]", R.drawable.emoticon_2),
            new Emoticon("[难过]", R.drawable.emoticon_3),
            new Emoticon("[生气]", R.drawable.emoticon_4),
            new Emoticon("[惊讶]", R.drawable.emoticon_5),
            new Emoticon("[爱心]", R.drawable.emoticon_6),
            new Emoticon("[赞]", R.drawable.emoticon_7),
            new Emoticon("[再见]", R.drawable.emoticon_8));

    /**
     * 全部表情，表情面板按此顺序显示
     */
    public static List<Emoticon> getEmoticons() {
        return emoticons;
    }

    /**
     * 把 text 中的表情文字换成表情图片
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        String str = text.toString();
        // Indexes found in the plain string fit the builder because the builder holds the same
        // characters.
        for (Emoticon emoticon : emoticons) {
            int start = str.indexOf(emoticon.text);
            while (start >= 0) {
                int end = start + emoticon.text.length();
                // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the image span.
                builder.setSpan(new ImageSpan(context, emoticon.resId), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes at end, so matches never overlap: in "[赞][赞]" the first span
                // covers 0–3 and the next search from 3 finds the second.
                start = str.indexOf(emoticon.text, end);
            }
        }
        return builder;
    }
}
