package cn.fenvatro.yqcx.kkyc.k2.passenger.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Checks on typed text: emoji and other symbol characters are not accepted in names and reasons.
 */
public class InputCharUtils {

    /**
     * Whether the text holds a character outside the basic plane (emoji) or a symbol character.
     */
    public static boolean containsInvalidChar(CharSequence text) {
        // null holds no invalid character.
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (isInvalidChar(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isInvalidChar(char c) {
        // Each half of a surrogate pair counts, so every character above U+FFFF (most emoji) is
        // caught. OTHER_SYMBOL catches symbols inside the basic plane.
        return Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL;
    }

    /**
     * An input filter that drops the characters containsInvalidChar rejects.
     */
    public static InputFilter charFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // kept stays null while every char is valid, so unchanged input costs no copy. At
                // the first invalid char it takes the valid prefix and then collects only valid
                // chars.
                StringBuilder kept = null;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isInvalidChar(c)) {
                        if (kept == null) {
                            // For "a😀b" this starts as "a", skips both surrogate halves and ends
                            // as "ab". All invalid input gives an empty builder, which inserts
                            // nothing.
                            kept = new StringBuilder(source.subSequence(start, i));
                        }
                    } else if (kept != null) {
                        kept.append(c);
                    }
                }
                // null keeps the source unchanged
                return kept;
            }
        };
    }

    /**
     * The text cut to at most maxLength characters.
     */
    public static String limitChars(String text, int maxLength) {
        // Length counts UTF-16 chars, so an emoji counts as two. maxLength must not be negative,
        // or substring throws.
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }
}
