/*
 * Holds the single navigation graph resource ID, 0x7F0F0000, as a compile-time constant.
 */
package com.ai.ecolor;

public final class R$navigation {
    public static final int mobile_navigation = 2131689472;
}
