/*
 * Formats a fraction as percent text.
 */
package com.vallavo.util.string;

public class StringUtil {

    /** 0.5 gives "50%". */
    public static String getPercentString(float percent) {
        // The cast truncates, so 0.999 gives "99%".
        return String.format(java.util.Locale.US, "%d%%", (int) (percent * 100));
    }
}
