// Small replacement for FastBle (com.clj.fastble), written from the app's callers.
package com.clj.fastble.utils;

/** Bytes to lower-case hex text. */
public final class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtil() {
    }

    /** "0a1b..." with no separators; "" for null. */
    public static String encodeHexStr(byte[] data) {
        return data == null ? "" : hex(data, false);
    }

    public static String formatHexString(byte[] data) {
        return formatHexString(data, false);
    }

    /** null for null or empty data; with addSpace the bytes are separated by one space. */
    public static String formatHexString(byte[] data, boolean addSpace) {
        if (data == null || data.length < 1) return null;
        return hex(data, addSpace);
    }

    private static String hex(byte[] data, boolean space) {
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (byte b : data) {
            if (space && sb.length() > 0) sb.append(' ');
            sb.append(DIGITS[(b >> 4) & 0xF]).append(DIGITS[b & 0xF]);
        }
        return sb.toString();
    }
}
