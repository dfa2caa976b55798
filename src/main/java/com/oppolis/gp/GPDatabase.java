/*
 * Searches tagged server answers as plain text, with no XML parser. Tags are matched as exact
 * strings, so a tag with attributes does not match, and nesting of the same tag is not handled.
 */
package com.oppolis.gp;

import java.util.ArrayList;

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
        // Moves past "<tag>": for tag "id" and text "<id>7</id>", start goes from 0 to 4, and the
        // value returned is "7".
        start += tag.length() + 2;
        int end = text.indexOf("</" + tag + ">", start);
        return end == -1 ? "" : text.substring(start, end);
    }

    /**
     * The text inside each "<tag>" ... "</tag>" block, in order; a block without its "</tag>" is
     * left out.
     */
    public static ArrayList<String> extractBlocks(String tag, String text) {
        ArrayList<String> blocks = new ArrayList<String>();
        String open = "<" + tag + ">";
        String close = "</" + tag + ">";
        int start = text.indexOf(open);
        while (start != -1) {
            int end = text.indexOf(close, start);
            if (end == -1) break;
            blocks.add(text.substring(start + open.length(), end));
            // The next search starts at this block's closing tag, so "<a>1</a><a>2</a>" gives "1"
            // and then "2".
            start = text.indexOf(open, end);
        }
        return blocks;
    }

    /**
     * The tag's value as a number, 0 when it is missing or not a number.
     */
    public static int extractIntParamFromString(String tag, String text) {
        try {
            // trim lets " 12 " parse as 12; empty text throws, and the method returns 0.
            return Integer.parseInt(extractStringParamFromString(tag, text).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
