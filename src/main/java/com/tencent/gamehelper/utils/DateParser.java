/*
 * Splits a date string into integer parts, reading each part through NumberParser.
 */
package com.tencent.gamehelper.utils;

public class DateParser {

    /**
     * The parts of a date such as "2015-06-21" split at the separator, as numbers: at least two
     * (year, month), 0 for a part that is missing or no number.
     */
    public static int[] splitDate(String date, String separator) {
        // Pattern.quote makes the separator literal, so "." splits on dots; "2015" gives [2015, 0]
        // and null gives [0, 0].
        String[] parts = date == null ? new String[0] : date.split(java.util.regex.Pattern.quote(separator));
        int[] values = new int[Math.max(2, parts.length)];
        for (int i = 0; i < parts.length; i++) {
            // A part that is no number, such as "x", becomes 0; the long result is narrowed to
            // int.
            values[i] = (int) NumberParser.parseLong(parts[i]);
        }
        return values;
    }
}
