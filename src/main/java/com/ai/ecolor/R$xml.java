/*
 * Holds six XML resource IDs as compile-time constants under type byte 0x15, with entries numbered
 * 0 to 5 in the listed order.
 */
package com.ai.ecolor;

public final class R$xml {
    public static final int file_paths = 2132082688;
    public static final int network_security_config = 2132082689;
    public static final int standalone_badge = 2132082690;
    public static final int standalone_badge_gravity_bottom_end = 2132082691;
    public static final int standalone_badge_gravity_bottom_start = 2132082692;
    public static final int standalone_badge_gravity_top_start = 2132082693;
}
