package com.oppolis.gp;

/**
 * Reads the values of the server's XML answers.
 */
public class GPDatabase {

    /**
     * The text between the first "<tag>" and the "</tag>" after it, or "" when there is none.
     */
    public static String extractStringParamFromString(String tag, String text) {
        int start = text.indexOf("<" + tag + ">");
        if (start == -1) return "";
        start += tag.length() + 2;
        int end = text.indexOf("</" + tag + ">", start);
        return end == -1 ? "" : text.substring(start, end);
    }

    /**
     * The tag's value as a number, 0 when it is missing or not a number.
     */
    public static int extractIntParamFromString(String tag, String text) {
        try {
            return Integer.parseInt(extractStringParamFromString(tag, text).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
