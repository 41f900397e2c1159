/*
 * Stand-in for the host's IntegerUtil: number parsing that gives 0 for what does not parse.
 */
package com.jalnoren.utils;

public final class IntegerUtil {
    public static int str2Int(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static long str2Long(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
