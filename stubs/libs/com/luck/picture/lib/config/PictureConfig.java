// Small replacement for PictureSelector v2 (com.luck.picture.lib), written from the app's callers.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** Request code of a picker opened with forResult(PictureConfig.CHOOSE_REQUEST). */
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
