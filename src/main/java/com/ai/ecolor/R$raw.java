/*
 * Holds three raw resource IDs under type byte 0x11, entries 0 to 2.
 */
package com.ai.ecolor;

public final class R$raw {
    public static final int keep = 2131820544;
    public static final int picture_music = 2131820545;
    public static final int zxl_beep = 2131820546;
}
