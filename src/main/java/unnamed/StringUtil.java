/*
 * Static, stateless helpers; most call toString() on the input first.
 */
package unnamed;

// Text helpers for the probes.
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isBlank(CharSequence text) {
        // Empty text counts as blank; the first non-whitespace character ends the scan.
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) return false;
        }
        return true;
    }

    public static boolean contains(CharSequence text, String part, boolean ignoreCase) {
        return indexOf(text, part, 0, ignoreCase) >= 0;
    }

    // The first index at or after from where part stands in text, or -1.
    public static int indexOf(CharSequence text, String part, int from, boolean ignoreCase) {
        // The case-sensitive branch leans on String.indexOf, which treats a negative from as 0.
        String s = text.toString();
        if (!ignoreCase) return s.indexOf(part, from);
        // The case-insensitive scan stops where part no longer fits: indexOf("USB Audio", "audio",
        // 0, true) gives 4.
        for (int i = Math.max(from, 0); i <= s.length() - part.length(); i++) {
            if (s.regionMatches(true, i, part, 0, part.length())) return i;
        }
        return -1;
    }

    // The first index of ch anywhere in text, or -1. defaultsMask only marks the start index as
    // left at its default: the search always starts at 0.
    public static int indexOfChar(CharSequence text, char ch, int defaultsMask) {
        return text.toString().indexOf(ch);
    }

    // The part of text before the first ch, or all of text when there is none.
    public static String substringBefore(String text, char ch) {
        int i = text.indexOf(ch);
        // Example: "a:b" with ':' gives "a".
        return i < 0 ? text : text.substring(0, i);
    }

    // text without ch at either end.
    public static String trimChar(String text, char ch) {
        int start = 0;
        int end = text.length();
        while (start < end && text.charAt(start) == ch) start++;
        while (end > start && text.charAt(end - 1) == ch) end--;
        // Example: "--a-" with '-' gives "a"; text made only of ch gives "".
        return text.substring(start, end);
    }

    public static CharSequence trim(CharSequence text) {
        // strip() removes Unicode whitespace, not only the characters up to space that String.trim
        // removes.
        return text.toString().strip();
    }

    public static Integer toIntOrNull(String text) {
        try {
            // parseInt neither trims nor accepts null: " 12" and null both end as null, while "+5"
            // gives 5.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
