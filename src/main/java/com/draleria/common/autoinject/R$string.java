/*
 * Holds the generated integer resource identifier for the app_name string.
 */
package com.draleria.common.autoinject;

public final class R$string {
    public static final int app_name = 2131886130;
}
