// Small replacement for PictureSelector v2 (com.luck.picture.lib), written from the app's callers.
package com.luck.picture.lib.engine;

/** The app's engine hook (IApp.getPictureSelectorEngine); nothing in the app calls into it. */
public interface PictureSelectorEngine {
}
