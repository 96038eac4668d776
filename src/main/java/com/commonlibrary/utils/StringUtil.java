package com.commonlibrary.utils;

/**
 * String checks shared by the screens.
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * Whether a text counts as absent: null, empty, or only whitespace. Screens use it to skip
     * binding a field from the server and to refuse sending a form field that was not filled in.
     */
    public static boolean isEmpty(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
