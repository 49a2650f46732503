/*
 * Tests whether a string array holds a value, comparing by equality and stopping at the first
 * match.
 */
package com.valvorix.mschool.util;

public class ToolsUtil {

    public static boolean stringContains(String[] arr, String targetValue) {
        boolean res = false;
        for (String s: arr) {
            // Elements must be non-null, and a null target never matches.
            if (s.equals(targetValue)) {
                if (!res) {
                    res = true;
                }
                break;
            }
        }

        return res;
    }
}
