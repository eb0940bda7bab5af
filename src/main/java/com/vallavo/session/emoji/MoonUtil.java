package com.vallavo.session.emoji;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

/**
 * Puts message text into a TextView with its web addresses as links. The kit ships no emoji
 * pictures, so emoji tags stay as text.
 */
public class MoonUtil {

    public static void identifyFaceExpression(Context context, View textView, String value, int align) {
        setText(textView, new SpannableString(value == null ? "" : value));
    }

    /** Also renders the HTML tags of team notifications. */
    public static void identifyFaceExpressionAndTags(Context context, View textView, String value, int align) {
        setText(textView, new SpannableString(Html.fromHtml(value == null ? "" : value)));
    }

    public static void showEmojiText(Context context, View textView, String value, int align) {
        identifyFaceExpression(context, textView, value, align);
    }

    private static void setText(View textView, SpannableString text) {
        Linkify.addLinks(text, Linkify.WEB_URLS);
        ((TextView) textView).setText(text, TextView.BufferType.SPANNABLE);
    }
}
