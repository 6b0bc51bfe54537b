// Small replacement for PictureSelector v2 (com.luck.picture.lib), written from the app's callers.
package com.luck.picture.lib.app;

import android.content.Context;

/** Holds the app's IApp; the selector reads the application context from it. */
public final class PictureAppMaster {
    private static final PictureAppMaster INSTANCE = new PictureAppMaster();
    private IApp app;

    public static PictureAppMaster getInstance() {
        return INSTANCE;
    }

    public IApp getApp() {
        return app;
    }

    public void setApp(IApp app) {
        this.app = app;
    }

    public Context getAppContext() {
        return app == null ? null : app.getAppContext();
    }
}
