// Small replacement for PictureSelector v2 (com.luck.picture.lib), written from the app's callers.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the system picker (ACTION_GET_CONTENT) for a result and turns its answer into
 * LocalMedia. create(...).openGallery(mimeType)...forResult(requestCode), then in
 * onActivityResult: PictureSelector.obtainMultipleResult(data).
 */
public final class PictureSelector {
    final Activity activity;
    final Fragment fragment;
    /** The application context, compress option and item limit of the last picker opened. */
    static Context lastContext;
    static boolean lastCompress;
    static int lastMax = Integer.MAX_VALUE;
    /** The photo file the last openCamera asked the camera to write; its result carries no data. */
    static File lastCameraFile;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.requireActivity(), fragment);
    }

    /** chooseMode: PictureMimeType.ofAll(), ofImage() or ofVideo(). */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode);
    }

    /** The camera for one photo (chooseMode ofImage()); its result is read like a gallery pick. */
    public PictureSelectionModel openCamera(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode, true);
    }

    /** The picked items of a picker result: path is the uri text; realPath is set for file uris. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        // A null intent is taken here as the camera's answer and gives the last camera photo if
        // that file is non-empty. The library returns an empty list for null data and reads its
        // selection from an extra of the result intent.
        if (data == null) {
            if (lastCameraFile != null && lastCameraFile.length() > 0) uris.add(Uri.fromFile(lastCameraFile));
            lastCameraFile = null;
        } else if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        Context context = lastContext != null ? lastContext : PictureAppMaster.getInstance().getAppContext();
        for (Uri uri : uris) {
            if (result.size() >= lastMax) break;
            LocalMedia media = new LocalMedia(uri.toString());
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
                media.setRealPath(uri.getPath());
            }
            if (lastCompress && context != null) media.setCompressPath(compress(context, uri, result.size()));
            result.add(media);
        }
        return result;
    }

    /** A JPEG copy (longest side at most 1280 px) in the cache dir; a plain copy when it is no image. */
    private static String compress(Context context, Uri uri, int index) {
        File dir = new File(context.getCacheDir(), "picture_compress");
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        File out = new File(dir, System.currentTimeMillis() + "_" + index + ".jpg");
        ContentResolver resolver = context.getContentResolver();
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            Bitmap bitmap = null;
            if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 1;
                while (Math.max(bounds.outWidth, bounds.outHeight) / opts.inSampleSize > 1280) opts.inSampleSize *= 2;
                try (InputStream in = resolver.openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, opts);
                }
            }
            try (OutputStream os = new FileOutputStream(out)) {
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                } else {
                    try (InputStream in = resolver.openInputStream(uri)) {
                        byte[] buf = new byte[8192];
                        for (int n; in != null && (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
                    }
                }
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            out.delete();
            return null;
        }
    }
}
