/*
 * Lenient parsing of text into a long.
 */
package com.tencent.gamehelper.utils;

public class NumberParser {

    /** The number in the text; 0 when it is empty or no number. */
    public static long parseLong(String text) {
        if (text == null) {
            return 0;
        }
        try {
            // trim allows spaces around the digits: " 42 " gives 42, while "4.2" or a number too
            // long for a long gives 0.
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
