// Small replacement for PictureSelector v2 (com.luck.picture.lib), written from the app's callers.
package com.luck.picture.lib;

import android.content.Intent;

/** The options chained after openGallery; forResult starts the system picker. */
public class PictureSelectionModel {
    private final PictureSelector selector;
    private final int chooseMode;
    private int maxSelectNum = 9;
    private boolean compress;

    PictureSelectionModel(PictureSelector selector, int chooseMode) {
        this.selector = selector;
        this.chooseMode = chooseMode;
    }

    /** More than 1 lets the picker return several items; obtainMultipleResult keeps at most this many. */
    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** Give every picked item a compressed JPEG copy (LocalMedia.compressPath). */
    public PictureSelectionModel isCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (chooseMode == 1) {
            intent.setType("image/*");
        } else if (chooseMode == 2) {
            intent.setType("video/*");
        } else {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        if (maxSelectNum > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        PictureSelector.lastContext = selector.activity.getApplicationContext();
        PictureSelector.lastCompress = compress;
        PictureSelector.lastMax = Math.max(1, maxSelectNum);
        if (selector.fragment != null) selector.fragment.startActivityForResult(intent, requestCode);
        else selector.activity.startActivityForResult(intent, requestCode);
    }
}
