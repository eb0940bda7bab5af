package com.vallavo.contact.core.query;

import android.content.Context;

import java.text.Collator;
import java.util.Locale;

/**
 * Leading pinyin letter of a name, for grouping contacts A-Z. A Chinese character is placed by
 * the Chinese collator between the first characters of each pinyin initial.
 */
public class PinYin {

    private static final String BOUNDARIES = "阿八嚓哒妸发旮哈讥咔垃妈拏噢妑七呥仨它穵夕丫帀";
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private static Context context;
    private static Collator collator;

    public static void init(Context context) {
        PinYin.context = context.getApplicationContext();
    }

    public static void prepare() {
        collator = Collator.getInstance(Locale.CHINA);
    }

    /** "A".."Z" for a name starting with a letter or a Chinese character, else "#". */
    public static String getLeadingLo(String text) {
        if (text == null || text.isEmpty()) {
            return "#";
        }
        char c = text.charAt(0);
        if (c < 128) {
            char u = Character.toUpperCase(c);
            return u >= 'A' && u <= 'Z' ? String.valueOf(u) : "#";
        }
        if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
            return "#";
        }
        if (collator == null) {
            prepare();
        }
        String s = String.valueOf(c);
        for (int i = BOUNDARIES.length() - 1; i >= 0; i--) {
            if (collator.compare(s, String.valueOf(BOUNDARIES.charAt(i))) >= 0) {
                return String.valueOf(LETTERS.charAt(i));
            }
        }
        return "#";
    }
}
