package com.vallavo.contact.core.query;

import android.content.Context;
import android.icu.text.Transliterator;

/**
 * Leading pinyin letter of a name, for grouping contacts A-Z. prepare loads the Han-to-Latin
 * transliterator once, since that is slow.
 */
public class PinYin {

    private static Context context;
    private static Transliterator transliterator;

    public static void init(Context context) {
        PinYin.context = context.getApplicationContext();
    }

    public static synchronized void prepare() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
    }

    /** "A".."Z" for a name starting with a letter or a Chinese character, else "#". */
    public static String getLeadingLo(String text) {
        if (text == null || text.isEmpty()) {
            return "#";
        }
        prepare();
        String latin = transliterator.transliterate(text.substring(0, 1));
        char c = latin.isEmpty() ? '#' : Character.toUpperCase(latin.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
