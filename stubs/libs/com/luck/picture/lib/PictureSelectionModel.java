// Small replacement for PictureSelector v2 (com.luck.picture.lib), written from the app's callers.
package com.luck.picture.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/** The options chained after openGallery or openCamera; forResult starts the system picker or camera. */
public class PictureSelectionModel {
    private final PictureSelector selector;
    private final int chooseMode;
    private int maxSelectNum = 9;
    private boolean compress;
    private final boolean camera;

    PictureSelectionModel(PictureSelector selector, int chooseMode) {
        this(selector, chooseMode, false);
    }

    PictureSelectionModel(PictureSelector selector, int chooseMode, boolean camera) {
        this.camera = camera;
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

    /**
     * Unlike the library, which opens its own gallery or camera screen, this stub starts the
     * system's ACTION_GET_CONTENT picker or an ACTION_IMAGE_CAPTURE camera app. The choices go
     * through the static fields set in start, not through the result intent.
     */
    public void forResult(int requestCode) {
        if (camera) {
            // The photo goes to a cache file shared through the app's FileProvider (<package>.fileprovider).
            Context context = selector.activity;
            File dir = new File(context.getCacheDir(), "picture_camera");
            dir.mkdirs();
            File photo = new File(dir, System.currentTimeMillis() + ".jpg");
            Uri out = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photo);
            PictureSelector.lastCameraFile = photo;
            start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, out)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), requestCode, 1);
            return;
        }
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
        start(intent, requestCode, Math.max(1, maxSelectNum));
    }

    private void start(Intent intent, int requestCode, int max) {
        PictureSelector.lastContext = selector.activity.getApplicationContext();
        PictureSelector.lastCompress = compress;
        PictureSelector.lastMax = max;
        if (selector.fragment != null) selector.fragment.startActivityForResult(intent, requestCode);
        else selector.activity.startActivityForResult(intent, requestCode);
    }
}
